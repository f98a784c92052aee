// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity;

/** Equipment slots; armour slots index feet 0 .. head 3. */
public enum EquipmentSlot {
    /**
     * This stub lacks the game's BODY slot for animal armour.
     */
    MAINHAND(0, "mainhand"), OFFHAND(1, "offhand"), FEET(0, "feet"), LEGS(1, "legs"), CHEST(2, "chest"), HEAD(3, "head");

    private final int index;
    private final String name;

    EquipmentSlot(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() { return index; }
    public String getName() { return name; }
    public boolean isArmor() { return ordinal() >= 2; }
}
