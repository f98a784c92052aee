package com.zalvinix.ohmypets.command;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;
import com.zalvinix.ohmypets.util.PetCommandUtils;
import com.zalvinix.ohmypets.util.PetUtils;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * 处理 /pet release 命令
 * 释放宠物，带有确认机制
 */
public class ReleaseCommand {
    
    /**
     * 执行 /pet release <petname> 命令
     * 实现两步确认机制：
     * 1. 第一次命令：显示确认提示，进入确认状态
     * 2. 第二次命令（在有效时间内）：执行释放
     * 
     * @param context 命令上下文
     * @return 命令执行结果（1表示成功，0表示失败或等待确认）
     */
    public static int execute(CommandContext<CommandSourceStack> context) {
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
        
        // 获取要释放的宠物名称
        String petName = StringArgumentType.getString(context, "petname");
        
        // 根据名称查找宠物
        Optional<Mob> foundPet = PetCommandUtils.findPetByName(player, petName);
        
        // 如果找不到宠物，返回错误
        if (foundPet.isEmpty()) {
            // If the second call names no matching pet, any pending confirmation is left
            // untouched.
            player.displayClientMessage(Component.translatable("ohmypets.command.pet_not_found", petName), false);
            return 0;
        }
        
        // The pending confirmation is keyed by the pet's UUID, not by the typed name, so the
        // second call may use any name that resolves to the same pet.
        Mob pet = foundPet.get();
        // This is computed before releasePet runs, so the success message names the pet as it was
        // while still owned.
        Component petDisplayName = PetUtils.getPetDisplayName(pet);
        
        // 获取确认时间窗口配置
        int confirmationTime = Config.RELEASE_CONFIRMATION_TIME.get();
        
        // 检查是否处于确认状态
        if (registry.hasPendingReleaseConfirmation(pet.getUUID(), confirmationTime)) {
            // 第二次命令 - 执行释放
            OhMyPets.LOGGER.debug("Player {} is releasing pet {} (name: {})", 
                    player.getName().getString(), pet.getUUID(), petName);
            
            // 释放宠物
            PetUtils.releasePet(pet, player);
            
            // 清除确认状态
            registry.clearReleaseConfirmation(pet.getUUID());
            
            // 发送释放成功消息
            player.displayClientMessage(Component.translatable("OhMyPets.release_success", petDisplayName), false);
            // The confirmation is cleared after the release, so a later command for the same UUID
            // starts a fresh two-step cycle.
            return 1;
        } else {
            // 第一次命令 - 进入确认状态
            OhMyPets.LOGGER.debug("Player {} started release confirmation for pet {} (name: {})", 
                    player.getName().getString(), pet.getUUID(), petName);
            
            // 开始确认流程
            registry.startReleaseConfirmation(pet.getUUID());
            
            // 发送确认提示
            player.displayClientMessage(Component.translatable("ohmypets.command.release_confirm", petDisplayName, confirmationTime), false);
            // This returns 0 even though the prompt was shown, because nothing has been released
            // yet. Once the configured window has passed, the next call lands here again and
            // restarts the confirmation.
            return 0;
        }
    }
}
