/*
 * Holds all per-pet state attached to a mob: owner, sitting state and position, a six-slot
 * inventory, level and experience, combat and movement stats, satiety timers, mute flag and saved
 * step height. serializeNBT and deserializeNBT round-trip every field, and loading falls back to
 * the constructor's defaults for missing keys. Experience uses two steps: addExperience only
 * reports that the requirement is met, and the caller must then call levelUp. The stats are held
 * here and pushed onto the mob by applyStatsToEntity; the inventory is mirrored into its equipment
 * slots by syncEquipmentToEntity.
 */
package com.zalvinix.ohmypets.pet;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class PetData implements INBTSerializable<CompoundTag> {
    /**
     * The slot constants below index this container, and loading skips any saved slot at or above
     * this size.
     */
    private static final int INVENTORY_SIZE = 6;

    public static final int SLOT_HELMET = 0;
    public static final int SLOT_CHESTPLATE = 1;
    public static final int SLOT_LEGGINGS = 2;
    public static final int SLOT_BOOTS = 3;
    public static final int SLOT_MAINHAND = 4;
    /**
     * The jump packet reads this slot to decide whether a rider may make the pet jump.
     */
    public static final int SLOT_SADDLE = 5;

    private UUID ownerUUID;
    private boolean isSitting;
    private boolean isTamed;
    private boolean wasNoGravity;
    /**
     * Position recorded by setSittingPosition; it is saved and loaded but not validated here.
     */
    private double sittingX, sittingY, sittingZ; // 用于存储坐下时的位置

    private final SimpleContainer inventory;

    // 等级与经验系统
    private int level;
    private int experience;
    /**
     * Starts at 0, so the first addExperience call with any non-negative amount reports that a
     * level-up is possible.
     */
    private int experienceRequired;

    // 属性系统
    private double maxHealth;          // 最大生命值
    /**
     * Stored in seconds; canRegenHealth converts it to ticks by multiplying by 20.
     */
    private double healthRegenCooldown; // 生命恢复冷却时间（秒）
    private double attackDamage;       // 攻击伤害
    private double attackCooldown;     // 攻击冷却时间（秒）
    private double movementSpeed;      // 移动速度
    /**
     * Game tick of the last regeneration; 0 means none yet.
     */
    private long lastHealthRegen;      // 上次生命恢复时间（tick）

    // 饱食度系统
    private int satiety;              // 饱食度（0-100）
    private long lastSatietyDecrease; // 上次饱食度减少时间（tick）
    private long lastHungerMessage;   // 上次饥饿提示时间（tick）
    private long lastStarvingMessage; // 上次饿死提示时间（tick）

    // 静音系统
    private boolean isMuted;         // 是否静音

    // 原始步高，-1表示未设置
    private float originalStepHeight = -1.0f;

    /**
     * These defaults match the fallbacks that deserializeNBT uses for missing keys, so a new pet
     * and an old save lacking a key end up with the same values.
     */
    public PetData() {
        this.inventory = new SimpleContainer(INVENTORY_SIZE);
        this.isSitting = false;
        this.isTamed = false;
        this.wasNoGravity = false;
        this.ownerUUID = null;
        // 初始化等级与经验系统
        this.level = 1;
        this.experience = 0;
        this.experienceRequired = 0;
        // 初始化属性系统
        this.maxHealth = 20.0;
        this.healthRegenCooldown = 10.0;
        this.attackDamage = 1.0;
        this.attackCooldown = 3.0;
        this.movementSpeed = 0.2;
        this.lastHealthRegen = 0;
        // 初始化饱食度系统
        this.satiety = 100;
        this.lastSatietyDecrease = 0;
        this.lastHungerMessage = 0;
        this.lastStarvingMessage = 0;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public boolean isSitting() {
        return isSitting;
    }

    public void setSitting(boolean sitting) {
        this.isSitting = sitting;
    }

    public boolean isTamed() {
        return isTamed;
    }

    public void setTamed(boolean tamed) {
        this.isTamed = tamed;
    }

    public boolean wasNoGravity() {
        return wasNoGravity;
    }

    public void setWasNoGravity(boolean wasNoGravity) {
        this.wasNoGravity = wasNoGravity;
    }

    public void setSittingPosition(double x, double y, double z) {
        this.sittingX = x;
        this.sittingY = y;
        this.sittingZ = z;
    }

    public double getSittingX() { return sittingX; }
    public double getSittingY() { return sittingY; }
    public double getSittingZ() { return sittingZ; }

    public SimpleContainer getInventory() {
        return inventory;
    }

    /**
     * Empty when no owner is set, when given a client-side level, or when the server lookup finds
     * no player with that UUID.
     */
    public Optional<Player> getOwner(Level level) {
        if (ownerUUID == null) return Optional.empty();
        if (level instanceof ServerLevel serverLevel) {
            return Optional.ofNullable(serverLevel.getPlayerByUUID(ownerUUID));
        }
        // 客户端返回空
        return Optional.empty();
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        // Skipped when null, so loading leaves ownerUUID untouched instead of reading a
        // placeholder.
        if (ownerUUID != null) {
            tag.putUUID("OwnerUUID", ownerUUID);
        }
        tag.putBoolean("IsSitting", isSitting);
        tag.putBoolean("IsTamed", isTamed);
        tag.putBoolean("WasNoGravity", wasNoGravity);
        tag.putDouble("SittingX", sittingX);
        tag.putDouble("SittingY", sittingY);
        tag.putDouble("SittingZ", sittingZ);
        // 保存等级与经验信息
        tag.putInt("Level", level);
        tag.putInt("Experience", experience);
        tag.putInt("ExperienceRequired", experienceRequired);
        // 保存属性信息
        tag.putDouble("MaxHealth", maxHealth);
        tag.putDouble("HealthRegenCooldown", healthRegenCooldown);
        tag.putDouble("AttackDamage", attackDamage);
        tag.putDouble("AttackCooldown", attackCooldown);
        tag.putDouble("MovementSpeed", movementSpeed);
        tag.putLong("LastHealthRegen", lastHealthRegen);
        // 保存饱食度系统
        tag.putInt("Satiety", satiety);
        tag.putLong("LastSatietyDecrease", lastSatietyDecrease);
        tag.putLong("LastHungerMessage", lastHungerMessage);
        tag.putLong("LastStarvingMessage", lastStarvingMessage);
        // 保存静音状态
        tag.putBoolean("IsMuted", isMuted);
        // 保存原始步高
        tag.putFloat("OriginalStepHeight", originalStepHeight);

        // Writes only non-empty stacks, each tagged with its slot index as a byte, so empty slots
        // take no space and loading can put items back where they were.
        ListTag itemsList = new ListTag();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) {
                CompoundTag itemTag = new CompoundTag();
                itemTag.putByte("Slot", (byte) i);
                itemsList.add(stack.save(provider, itemTag));
            }
        }
        tag.put("Items", itemsList);

        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        // If the key is absent, the current owner is kept rather than cleared.
        if (tag.hasUUID("OwnerUUID")) {
            this.ownerUUID = tag.getUUID("OwnerUUID");
        }
        this.isSitting = tag.getBoolean("IsSitting");
        this.isTamed = tag.getBoolean("IsTamed");
        this.wasNoGravity = tag.getBoolean("WasNoGravity");
        this.sittingX = tag.getDouble("SittingX");
        this.sittingY = tag.getDouble("SittingY");
        this.sittingZ = tag.getDouble("SittingZ");
        
        // 加载等级与经验信息，缺失时使用默认值
        this.level = tag.contains("Level") ? tag.getInt("Level") : 1;
        // Accepts any numeric tag type. A double is truncated toward zero (12.9 becomes 12), and
        // the other numeric types are read through getInt.
        if (tag.contains("Experience", Tag.TAG_ANY_NUMERIC)) {
            if (tag.get("Experience") instanceof DoubleTag) {
                this.experience = (int) tag.getDouble("Experience"); // 兼容以DoubleTag保存的数值
            } else {
                this.experience = tag.getInt("Experience");
            }
        } else {
            this.experience = 0;
        }

        // Same numeric handling as for experience, with 0 when absent.
        if (tag.contains("ExperienceRequired", Tag.TAG_ANY_NUMERIC)) {
            if (tag.get("ExperienceRequired") instanceof DoubleTag) {
                this.experienceRequired = (int) tag.getDouble("ExperienceRequired"); // 兼容以DoubleTag保存的数值
            } else {
                this.experienceRequired = tag.getInt("ExperienceRequired");
            }
        } else {
            this.experienceRequired = 0;
        }
        // 加载属性信息，缺失时使用默认值
        this.maxHealth = tag.contains("MaxHealth") ? tag.getDouble("MaxHealth") : 20.0;
        this.healthRegenCooldown = tag.contains("HealthRegenCooldown") ? tag.getDouble("HealthRegenCooldown") : 10.0;
        this.attackDamage = tag.contains("AttackDamage") ? tag.getDouble("AttackDamage") : 1.0;
        this.attackCooldown = tag.contains("AttackCooldown") ? tag.getDouble("AttackCooldown") : 3.0;
        this.movementSpeed = tag.contains("MovementSpeed") ? tag.getDouble("MovementSpeed") : 0.2;
        this.lastHealthRegen = tag.contains("LastHealthRegen") ? tag.getLong("LastHealthRegen") : 0;

        // 加载饱食度系统，缺失时使用默认值
        this.satiety = tag.contains("Satiety") ? tag.getInt("Satiety") : 100;
        this.lastSatietyDecrease = tag.contains("LastSatietyDecrease") ? tag.getLong("LastSatietyDecrease") : 0;
        this.lastHungerMessage = tag.contains("LastHungerMessage") ? tag.getLong("LastHungerMessage") : 0;
        this.lastStarvingMessage = tag.contains("LastStarvingMessage") ? tag.getLong("LastStarvingMessage") : 0;
        // 加载静音状态
        this.isMuted = tag.getBoolean("IsMuted");
        // 加载原始步高，缺失时使用-1表示无效/默认
        this.originalStepHeight = tag.contains("OriginalStepHeight") ? tag.getFloat("OriginalStepHeight") : -1.0f;

        // A missing key or a list of another element type gives an empty list. Slots not named in
        // the list keep whatever the inventory already held.
        ListTag itemsList = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < itemsList.size(); i++) {
            CompoundTag itemTag = itemsList.getCompound(i);
            // Masking turns the signed byte into 0-255, so a stored -1 becomes 255 and fails the
            // bound check instead of giving a negative index.
            int slot = itemTag.getByte("Slot") & 255;
            if (slot >= 0 && slot < inventory.getContainerSize()) {
                // A stack that fails to parse becomes an empty stack in its slot.
                inventory.setItem(slot, ItemStack.parse(provider, itemTag).orElse(ItemStack.EMPTY));
            }
        }
    }

    /**
     * 检查玩家是否是宠物的拥有者
     * @param player 要检查的玩家
     * @return 如果玩家是拥有者则返回true，否则返回false
     */
    public boolean isOwner(Player player) {
        // Always false while no owner is set.
        return ownerUUID != null && ownerUUID.equals(player.getUUID());
    }

    // 等级与经验系统相关方法
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getExperienceRequired() {
        return experienceRequired;
    }

    public void setExperienceRequired(int experienceRequired) {
        this.experienceRequired = experienceRequired;
    }

    /**
     * 向宠物添加经验值
     * @param amount 经验值数量
     * @return 如果宠物可以升级则返回true，否则返回false
     */
    public boolean addExperience(int amount) {
        // Only adds and reports; the level does not change until levelUp is called. Example:
        // experience 80, required 100, adding 30 gives 110 and returns true.
        this.experience += amount;
        
        // 检查是否可以升级
        if (this.experience >= this.experienceRequired) {
            return true;
        }
        
        return false;
    }

    /**
     * 执行宠物升级
     * @param experienceMultiplier 所需经验乘数
     * @param experienceFixedIncrease 所需经验固定增加值
     */
    public void levelUp(double experienceMultiplier, int experienceFixedIncrease) {
        // Leftover experience carries over. Example: required 100, multiplier 1.5, fixed 10,
        // experience 130 at level 4: level becomes 5, experience 30, and the new requirement is
        // (int)150 + 5*10 = 200. The carry-over can still meet the new requirement, so callers may
        // need to check again.
        this.level++;
        this.experience -= this.experienceRequired;
        
        // 新所需经验 = 当前所需经验 * 乘数（向下取整） + 等级 * 固定增加值，最小为1
        int newRequired = (int) (this.experienceRequired * experienceMultiplier) + (this.level * experienceFixedIncrease);
        // The floor of 1 keeps the requirement positive even with a zero multiplier and a zero
        // fixed increase.
        this.experienceRequired = Math.max(1, newRequired);
    }

    // 属性系统相关方法
    public double getMaxHealth() {
        return maxHealth;
    }

    public void setMaxHealth(double maxHealth) {
        this.maxHealth = maxHealth;
    }

    public double getHealthRegenCooldown() {
        return healthRegenCooldown;
    }

    public void setHealthRegenCooldown(double healthRegenCooldown) {
        this.healthRegenCooldown = healthRegenCooldown;
    }

    public double getAttackDamage() {
        return attackDamage;
    }

    public void setAttackDamage(double attackDamage) {
        this.attackDamage = attackDamage;
    }

    public double getAttackCooldown() {
        return attackCooldown;
    }

    public void setAttackCooldown(double attackCooldown) {
        this.attackCooldown = attackCooldown;
    }

    public double getMovementSpeed() {
        return movementSpeed;
    }

    public void setMovementSpeed(double movementSpeed) {
        this.movementSpeed = movementSpeed;
    }

    public long getLastHealthRegen() {
        return lastHealthRegen;
    }

    public void setLastHealthRegen(long lastHealthRegen) {
        this.lastHealthRegen = lastHealthRegen;
    }

    // 静音系统相关方法
    public boolean isMuted() {
        return isMuted;
    }

    public void setMuted(boolean muted) {
        this.isMuted = muted;
    }

    // 步高系统
    public float getOriginalStepHeight() {
        return originalStepHeight;
    }

    public void setOriginalStepHeight(float originalStepHeight) {
        this.originalStepHeight = originalStepHeight;
    }

    /**
     * 初始化属性系统
     * @param initialMaxHealth 初始最大生命值
     * @param initialHealthRegenCooldown 初始生命恢复冷却时间
     * @param initialAttackDamage 初始攻击伤害
     * @param initialAttackCooldown 初始攻击冷却时间
     * @param initialMovementSpeed 初始移动速度
     */
    public void initializeStats(double initialMaxHealth, double initialHealthRegenCooldown, 
                               double initialAttackDamage, double initialAttackCooldown, double initialMovementSpeed) {
        // Resetting lastHealthRegen to 0 makes canRegenHealth pass once the current tick reaches
        // the cooldown in ticks.
        this.maxHealth = initialMaxHealth;
        this.healthRegenCooldown = initialHealthRegenCooldown;
        this.attackDamage = initialAttackDamage;
        this.attackCooldown = initialAttackCooldown;
        this.movementSpeed = initialMovementSpeed;
        this.lastHealthRegen = 0;
    }

    /**
     * 将属性应用到实体上
     * @param mob 要应用属性的实体
     */
    public void applyStatsToEntity(net.minecraft.world.entity.Mob mob) {
        // 应用最大生命值
        mob.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH).setBaseValue(maxHealth);
        // 应用移动速度
        mob.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED).setBaseValue(movementSpeed);
        
        // 应用装备属性
        com.zalvinix.ohmypets.util.PetStatsCalculator.applyEquipmentStats(mob, this);
    }

    /**
     * 同步宠物物品栏中的装备到实体
     * @param mob 要同步装备的实体
     */
    public void syncEquipmentToEntity(net.minecraft.world.entity.Mob mob) {
        // Equipment is only written on the server side; on a client level nothing changes.
        if (mob.level().isClientSide()) return;

        // Sync armor
        mob.setItemSlot(EquipmentSlot.HEAD, inventory.getItem(SLOT_HELMET));
        // Armour slots follow the fixed mapping from inventory indices 0-3 to head, chest, legs
        // and feet.
        mob.setItemSlot(EquipmentSlot.CHEST, inventory.getItem(SLOT_CHESTPLATE));
        mob.setItemSlot(EquipmentSlot.LEGS, inventory.getItem(SLOT_LEGGINGS));
        mob.setItemSlot(EquipmentSlot.FEET, inventory.getItem(SLOT_BOOTS));

        // Sync mainhand
        ItemStack mainHandItem = inventory.getItem(SLOT_MAINHAND);
        // An empty mainhand slot clears the mob's held item.
        mob.setItemSlot(EquipmentSlot.MAINHAND, mainHandItem);
    }

    /**
     * 重置属性系统
     * @param initialMaxHealth 初始最大生命值
     * @param initialHealthRegenCooldown 初始生命恢复冷却时间
     * @param initialAttackDamage 初始攻击伤害
     * @param initialAttackCooldown 初始攻击冷却时间
     * @param initialMovementSpeed 初始移动速度
     */
    public void resetStats(double initialMaxHealth, double initialHealthRegenCooldown, 
                          double initialAttackDamage, double initialAttackCooldown, double initialMovementSpeed) {
        // Sets the same fields as initializeStats, including clearing the last regeneration tick.
        this.maxHealth = initialMaxHealth;
        this.healthRegenCooldown = initialHealthRegenCooldown;
        this.attackDamage = initialAttackDamage;
        this.attackCooldown = initialAttackCooldown;
        this.movementSpeed = initialMovementSpeed;
        this.lastHealthRegen = 0;
    }

    /**
     * 检查是否可以进行生命恢复
     * @param currentTick 当前游戏tick
     * @return 如果可以进行生命恢复则返回true，否则返回false
     */
    public boolean canRegenHealth(long currentTick) {
        // Truncating cast: 10 seconds gives 200 ticks, and 2.53 seconds gives 50. With
        // lastHealthRegen 1000, regeneration is allowed from tick 1200 on.
        long cooldownTicks = (long) (healthRegenCooldown * 20); // 转换为tick
        return (currentTick - lastHealthRegen) >= cooldownTicks;
    }

    /**
     * 更新上次生命恢复时间
     * @param currentTick 当前游戏tick
     */
    public void updateLastHealthRegen(long currentTick) {
        // Callers record the tick here after healing, so the next canRegenHealth measures from
        // this point.
        this.lastHealthRegen = currentTick;
    }

    // 饱食度系统相关方法
    public int getSatiety() {
        return satiety;
    }

    public void setSatiety(int satiety) {
        // Example: 150 is stored as 100 and -5 as 0.
        this.satiety = Math.max(0, Math.min(100, satiety)); // 保证饱食度在0-100之间
    }

    public long getLastSatietyDecrease() {
        return lastSatietyDecrease;
    }

    public void setLastSatietyDecrease(long lastSatietyDecrease) {
        this.lastSatietyDecrease = lastSatietyDecrease;
    }

    public long getLastHungerMessage() {
        return lastHungerMessage;
    }

    public void setLastHungerMessage(long lastHungerMessage) {
        this.lastHungerMessage = lastHungerMessage;
    }

    public long getLastStarvingMessage() {
        return lastStarvingMessage;
    }

    public void setLastStarvingMessage(long lastStarvingMessage) {
        this.lastStarvingMessage = lastStarvingMessage;
    }

    /**
     * 初始化饱食度系统
     * @param initialSatiety 初始饱食度
     * @param currentTick 当前游戏tick
     */
    public void initializeSatiety(int initialSatiety, long currentTick) {
        // Starts the decrease timer at the given tick and clears both message timers to 0.
        this.satiety = Math.max(0, Math.min(100, initialSatiety)); // 保证饱食度在0-100之间
        this.lastSatietyDecrease = currentTick;
        this.lastHungerMessage = 0;
        this.lastStarvingMessage = 0;
    }

    /**
     * 获取当前饱食度对应的生命恢复速度倍数
     * @return 生命恢复速度倍数（50%以上为1.0，20-49%为2.0，1-19%为4.0，0%不恢复）
     */
    public double getSatietyRegenMultiplier() {
        // A larger multiplier means slower regeneration, and -1 marks no regeneration at all.
        // Example: satiety 35 gives 2.0 and satiety 0 gives -1.0. An unclamped loaded value above
        // 100 still gives 1.0.
        if (satiety >= 50) {
            return 1.0; // 正常恢复
        } else if (satiety >= 20) {
            return 2.0; // 2倍变慢
        } else if (satiety >= 1) {
            return 4.0; // 4倍变慢
        } else {
            return -1.0; // 不恢复
        }
    }
}
