/*
 * Carries one entity id from client to server and, on the server, makes that mob jump when the
 * sender owns it, is riding it, and has an item in its saddle slot. All checks run inside
 * enqueueWork, so the entity lookup and the motion change happen on the main game thread rather
 * than the network thread. Each failed check returns silently, and no reply is sent.
 */
package com.zalvinix.ohmypets.network;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.util.PetUtils;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 宠物跳跃数据包
 * 从客户端发送到服务器，请求宠物执行跳跃动作
 */
public record PetJumpPacket(int petEntityId) implements CustomPacketPayload {
    /**
     * Payload id that both sides must register identically for this packet to be matched and
     * decoded.
     */
    public static final CustomPacketPayload.Type<PetJumpPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("ohmypets", "pet_jump")
    );

    /**
     * The id travels as a VarInt, so small ids take one or two bytes and negative ids take five.
     */
    public static final StreamCodec<ByteBuf, PetJumpPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, PetJumpPacket::petEntityId,
            PetJumpPacket::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PetJumpPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // 确保是服务器端处理
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            // Lookup uses the network entity id in the rider's own level, so a mob in another
            // dimension comes back null and fails the Mob check.
            Entity entity = player.level().getEntity(packet.petEntityId());
            if (!(entity instanceof Mob pet)) {
                return;
            }

            // 验证实体是否为宠物
            if (!PetUtils.isPet(pet)) {
                return;
            }

            // 验证玩家是否是宠物的主人
            if (!PetUtils.isOwner(pet, player)) {
                return;
            }

            // 确保玩家正在骑乘该宠物
            if (!player.isPassenger() || player.getVehicle() != pet) {
                return;
            }

            // 检查宠物是否装备了运载物坐骑
            PetData petData = pet.getData(PetAttachments.PET_DATA);
            // Reads the saddle slot of the pet's attached inventory, not the mob's own equipment
            // slots.
            ItemStack equipment = petData.getInventory().getItem(PetData.SLOT_SADDLE);
            // 检查物品是否为空，如果为空则返回
            if (equipment.isEmpty()) {
                return;
            }

            // 仅在宠物处于地面状态时执行跳跃
            if (!pet.onGround()) {
                return;
            }

            // 使用配置中的跳跃强度
            double jumpPower = 0.42 * Config.PET_JUMP_STRENGTH.get(); 
            
            // 执行跳跃
            Vec3 motion = pet.getDeltaMovement();
            // Only vertical motion is replaced and horizontal momentum is kept. With a configured
            // strength of 2.0 the upward speed is 0.84. The ground check above stops repeated
            // packets from stacking height in mid-air.
            pet.setDeltaMovement(motion.x, jumpPower, motion.z);
        });
    }
}
