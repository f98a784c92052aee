package com.zalvinix.ohmypets.command;

import com.zalvinix.ohmypets.OhMyPets;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * 注册 /pet 命令
 * 定义命令结构并注册到命令系统中
 */
@EventBusSubscriber(modid = "ohmypets")
public class PetCommand {
    
    /**
     * 注册命令事件处理
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // EntityArgument.player() accepts a name or a selector but must resolve to exactly one
        // player. A selector that matches several fails before any handler runs.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        
        // petname uses greedyString, which takes the rest of the input including spaces, so it
        // must stay the last argument. That is why every admin branch puts player before petname.
        LiteralArgumentBuilder<CommandSourceStack> petCommand = Commands.literal("pet")
            // /pet info [petname] - 查看宠物信息
            .then(Commands.literal("info")
                // /pet info (无参数) - 自动查找最近宠物
                .executes(InfoCommand::executeWithoutName)
                // /pet info <petname> - 根据名称查找宠物
                .then(Commands.argument("petname", StringArgumentType.greedyString())
                    .executes(InfoCommand::executeWithName)
                )
            )
            // /pet call [petname] - 呼叫宠物
            .then(Commands.literal("call")
                // /pet call (无参数) - 召回所有宠物
                .executes(CallCommand::executeCallAll)
                // /pet call <petname> - 呼叫指定宠物
                .then(Commands.argument("petname", StringArgumentType.greedyString())
                    .executes(CallCommand::executeCallOne)
                )
            )
            // /pet release <petname> - 释放宠物
            .then(Commands.literal("release")
                // /pet release <petname> - 释放指定宠物
                .then(Commands.argument("petname", StringArgumentType.greedyString())
                    .executes(ReleaseCommand::execute)
                )
            )
            // /pet mute [petname] - 切换宠物静音状态
            .then(Commands.literal("mute")
                // /pet mute (无参数) - 自动查找最近宠物并切换静音
                .executes(MuteCommand::execute)
                // /pet mute <petname> - 根据名称查找宠物并切换静音
                .then(Commands.argument("petname", StringArgumentType.greedyString())
                    .executes(MuteCommand::executeWithName)
                )
            )
            // /pet debug - 调试命令
            .then(Commands.literal("debug")
                .requires(source -> source.hasPermission(2))
                // /pet debug clear_registry <player> - 清空指定玩家的注册表
                .then(Commands.literal("clear_registry")
                    .then(Commands.argument("player", EntityArgument.player())
                        .executes(com.zalvinix.ohmypets.command.DebugCommand::executeClearRegistry)
                    )
                )
                // /pet debug info <player> - 查看指定玩家的注册表信息
                .then(Commands.literal("info")
                    .then(Commands.argument("player", EntityArgument.player())
                        .executes(com.zalvinix.ohmypets.command.DebugCommand::executeInfo)
                    )
                )
            )
            // /pet admin - 管理员命令
            .then(Commands.literal("admin")
                .requires(source -> source.hasPermission(2))
                // /pet admin info <player> [petname] - 查看任意玩家的宠物信息
                .then(Commands.literal("info")
                    .then(Commands.argument("player", EntityArgument.player())
                        // /pet admin info <player>
                        .executes(com.zalvinix.ohmypets.command.AdminCommand::executeInfo)
                        // /pet admin info <player> <petname> - 根据名称查找任意玩家的宠物
                        .then(Commands.argument("petname", StringArgumentType.greedyString())
                            .executes(com.zalvinix.ohmypets.command.AdminCommand::executeInfoWithName)
                        )
                    )
                )
                // /pet admin release <player> <petname> - 释放任意玩家的宠物
                .then(Commands.literal("release")
                    .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("petname", StringArgumentType.greedyString())
                            .executes(com.zalvinix.ohmypets.command.AdminCommand::executeRelease)
                        )
                    )
                )
                // /pet admin tp <player> [petname] - 传送玩家到宠物
                .then(Commands.literal("tp")
                    .then(Commands.argument("player", EntityArgument.player())
                        // /pet admin tp <player>
                        .executes(com.zalvinix.ohmypets.command.AdminCommand::executeTp)
                        // /pet admin tp <player> <petname> - 根据名称查找宠物并传送
                        .then(Commands.argument("petname", StringArgumentType.greedyString())
                            .executes(com.zalvinix.ohmypets.command.AdminCommand::executeTpWithName)
                        )
                    )
                )
                // /pet admin mute <player> <petname> - 切换指定玩家宠物的静音状态
                .then(Commands.literal("mute")
                    .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("petname", StringArgumentType.greedyString())
                            .executes(com.zalvinix.ohmypets.command.AdminCommand::executeMuteWithName)
                        )
                    )
                )
                // /pet admin tphere <player> [petname] - 传送宠物到玩家
                .then(Commands.literal("tphere")
                    .then(Commands.argument("player", EntityArgument.player())
                        // /pet admin tphere <player>
                        .executes(com.zalvinix.ohmypets.command.AdminCommand::executeTpHere)
                        // /pet admin tphere <player> <petname> - 根据名称查找宠物并传送到玩家
                        .then(Commands.argument("petname", StringArgumentType.greedyString())
                            .executes(com.zalvinix.ohmypets.command.AdminCommand::executeTpHereWithName)
                        )
                    )
                )
            );

        // 注册命令到分发器
        dispatcher.register(petCommand);

        // This is logged every time the event fires, which can happen more than once in a game
        // session.
        OhMyPets.LOGGER.info("Registered /pet command");
    }
}
