// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

/**
 * A mob: goal and target selectors, straight-line navigation, move/look controls, sensing, a target (set through
 * LivingChangeTargetEvent), equipment, ambient sounds. Server AI order: sensing, target selector, goal selector,
 * navigation, move control, look control; then the physics.
 */
public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    private final LookControl lookControl = new LookControl(this);
    private final MoveControl moveControl = new MoveControl(this);
    private final PathNavigation navigation = new PathNavigation(this);
    private final Sensing sensing = new Sensing(this);
    private LivingEntity target;
    private Entity leashHolder;
    private boolean aggressive;
    private int ambientSoundTime;
    private final Map<PathType, Float> pathfindingMalus = new EnumMap<>(PathType.class);
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (!level.isClientSide()) registerGoals();
    }

    /** The type's own (vanilla-like) goals. */
    protected void registerGoals() { }

    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public MoveControl getMoveControl() { return moveControl; }
    public Sensing getSensing() { return sensing; }
    public LivingEntity getTarget() { return target; }
    public boolean isLeashed() { return leashHolder != null; }
    public boolean isAggressive() { return aggressive; }
    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }
    public float getPathfindingMalus(PathType type) { return pathfindingMalus.getOrDefault(type, type.getMalus()); }
    public void setPathfindingMalus(PathType type, float malus) { pathfindingMalus.put(type, malus); }
    public int getMaxHeadXRot() { return 40; }
    public int getHeadRotSpeed() { return 10; }

    /** Posts LivingChangeTargetEvent; cancelled: the old target stays, else the event's (possibly changed) target is taken. */
    public void setTarget(LivingEntity newTarget) {
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, newTarget));
        if (!event.isCanceled()) target = event.getNewAboutToBeSetTarget();
    }

    /** Turns body and pitch towards the entity's eyes, by at most the given degrees. */
    public void lookAt(Entity entity, float maxYRot, float maxXRot) {
        double dx = entity.getX() - getX(), dz = entity.getZ() - getZ(), dy = entity.getEyeY() - getEyeY();
        setXRot(LookControl.rotateTowards(getXRot(), (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))), maxXRot));
        setYRot(LookControl.rotateTowards(getYRot(), (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F, maxYRot));
    }

    /** Hits the target with ATTACK_DAMAGE (damage source mob_attack). */
    public boolean doHurtTarget(Entity target) {
        return target.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** Within melee reach: the boxes overlap once this one is widened by about 0.83 blocks. */
    public boolean isWithinMeleeAttackRange(LivingEntity entity) {
        double reach = Math.sqrt(2.04) - 0.6;
        return getBoundingBox().inflate(reach, 0.0, reach).intersects(entity.getBoundingBox());
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    /** Worn items drop only by the game's default chance (0.085 each), and only when a player hurt the mob lately. */
    @Override
    protected List<ItemStack> takeDeathDrops() {
        List<ItemStack> stacks = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (getItemBySlot(slot).isEmpty() || getLastHurtByPlayer() == null || random.nextFloat() >= 0.085F) continue;
            stacks.add(getItemBySlot(slot));
            setItemSlot(slot, ItemStack.EMPTY);
        }
        return stacks;
    }

    /** A lead leashes a mob that is not an enemy; a name tag with a name of its own names the mob; nothing else happens. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.is(Items.LEAD) && !isLeashed() && !(this instanceof net.minecraft.world.entity.monster.Enemy)) {
            leashHolder = player;
            stack.shrink(1);
            return InteractionResult.SUCCESS;
        }
        Component name = stack.getHoverName();
        if (!stack.is(Items.NAME_TAG) || name.getString().equals(Component.translatable(stack.getItem().getDescriptionId()).getString())) {
            return InteractionResult.PASS;
        }
        setCustomName(name.copy());
        if (!player.getAbilities().instabuild) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    /** GENERIC_AMBIENT unless the mob has its own (null: silent). */
    public SoundEvent getAmbientSound() { return SoundEvents.GENERIC_AMBIENT; }

    /** level().playSound(null, this, ...), which posts PlayLevelSoundEvent.AtEntity. */
    public void playAmbientSound() {
        // Unlike the game, where a mob without its own ambient sound returns null and stays
        // silent, this stub falls back to GENERIC_AMBIENT, and it plays at a fixed volume and
        // pitch of 1.0 instead of the mob's own volume and a randomly varied pitch.
        if (getAmbientSound() != null) level().playSound(null, this, getAmbientSound(), getSoundSource(), 1.0F, 1.0F);
    }

    /** Also the ambient sound: like the game, a 1/1000 chance that grows each tick, reset to -80 after a sound. */
    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive() && !level().isClientSide() && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -80;
            playAmbientSound();
        }
    }

    @Override
    protected void serverAiStep() {
        sensing.tick();
        // The game fully re-evaluates both selectors only every other tick and just ticks the
        // running goals in between; this stub runs them in full every tick.
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        customServerAiStep();
        moveControl.tick();
        lookControl.tick();
        yBodyRot = getYRot();
    }

    protected void customServerAiStep() { }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        CompoundTag items = new CompoundTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) items.put(slot.getName(), saveStack(getItemBySlot(slot)));
        tag.put("Equipment", items);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        for (EquipmentSlot slot : EquipmentSlot.values()) setItemSlot(slot, loadStack(tag.getCompound("Equipment").getCompound(slot.getName())));
    }
}
