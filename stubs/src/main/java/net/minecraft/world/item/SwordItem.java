// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.item;

/** A melee weapon: its bonus is added to the wielder's base attack damage (1) by Player.attack. */
public class SwordItem extends Item {
    private final float attackBonus;

    public SwordItem(float attackBonus) {
        super(1);
        this.attackBonus = attackBonus;
    }

    public float getAttackBonus() {
        return attackBonus;
    }
}
