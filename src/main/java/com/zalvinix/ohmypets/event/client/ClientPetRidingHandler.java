/*
 * Each client tick that ends while the local player rides a Mob and holds the jump key, sends that
 * mob's entity id to the server in a PetJumpPacket.
 */
package com.zalvinix.ohmypets.event.client;

import com.zalvinix.ohmypets.network.PetJumpPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client riding input: asks the server to make the ridden pet jump.
 */
public class ClientPetRidingHandler {
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // This sends on every tick the key stays held, not once per press.
        if (minecraft.player != null && minecraft.player.getVehicle() instanceof Mob pet
                && minecraft.options.keyJump.isDown()) {
            PacketDistributor.sendToServer(new PetJumpPacket(pet.getId()));
        }
    }
}
