// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final EquipmentSlot slot;
    private final int defense;

    public ArmorItem(EquipmentSlot slot, int defense) {
        super(1);
        this.slot = slot;
        this.defense = defense;
    }

    /**
     * Defense is given here; the game reads it from the material.
     */
    public int getDefense() {
        return defense;
    }

    public EquipmentSlot getEquipmentSlot() {
        return slot;
    }
}
