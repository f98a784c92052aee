// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IPlayerExtension;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * A player. What a client's input would cause: {@link #attack}, {@link #interactOn}, sneaking (while riding it
 * dismounts), riding input ({@code xxa}, {@code zza}), the selected hotbar slot. Messages sent to the player are
 * kept in order ({@link #getReceivedMessages()}).
 */
public abstract class Player extends LivingEntity implements IPlayerExtension {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private final List<Component> receivedMessages = new ArrayList<>();
    private final List<SoundEvent> notifySounds = new ArrayList<>();

    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.name = name;
        setUUID(uuid);
        inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        containerMenu = inventoryMenu;
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    @Override
    public Component getName() { return Component.literal(name); }
    @Override
    public SoundSource getSoundSource() { return SoundSource.PLAYERS; }
    public boolean isCreative() { return abilities.instabuild; }

    /** Stand-in of the game mode: creative (instabuild, invulnerable, may fly) or survival. */
    public void setCreative(boolean creative) { abilities.instabuild = abilities.invulnerable = abilities.mayfly = creative; }

    @Override
    public boolean canBeSeenAsEnemy() { return !abilities.invulnerable && super.canBeSeenAsEnemy(); }
    /**
     * The game lets the whole bypasses_invulnerability tag through, the void too, and checks
     * damage gamerules; here only generic_kill passes.
     */
    @Override
    public boolean isInvulnerableTo(DamageSource source) { return super.isInvulnerableTo(source) || (abilities.invulnerable && !source.is(DamageTypes.GENERIC_KILL)); }

    public void displayClientMessage(Component message, boolean actionBar) { receivedMessages.add(message); }
    @Override
    public void sendSystemMessage(Component message) { receivedMessages.add(message); }
    /** Stand-in record: every message sent to this player (chat and action bar), in order. */
    public List<Component> getReceivedMessages() { return receivedMessages; }
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) { notifySounds.add(sound); }
    /** Stand-in record: the sounds played to this player only. */
    public List<SoundEvent> getNotifySounds() { return notifySounds; }

    /** AttackEntityEvent; unless cancelled, hurts the target (player_attack) with ATTACK_DAMAGE plus the held sword's bonus. */
    public void attack(Entity target) {
        // The game's attack also applies cooldown strength, criticals, enchantments, knockback and
        // sweeping; here only base damage and sword bonus.
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (getMainHandItem().getItem() instanceof SwordItem sword) damage += sword.getAttackBonus();
        target.hurt(damageSources().playerAttack(this), damage);
    }

    /**
     * A right click on the entity, as in NeoForge: PlayerInteractEvent.EntityInteractSpecific (its cancellation
     * only skips the entity's interactAt, nothing for mobs), then EntityInteract (cancelled: stops there), then
     * the entity's own interaction.
     */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(this, hand, target, new Vec3(0, target.getBbHeight() / 2, 0)));
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target)).isCanceled()) return InteractionResult.PASS;
        return target.interact(this, hand);
    }

    /** Closes the open menu (its removed() runs); the inventory menu is open again. */
    public void closeContainer() {
        if (containerMenu != inventoryMenu) containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    @Override
    public void tick() {
        if (isPassenger() && isShiftKeyDown()) {
            stopRiding();
            setShiftKeyDown(false);
        }
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }

    /**
     * BODY reads slot 36 (feet) here; the game gives EMPTY for non-armour slots and ignores them
     * when setting.
     */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : inventory.getItem(slot == EquipmentSlot.OFFHAND ? 40 : 36 + slot.getIndex());
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(slot == EquipmentSlot.MAINHAND ? inventory.selected : slot == EquipmentSlot.OFFHAND ? 40 : 36 + slot.getIndex(), stack);
    }

    /** A dead player drops its whole inventory. */
    @Override
    protected List<ItemStack> takeDeathDrops() {
        // keepInventory and the curse of vanishing are ignored here, unlike the game.
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < inventory.getContainerSize(); i++) if (!inventory.getItem(i).isEmpty()) stacks.add(inventory.getItem(i).copy());
        inventory.clearContent();
        return stacks;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        CompoundTag items = new CompoundTag();
        for (int i = 0; i < inventory.getContainerSize(); i++) if (!inventory.getItem(i).isEmpty()) items.put("" + i, saveStack(inventory.getItem(i)));
        tag.put("Inventory", items);
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putBoolean("Creative", isCreative());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.clearContent();
        for (int i = 0; i < inventory.getContainerSize(); i++) inventory.setItem(i, loadStack(tag.getCompound("Inventory").getCompound("" + i)));
        inventory.selected = Math.max(0, Math.min(8, tag.getInt("SelectedItemSlot")));
        setCreative(tag.getBoolean("Creative"));
    }
}
