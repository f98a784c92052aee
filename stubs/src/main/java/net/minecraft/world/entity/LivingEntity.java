// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * A living entity: attributes (its type's defaults), health, damage (LivingIncomingDamageEvent, armour, who hurt
 * whom), death (LivingDeathEvent, drops through LivingDropsEvent, removal), equipment, walking physics.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health;
    protected boolean dead;
    public float yBodyRot, yHeadRot, xxa, zza;
    protected boolean jumping;
    private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp, lastHurtByPlayerTime;
    private Player lastHurtByPlayer;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        AttributeSupplier s = supplier != null ? supplier : DefaultAttributes.fallback();
        for (Holder<Attribute> a : s.holders()) attributes.put(a.value(), new AttributeInstance(a, s.getBaseValue(a)));
        health = getMaxHealth();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    /** The attribute's instance, or null if this entity does not have it. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute.value()); }
    public double getAttributeValue(Holder<Attribute> attribute) { return getAttribute(attribute).getValue(); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }
    @Override
    public boolean isPickable() { return !isRemoved(); }
    @Override
    public float maxUpStep() { return getAttribute(Attributes.STEP_HEIGHT) == null ? 0.6F : (float) getAttributeValue(Attributes.STEP_HEIGHT); }

    public boolean isInvulnerableTo(DamageSource source) {
        return (isInvulnerable() && !source.is(DamageTypes.GENERIC_KILL))
                || (fireImmune() && (source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.LAVA)));
    }

    /**
     * LivingIncomingDamageEvent (cancelled: no damage; its amount is used), then the attacker (source.getEntity())
     * is recorded as last-hurt-by mob/player and gets this entity as its last-hurt mob, armour is taken off (not for
     * on_fire, fall, generic_kill) and health lowered; at zero health the entity dies.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // There is no hurt cooldown, knockback, shield or absorption. Every accepted hit takes
        // full effect, unlike the game, where a hit during the invulnerability ticks after the
        // last one counts only for what exceeds it.
        if (isInvulnerableTo(source) || level().isClientSide() || isRemoved() || isDeadOrDying()) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
            attacker.setLastHurtMob(this);
        }
        if (source.getEntity() instanceof Player player) setLastHurtByPlayer(player);
        // Armour toughness is ignored, so this matches the game's formula only at zero toughness.
        // Only these three types skip armour, whereas the game skips it for each type in the
        // bypasses_armor tag, such as magic and drowning. Armour 10 with 10 damage gives max(2,
        // min(5, 20)) = 5, so the damage becomes 10 × 0.8 = 8.
        if (!source.is(DamageTypes.ON_FIRE) && !source.is(DamageTypes.FALL) && !source.is(DamageTypes.GENERIC_KILL)) {
            float armor = getArmorValue();
            amount *= 1.0F - Math.max(armor * 0.2F, Math.min(armor - amount / 2.0F, 20.0F)) / 25.0F;
        }
        if (amount <= 0) return false;
        setHealth(health - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** The ARMOR attribute plus the defence of the armour items worn. */
    public int getArmorValue() {
        double value = getAttribute(Attributes.ARMOR) == null ? 0 : getAttributeValue(Attributes.ARMOR);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.isArmor() && getItemBySlot(slot).getItem() instanceof ArmorItem item) value += item.getDefense();
        }
        return (int) value;
    }

    /** LivingDeathEvent (cancelled: lives on with at least 1 health), drops, then removal (players stay until respawn). */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            if (isDeadOrDying()) setHealth(1.0F);
            return;
        }
        dead = true;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : takeDeathDrops()) drops.add(new ItemEntity(level(), getX(), getY(), getZ(), stack));
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops)).isCanceled()) drops.forEach(level()::addFreshEntity);
        // Non-players are removed at once, whereas the game keeps the body for about 20 ticks for
        // the death animation.
        if (!(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    /** The stacks dropped at death (all equipment), taken off the entity. */
    protected List<ItemStack> takeDeathDrops() {
        // Every non-empty slot drops in full, with no loot table, no per-slot drop chance and no
        // experience, unlike the game.
        List<ItemStack> stacks = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!getItemBySlot(slot).isEmpty()) stacks.add(getItemBySlot(slot).copy());
            setItemSlot(slot, ItemStack.EMPTY);
        }
        return stacks;
    }

    @Override
    public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    /**
     * The safe distance is fixed at 3 and no multiplier applies, whereas the game reads the
     * safe_fall_distance and fall_damage_multiplier attributes. A 7.5-block fall gives ceil(4.5) =
     * 5.
     */
    @Override
    protected void checkFallDamage(float distance) { if (distance > 3.0F) hurt(damageSources().fall(), (float) Math.ceil(distance - 3.0F)); }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }
    public Player getLastHurtByPlayer() { return lastHurtByPlayer; }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtMob(Entity entity) {
        lastHurtMob = entity instanceof LivingEntity living ? living : null;
        lastHurtMobTimestamp = tickCount;
    }

    public void setLastHurtByPlayer(Player player) {
        lastHurtByPlayer = player;
        lastHurtByPlayerTime = 100;
    }

    /** Who is credited with this entity's death: the last player that hurt it, else the last mob. */
    public LivingEntity getKillCredit() { return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob; }

    public boolean canAttack(LivingEntity target) {
        return !(target instanceof Player && level().getDifficulty() == Difficulty.PEACEFUL) && target.canBeSeenAsEnemy();
    }

    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && canBeSeenByAnyone(); }
    public boolean canBeSeenByAnyone() { return !isSpectator() && isAlive(); }

    /** No block collision box between both entities' eyes (and at most 128 blocks apart). */
    public boolean hasLineOfSight(Entity other) {
        Vec3 from = new Vec3(getX(), getEyeY(), getZ()), to = new Vec3(other.getX(), other.getEyeY(), other.getZ());
        return other.level() == level() && to.distanceTo(from) <= 128.0 && blockHitFraction(from, to) >= 1.0;
    }

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);
    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void setJumping(boolean jumping) { this.jumping = jumping; }

    /** Base tick, last-hurt upkeep (forgotten after 100 ticks or when dead), server AI, then walking physics (gravity 0.08). */
    @Override
    public void tick() {
        super.tick();
        if (--lastHurtByPlayerTime <= 0) lastHurtByPlayer = null;
        if (lastHurtMob != null && !lastHurtMob.isAlive()) lastHurtMob = null;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) setLastHurtByMob(null);
        if (health > getMaxHealth()) setHealth(getMaxHealth());
        if (isRemoved() || isDeadOrDying()) return;
        if (!level().isClientSide()) serverAiStep();
        if (isPassenger()) return;
        // Jump speed 0.42 and gravity 0.08 are fixed here, whereas the game reads them from the
        // jump_strength and gravity attributes, whose defaults these match.
        if (jumping && onGround()) setDeltaMovement(getDeltaMovement().x, 0.42, getDeltaMovement().z);
        travelPhysics(0.08);
    }

    protected void serverAiStep() { }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        CompoundTag bases = new CompoundTag();
        for (AttributeInstance i : attributes.values()) bases.putDouble(Attributes.idOf(i.getAttribute()), i.getBaseValue());
        tag.put("AttributeBases", bases);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        CompoundTag bases = tag.getCompound("AttributeBases");
        for (AttributeInstance i : attributes.values()) {
            String id = Attributes.idOf(i.getAttribute());
            if (bases.contains(id)) i.setBaseValue(bases.getDouble(id));
        }
        if (tag.contains("Health", Tag.TAG_ANY_NUMERIC)) setHealth(tag.getFloat("Health"));
    }

    protected CompoundTag saveStack(ItemStack stack) {
        return stack.isEmpty() ? new CompoundTag() : (CompoundTag) stack.save(level().registryAccess(), new CompoundTag());
    }

    protected ItemStack loadStack(CompoundTag tag) { return ItemStack.parse(level().registryAccess(), tag).orElse(ItemStack.EMPTY); }
}
