package com.zalvinix.ohmypets.util;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.pet.PetData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

/**
 * Pet stats calculator: handles level-up growth and equipment stat calculation
 * 宠物属性计算器：处理等级提升成长和装备属性计算
 */
public class PetStatsCalculator {
    
    // Growth table cache
    // 成长表缓存
    private static Map<Integer, Map<String, Double>> growthTableCache = null;
    
    /**
     * Parse level-up growth table config
     * 解析等级提升成长表配置
     * 
     * @param config Config list, format: ["level=stat:value", ...]
     * @return Growth table: level -> {stat -> increase value}
     */
    public static Map<Integer, Map<String, Double>> parseGrowthTable(List<? extends String> config) {
        Map<Integer, Map<String, Double>> table = new HashMap<>();
        
        for (String entry : config) {
            // Any entry that throws, including a null entry or a non-numeric level or value, is
            // skipped and the rest still load.
            try {
                // Format: "2=maxHealth:5" or "2=attackDamage:0.5"
                String[] parts = entry.split("=", 2);
                // With limit 2, "2=a:b:c" yields stat "a" and value "b:c". That value fails to
                // parse, so the entry is dropped.
                if (parts.length != 2) continue;
                
                int level = Integer.parseInt(parts[0].trim());
                String[] statParts = parts[1].split(":", 2);
                if (statParts.length != 2) continue;
                
                String statName = statParts[0].trim();
                double increaseValue = Double.parseDouble(statParts[1].trim());
                
                // A repeated level and stat pair keeps the last value. Different stats for the
                // same level share one inner map.
                table.computeIfAbsent(level, k -> new HashMap<>())
                    .put(statName, increaseValue);
            } catch (Exception e) {
                // Ignore malformed config entries
                // 忽略格式错误的配置项
            }
        }
        
        return table;
    }
    
    /**
     * Get stats growth for a level
     * 获取某等级的属性成长
     * 
     * @param level Target level
     * @return Stats increase map: statName -> increase value
     */
    public static Map<String, Double> getStatsGrowthForLevel(int level) {
        // The table is parsed once on first use. Later config edits are ignored until clearCache
        // resets it.
        if (growthTableCache == null) {
            growthTableCache = parseGrowthTable(Config.LEVEL_UP_GROWTH_TABLE.get());
        }
        // A missing level gets a fresh empty map. A listed level gets the cached inner map itself,
        // so caller changes to it last until clearCache.
        return growthTableCache.getOrDefault(level, new HashMap<>());
    }
    
    /**
     * Apply level-up stats growth to PetData
     * 应用等级提升属性成长到PetData
     * 
     * @param petData Pet data
     * @param newLevel Newly reached level
     * @param owner Pet owner (for sending messages)
     */
    public static void applyStatsGrowth(PetData petData, int newLevel, Player owner) {
        Map<String, Double> growth = getStatsGrowthForLevel(newLevel);
        // A level with no table entries changes nothing and sends no messages.
        if (growth.isEmpty()) return;
        
        // HashMap order is unspecified, so the order of the stat messages can vary between runs.
        for (Map.Entry<String, Double> entry : growth.entrySet()) {
            String statName = entry.getKey();
            double increase = entry.getValue();
            
            // Stat names are case-sensitive. Any name not listed below is skipped silently.
            switch (statName) {
                case "maxHealth":
                    // The new value is stored before the message is sent. owner must be non-null
                    // whenever this level has growth.
                    double oldMaxHealth = petData.getMaxHealth();
                    double newMaxHealth = oldMaxHealth + increase;
                    petData.setMaxHealth(newMaxHealth);
                    // %.0f rounds half up, so an increase of 2.5 is shown as 3 while 2.5 is
                    // stored.
                    owner.sendSystemMessage(Component.translatable(
                        "ohmypets.levelup.maxHealth",
                        Component.literal(String.format("%.0f", increase)).withStyle(ChatFormatting.GOLD),
                        Component.literal(String.format("%.0f", oldMaxHealth)).withStyle(ChatFormatting.GOLD),
                        Component.literal(String.format("%.0f", newMaxHealth)).withStyle(ChatFormatting.GOLD)
                    ));
                    break;
                case "healthRegen":
                    // A negative increase lowers the cooldown. The message shows the increase
                    // negated, so -20 on a cooldown of 100 stores 80 and reports 20, 100, 80.
                    double oldHealthRegen = petData.getHealthRegenCooldown();
                    double newHealthRegen = oldHealthRegen + increase;
                    petData.setHealthRegenCooldown(newHealthRegen);
                    owner.sendSystemMessage(Component.translatable(
                        "ohmypets.levelup.healthRegen",
                        Component.literal(String.format("%.0f", -increase)).withStyle(ChatFormatting.GOLD),
                        Component.literal(String.format("%.0f", oldHealthRegen)).withStyle(ChatFormatting.GOLD),
                        Component.literal(String.format("%.0f", newHealthRegen)).withStyle(ChatFormatting.GOLD)
                    ));
                    break;
                case "attackDamage":
                    double oldAttackDamage = petData.getAttackDamage();
                    double newAttackDamage = oldAttackDamage + increase;
                    petData.setAttackDamage(newAttackDamage);
                    owner.sendSystemMessage(Component.translatable(
                        "ohmypets.levelup.attackDamage",
                        Component.literal(String.format("%.1f", increase)).withStyle(ChatFormatting.GOLD),
                        Component.literal(String.format("%.1f", oldAttackDamage)).withStyle(ChatFormatting.GOLD),
                        Component.literal(String.format("%.1f", newAttackDamage)).withStyle(ChatFormatting.GOLD)
                    ));
                    break;
                // Same sign rule as healthRegen. An increase of -0.5 on a cooldown of 2.0 stores
                // 1.5 and reports 0.5, 2.0, 1.5.
                case "attackCooldown":
                    double oldAttackCooldown = petData.getAttackCooldown();
                    double newAttackCooldown = oldAttackCooldown + increase;
                    petData.setAttackCooldown(newAttackCooldown);
                    owner.sendSystemMessage(Component.translatable(
                        "ohmypets.levelup.attackCooldown",
                        Component.literal(String.format("%.1f", -increase)).withStyle(ChatFormatting.GOLD),
                        Component.literal(String.format("%.1f", oldAttackCooldown)).withStyle(ChatFormatting.GOLD),
                        Component.literal(String.format("%.1f", newAttackCooldown)).withStyle(ChatFormatting.GOLD)
                    ));
                    break;
                case "movementSpeed":
                    double oldMovementSpeed = petData.getMovementSpeed();
                    double newMovementSpeed = oldMovementSpeed + increase;
                    petData.setMovementSpeed(newMovementSpeed);
                    owner.sendSystemMessage(Component.translatable(
                        "ohmypets.levelup.movementSpeed",
                        Component.literal(String.format("%.2f", increase)).withStyle(ChatFormatting.GOLD),
                        Component.literal(String.format("%.2f", oldMovementSpeed)).withStyle(ChatFormatting.GOLD),
                        Component.literal(String.format("%.2f", newMovementSpeed)).withStyle(ChatFormatting.GOLD)
                    ));
                    break;
                default:
                    // Unknown property, ignore
                    // 未知属性，忽略
                    break;
            }
        }
    }
    
