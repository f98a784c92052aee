/*
 * Answers /pet info by picking one of the calling player's pets and sending its formatted details
 * to that player's chat. The pet is either the nearest one within a search radius or the one
 * matched by the name argument. Both entry points run the same guard sequence: reject non-player
 * sources, stop if the player's pet registry is empty, then look up the pet through
 * PetCommandUtils. Each returns 1 only after the info has been shown, and 0 on every early exit,
 * and Brigadier reports that value as the command result.
 */
package com.zalvinix.ohmypets.command;

import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.pet.PetAttachments;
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
 * 处理 /pet info 命令
 * 显示最近宠物生物的信息
 * 
 * info命令不带宠物名称时，执行自动查找最近宠物
 * info命令带上宠物名称时，匹配对应宠物进行查询
 */
public class InfoCommand {
    
    /**
     * 执行 /pet info 命令（不带宠物名称）
     * 自动查找最近的宠物并显示其信息
     * 
     * @param context 命令上下文
     * @return 命令执行结果（1表示成功，0表示失败）
     */
    public static int executeWithoutName(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        
        // 检查是否为玩家
        if (!(source.getEntity() instanceof Player player)) {
            // sendFailure goes back to the command source itself, because a console or command
            // block has no player to message. The instanceof pattern is what binds player for the
            // rest of the method.
            source.sendFailure(Component.translatable("ohmypets.command.player_only"));
            return 0;
        }
        
        // 获取玩家宠物注册表
        PlayerPetRegistry registry = player.getData(PetAttachments.PLAYER_PET_REGISTRY);
        
        // 检查玩家是否拥有宠物
        // 如果没有宠物，显示"你现在没有宠物"
        if (registry.getAllPets().isEmpty()) {
            // The registry check runs before any world search, so a player with no registered pets
            // gets this message rather than the nearby-pets one.
            player.displayClientMessage(Component.translatable("ohmypets.command.no_pets"), false);
            return 0;
        }
        
        // 获取搜索范围
        double searchRadius = PetCommandUtils.getDefaultSearchRadius();
        
        // 查找最近的宠物
        Optional<Mob> nearestPet = PetCommandUtils.findNearestPet(player, searchRadius);
        
        // 如果范围内没有玩家的宠物，返回"在一定范围内没有你的宠物"并停止命令执行
        if (nearestPet.isEmpty()) {
            // The radius is cast to int only for display, so a radius of 16.5 would show as 16.
            player.displayClientMessage(Component.translatable("ohmypets.command.no_nearby_pets", (int) searchRadius), false);
            return 0;
        }
        
        // 格式化并显示宠物信息
        Component petInfo = PetCommandUtils.formatPetInfo(nearestPet.get(), player);
        player.displayClientMessage(petInfo, false);
        
        // The pet's UUID is logged alongside the player name, so the entry identifies the exact
        // entity even when several pets share a name.
        OhMyPets.LOGGER.debug("Player {} viewed info for pet {}", 
                player.getName().getString(), nearestPet.get().getUUID());
        
        return 1;
    }
    
    /**
     * 执行 /pet info <petname> 命令（带宠物名称）
     * 根据名称查找玩家的宠物并显示其信息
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
        // 如果没有宠物，显示"你现在没有宠物"
        if (registry.getAllPets().isEmpty()) {
            player.displayClientMessage(Component.translatable("ohmypets.command.no_pets"), false);
            return 0;
        }
        
        // 获取要查找的宠物名称
        String petName = StringArgumentType.getString(context, "petname");
        
        // 根据名称查找宠物
        Optional<Mob> foundPet = PetCommandUtils.findPetByName(player, petName);
        
        // 如果找不到宠物，返回"找不到XXX这只宠物"并停止命令执行
        if (foundPet.isEmpty()) {
            // petName is the whole greedy petname argument, so a name with spaces like Mr Fluffy
            // arrives intact and is echoed unchanged in this message.
            player.displayClientMessage(Component.translatable("ohmypets.command.pet_not_found", petName), false);
            return 0;
        }
        
        // 格式化并显示宠物信息
        Component petInfo = PetCommandUtils.formatPetInfo(foundPet.get(), player);
        player.displayClientMessage(petInfo, false);
        
        OhMyPets.LOGGER.debug("Player {} viewed info for pet {} (name: {})", 
                player.getName().getString(), foundPet.get().getUUID(), petName);
        
        return 1;
    }
}
