/*
 * Toggles the muted flag stored in a pet's PET_DATA attachment and tells the player the new state.
 * Two entry points choose the pet: one takes the nearest pet within the default search radius, the
 * other matches the petname argument. Both first reject non-player sources and players whose pet
 * registry is empty, then hand the chosen Mob to toggleMute. The toggle writes the data back
 * before messaging, and only the lookup paths can return 0.
 */
package com.zalvinix.ohmypets.command;

import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;
import com.zalvinix.ohmypets.util.PetCommandUtils;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * 处理 /pet mute 命令
 * 用于切换宠物的静音状态
 * 
 * 命令逻辑：
 * - mute命令不带宠物名称时，执行自动查找最近宠物
 * - mute命令带上宠物名称时，匹配对应宠物进行查询
 * - 如果找到了宠物，根据之前的静音状态进行切换
 * - 如果之前叫声处于启用状态，执行完上面的代码后返回"XXX的叫声已关闭"
 * - 反之，如果叫声是关闭的，则返回"XXX的叫声已启用"
 */
public class MuteCommand {
    
    /**
     * 执行 /pet mute 命令（不带宠物名称）
     * 自动查找最近的宠物并切换其静音状态
     * 
     * @param context 命令上下文
     * @return 命令执行结果（1表示成功，0表示失败）
     */
    public static int execute(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        
        // 检查是否为玩家
        if (!(source.getEntity() instanceof Player player)) {
            // Non-player sources get the failure through the source, because every later step
            // needs a player for getData and for chat messages.
            source.sendFailure(Component.translatable("ohmypets.command.player_only"));
            return 0;
        }
        
        // 获取玩家宠物注册表
        PlayerPetRegistry registry = player.getData(PetAttachments.PLAYER_PET_REGISTRY);
        
        // 检查玩家是否拥有宠物
        if (registry.getAllPets().isEmpty()) {
            // Checking the registry first means a player without pets never triggers the world
            // search or the name lookup.
            player.displayClientMessage(Component.translatable("ohmypets.command.no_pets"), false);
            return 0;
        }
        
        // 获取搜索范围
        double searchRadius = PetCommandUtils.getDefaultSearchRadius();
        
        // 查找最近的宠物
        Optional<Mob> nearestPet = PetCommandUtils.findNearestPet(player, searchRadius);
        
        // 如果范围内没有宠物，返回提示消息
        if (nearestPet.isEmpty()) {
            // The radius is truncated to an int only for the message text; the search itself was
            // given the full double value.
            player.displayClientMessage(Component.translatable("ohmypets.command.no_nearby_pets", (int) searchRadius), false);
            return 0;
        }
        
        // 切换静音状态
        return toggleMute(nearestPet.get(), player);
    }
    
    /**
     * 执行 /pet mute <petname> 命令（带宠物名称）
     * 根据名称查找玩家的宠物并切换其静音状态
     * 
     * 在宠物名字中检索要查找的名字，如果匹配到，流程继续。反之，返回"找不到XXX这只宠物"并停止命令执行
     * 
     * @param context 命令上下文
     * @return 命令执行结果（1表示成功，0表示失败）
     */
    public static int executeWithName(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        
        // 检查是否为玩家
        if (!(source.getEntity() instanceof Player player)) {
            source.sendFailure(Component.translatable("ohmypets.command.player_only"));
            return 0;
        }
        
        // 获取玩家宠物注册表
        PlayerPetRegistry registry = player.getData(PetAttachments.PLAYER_PET_REGISTRY);
        
        // 检查玩家是否拥有宠物
        if (registry.getAllPets().isEmpty()) {
            player.displayClientMessage(Component.translatable("ohmypets.command.no_pets"), false);
            return 0;
        }
        
        // 获取要查找的宠物名称
        String petName = StringArgumentType.getString(context, "petname");
        
        // 根据名称查找宠物
        Optional<Mob> foundPet = PetCommandUtils.findPetByName(player, petName);
        
        // 如果找不到宠物，返回提示消息
        if (foundPet.isEmpty()) {
            // The greedy petname argument is echoed exactly as typed, spaces included, so the
            // player sees which name failed to match.
            player.displayClientMessage(Component.translatable("ohmypets.command.pet_not_found", petName), false);
            return 0;
        }
        
        // 切换静音状态
        return toggleMute(foundPet.get(), player);
    }
    
    /**
     * 切换宠物的静音状态
     * 
     * @param pet 要操作的宠物实体
     * @param player 执行命令的玩家
     * @return 命令执行结果（1表示成功）
     */
    private static int toggleMute(net.minecraft.world.entity.Mob pet, Player player) {
        // 获取宠物数据
        PetData petData = pet.getData(PetAttachments.PET_DATA);
        
        // 计算新的静音状态（与之前相反）
        boolean newMuted = !petData.isMuted();
        
        // 更新静音状态
        petData.setMuted(newMuted);
        
        // 保存宠物数据
        pet.setData(PetAttachments.PET_DATA, petData);
        
        // 获取宠物显示名称
        net.minecraft.network.chat.Component petName = com.zalvinix.ohmypets.util.PetUtils.getPetDisplayName(pet);
        
        // 显示反馈消息
        if (newMuted) {
            // 静音模式已开启
            player.displayClientMessage(Component.translatable("ohmypets.mute.enabled", petName), false);
        } else {
            // 静音模式已关闭
            player.displayClientMessage(Component.translatable("ohmypets.mute.disabled", petName), false);
        }
        
        // toggleMute has no failure branch. It reads the pet's PetData, flips isMuted, writes the
        // data back with setData, then picks the message from the new value. A pet that was
        // unmuted (false) becomes true and the player sees ohmypets.mute.enabled, while a muted
        // one gets ohmypets.mute.disabled. Both cases end here with 1.
        return 1;
    }
}