    /**
     * Clear growth table cache
     * 清除成长表缓存
     */
    public static void clearCache() {
        // The next getStatsGrowthForLevel call parses the config table again.
        growthTableCache = null;
    }
    
    /**
     * Calculate total armor value from pet's equipment
     * 计算宠物装备提供的护甲值
     * 
     * @param mob Mob entity
     * @param petData Pet data containing inventory
     * @return Total armor value
     */
    public static double calculateArmorValue(Mob mob, PetData petData) {
        // Only the four armor slots count. Any other inventory slot adds nothing.
        double totalArmor = 0;
        
        // Get equipment from PetData inventory (slots: 0=head, 1=chest/armor, 2=legs, 3=feet)
        // 从 PetData 库存中获取装备（槽位：0=头部, 1=胸部/盔甲, 2=腿部, 3=脚部）
        ItemStack helmet = petData.getInventory().getItem(PetData.SLOT_HELMET);
        ItemStack chestplate = petData.getInventory().getItem(PetData.SLOT_CHESTPLATE);
        ItemStack leggings = petData.getInventory().getItem(PetData.SLOT_LEGGINGS);
        ItemStack boots = petData.getInventory().getItem(PetData.SLOT_BOOTS);
        
        // Accumulate armor values from each piece of equipment
        // 从每件装备累加护甲值
        totalArmor += getArmorValueFromItem(helmet);
        totalArmor += getArmorValueFromItem(chestplate);
        totalArmor += getArmorValueFromItem(leggings);
        totalArmor += getArmorValueFromItem(boots);
        
        return totalArmor;
    }
    
    /**
     * Get armor value from an ItemStack using vanilla's defense attribute
     * 使用原版的 defense 属性从 ItemStack 获取护甲值
     * 
     * @param stack The item stack to check
     * @return Armor value included in the item, 0 if not armor
     */
    private static double getArmorValueFromItem(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }
        
        // Check if item is ArmorItem and get its defense value
        // 检查物品是否为盔甲物品并获取其防御值
        if (stack.getItem() instanceof ArmorItem armorItem) {
            // Only the item's defense value counts. Toughness and anything else on the stack are
            // not included.
            return armorItem.getDefense();
        }
        
        return 0;
    }
    
    /**
     * Apply equipment stats to mob's attributes
     * 将装备属性应用到生物的属性上
     * 
     * @param mob Mob entity
     * @param petData Pet data containing inventory
     */
    public static void applyEquipmentStats(Mob mob, PetData petData) {
        // Calculate armor from equipment
        // 从装备计算护甲值
        double armorValue = calculateArmorValue(mob, petData);
        
        // Apply armor to mob's base attribute
        // 将护甲值应用到生物的基础属性
        AttributeInstance armorAttribute = mob.getAttribute(Attributes.ARMOR);
        if (armorAttribute != null) {
            // This replaces the base value instead of adding to it. With no armor equipped the
            // base becomes 0. Repeated calls give the same result. Attribute modifiers still apply
            // on top of this base.
            armorAttribute.setBaseValue(armorValue);
        }
    }
}
