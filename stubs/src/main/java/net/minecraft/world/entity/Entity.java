// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IEntityExtension;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;

/**
 * An entity: position, motion, box from its type's size, block collision (y, x, z, with step-up), riding (a
 * passenger sits on top of its vehicle), fire and lava, portal cooldown, custom name, save/load with attachments.
 * tick() is the base tick only, like the game: living entities, items and arrows move themselves.
 */
public abstract class Entity extends AttachmentHolder implements IEntityExtension {
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();
    private final EntityType<?> type;
    private Level level;
    private final int id = COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    /**
     * Seeded from the entity id, so randomness repeats when entities are made in the same order;
     * the game gives each entity an unseeded source.
     */
    protected final RandomSource random = RandomSource.create(id * 341873128712L);
    private double x, y, z;
    private float yRot, xRot;
    public float yRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private boolean onGround, noGravity, shiftKeyDown, customNameVisible;
    public boolean horizontalCollision;
    public int tickCount;
    public float fallDistance;
    private int remainingFireTicks, portalCooldown;
    private Component customName;
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        setPos(0, 0, 0);
        defineSynchedData(new SynchedEntityData.Builder());
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    protected void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }
    public MinecraftServer getServer() { return level instanceof ServerLevel sl ? sl.getServer() : null; }
    public DamageSources damageSources() { return DAMAGE_SOURCES; }
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
    /** Entities other than players ignore messages. */
    public void sendSystemMessage(Component message) { }

    // ---- position and motion ----
    public Vec3 position() { return new Vec3(x, y, z); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getY(double scale) { return y + getBbHeight() * scale; }
    public double getEyeY() { return y + type.getEyeHeight(); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }
    public AABB getBoundingBox() { return bb; }
    /**
     * Width and height come from the type alone, with no change for pose or baby scale as in the
     * game.
     */
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public boolean onGround() { return onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public float maxUpStep() { return 0.0F; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float w = getBbWidth() / 2.0F;
        bb = new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRotO = yRot;
        this.xRot = xRot;
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
        for (Entity p : passengers) positionRider(p);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }

    /** Moves by the vector, stopped by blocks' collision boxes; on the ground it steps up to maxUpStep(). */
    public void move(MoverType moverType, Vec3 m) {
        // moverType is ignored, and there is no cobweb slowdown or piston limit as in the game's
        // move.
        float step = maxUpStep();
        // Only blocks are gathered; the game also collides with entities that have a collision
        // shape, such as boats.
        List<AABB> boxes = blockBoxes(bb.expandTowards(m).inflate(0, step, 0).inflate(1.0E-7));
        Vec3 done = collide(boxes, bb, m);
        boolean xHit = done.x != m.x, zHit = done.z != m.z;
        if ((xHit || zHit) && step > 0 && (onGround || (m.y < 0 && done.y != m.y))) {
            Vec3 up = collide(boxes, bb, new Vec3(m.x, step, m.z));
            Vec3 stepped = up.add(collide(boxes, bb.move(up), new Vec3(0, -up.y + Math.min(m.y, 0), 0)));
            if (stepped.horizontalDistanceSqr() > done.horizontalDistanceSqr() + 1.0E-7) done = stepped;
        }
        setPos(x + done.x, y + done.y, z + done.z);
        for (Entity p : passengers) positionRider(p);
        xHit = done.x != m.x;
        zHit = done.z != m.z;
        horizontalCollision = xHit || zHit;
        boolean yHit = done.y != m.y;
        onGround = yHit && m.y < 0;
        if (onGround) {
            checkFallDamage(fallDistance);
            fallDistance = 0;
        } else if (done.y < 0) {
            fallDistance -= (float) done.y;
        }
        deltaMovement = new Vec3(xHit ? 0 : deltaMovement.x, yHit ? 0 : deltaMovement.y, zHit ? 0 : deltaMovement.z);
    }

    /** Living entities take fall damage on landing. */
    protected void checkFallDamage(float distance) { }

    /** One step of free movement: move by the motion, then gravity and drag (0.91; 0.546 on the ground). */
    protected void travelPhysics(double gravity) {
        move(MoverType.SELF, deltaMovement);
        Vec3 m = deltaMovement;
        // Ground drag is always 0.546, the game's figure for ordinary blocks (0.6 friction times
        // 0.91); ice gives the same here.
        double f = onGround ? 0.546 : 0.91;
        setDeltaMovement(m.x * f, (noGravity ? m.y : m.y - gravity) * 0.98, m.z * f);
    }

    private List<AABB> blockBoxes(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        for (int bx = (int) Math.floor(area.minX); bx <= (int) Math.floor(area.maxX); bx++)
            for (int by = (int) Math.floor(area.minY); by <= (int) Math.floor(area.maxY); by++)
                for (int bz = (int) Math.floor(area.minZ); bz <= (int) Math.floor(area.maxZ); bz++) {
                    AABB b = blockBox(new BlockPos(bx, by, bz));
                    if (b != null) boxes.add(b);
                }
        return boxes;
    }

    private AABB blockBox(BlockPos pos) {
        VoxelShape shape = level.getBlockState(pos).getCollisionShape(level, pos);
        // A block collides as one box around its whole shape, so a stair blocks like a full cube;
        // the game tests each part.
        return shape.isEmpty() ? null : shape.bounds().move(pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * Order is always y, x, z; the game clips z before x when the z movement is the larger, so
     * sliding into corners can end differently.
     */
    private static Vec3 collide(List<AABB> boxes, AABB b, Vec3 m) {
        double dy = m.y, dx = m.x, dz = m.z;
        for (AABB o : boxes) if (over(o.minX, o.maxX, b.minX, b.maxX) && over(o.minZ, o.maxZ, b.minZ, b.maxZ)) dy = clip(dy, o.minY, o.maxY, b.minY, b.maxY);
        b = b.move(0, dy, 0);
        for (AABB o : boxes) if (over(o.minY, o.maxY, b.minY, b.maxY) && over(o.minZ, o.maxZ, b.minZ, b.maxZ)) dx = clip(dx, o.minX, o.maxX, b.minX, b.maxX);
        b = b.move(dx, 0, 0);
        for (AABB o : boxes) if (over(o.minX, o.maxX, b.minX, b.maxX) && over(o.minY, o.maxY, b.minY, b.maxY)) dz = clip(dz, o.minZ, o.maxZ, b.minZ, b.maxZ);
        return new Vec3(dx, dy, dz);
    }

    private static boolean over(double oMin, double oMax, double min, double max) { return oMin < max - 1.0E-7 && oMax > min + 1.0E-7; }

    private static double clip(double d, double oMin, double oMax, double min, double max) {
        if (d > 0 && oMin >= max - 1.0E-7) return Math.min(d, oMin - max);
        if (d < 0 && oMax <= min + 1.0E-7) return Math.max(d, oMax - min);
        return d;
    }

    /** Fraction (0..1) of the way from a to b where a block's collision box is first met; 1 if none. */
    public double blockHitFraction(Vec3 a, Vec3 b) {
        Vec3 d = b.subtract(a);
        int steps = Math.max(1, (int) Math.ceil(d.length() / 0.05));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = a.add(d.scale((double) i / steps));
            AABB box = blockBox(BlockPos.containing(p));
            if (box != null && box.contains(p)) return (double) i / steps;
        }
        return 1.0;
    }

    private BlockState feetState() { return level.getBlockState(blockPosition()); }
    /**
     * Only the water block at the feet counts; the game tests the whole box against the water
     * fluid, so waterlogged blocks count there too.
     */
    public boolean isInWater() { return feetState().is(Blocks.WATER); }
    public boolean isInWaterOrBubble() { return isInWater(); }

    // ---- ticking ----
    public void tick() { baseTick(); }

    /** Tick count, riding upkeep, portal cooldown, nether portals, lava and fire blocks, burning (1 damage a second). */
    public void baseTick() {
        tickCount++;
        yRotO = yRot;
        passengers.removeIf(p -> p.isRemoved() || p.vehicle != this);
        if (vehicle != null && (vehicle.isRemoved() || !vehicle.passengers.contains(this))) stopRiding();
        if (vehicle != null) {
            deltaMovement = Vec3.ZERO;
            vehicle.positionRider(this);
        }
        if (portalCooldown > 0) portalCooldown--;
        if (level.isClientSide()) return;
        BlockState state = feetState();
        if (state.is(Blocks.NETHER_PORTAL) && !(this instanceof Player) && vehicle == null && level instanceof ServerLevel here) {
            // In a nether portal a non-player goes at once, to the same spot in the other level, unless on cooldown
            // (the game's 300 ticks, renewed while it stays in the portal, set before the trip whether or not it goes)
            boolean ready = portalCooldown == 0;
            portalCooldown = 300;
            // No portal is found or built at the far end, and x and z are not scaled by 8 as in
            // the game.
            if (ready) changeDimension(new DimensionTransition(here.getServer().getLevel(here.dimension() == Level.NETHER ? Level.OVERWORLD : Level.NETHER),
                    position(), Vec3.ZERO, yRot, xRot, false, DimensionTransition.DO_NOTHING));
            if (isRemoved()) return;
        }
        if (fireImmune()) {
            remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            return;
        }
        if (state.is(Blocks.LAVA)) {
            igniteForSeconds(15);
            hurt(damageSources().lava(), 4.0F);
        } else if (state.is(BlockTags.FIRE)) {
            igniteForSeconds(8);
            // Every block in the fire tag deals 1 here; in the game soul fire deals 2.
            hurt(damageSources().inFire(), 1.0F);
        } else if (state.is(Blocks.WATER)) {
            // Only a water block at the feet puts the fire out; in the game rain, bubble columns
            // and powder snow do too.
            clearFire();
        }
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0 && !state.is(Blocks.LAVA)) hurt(damageSources().onFire(), 1.0F);
            remainingFireTicks--;
        }
    }

    public boolean fireImmune() { return type.fireImmune(); }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20)); }
    public void clearFire() { remainingFireTicks = 0; }
    public int getPortalCooldown() { return portalCooldown; }
    public void setPortalCooldown(int ticks) { portalCooldown = ticks; }

    /** EntityTravelToDimensionEvent; unless cancelled, a copy (same data and UUID) goes to the target level and this one is removed. */
    public Entity changeDimension(DimensionTransition t) {
        ServerLevel target = t.newLevel();
        if (isRemoved() || target == null) return null;
        if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, target.dimension())).isCanceled()) return null;
        Entity copy = type.create(target);
        if (copy == null) return null;
        // Passengers are put off and left in this level; in the game they travel along and are
        // seated again on the copy.
        ejectPassengers();
        stopRiding();
        copy.load(saveWithoutId(new CompoundTag()));
        copy.moveTo(t.pos().x, t.pos().y, t.pos().z, t.yRot(), t.xRot());
        copy.setDeltaMovement(t.speed());
        target.addFreshEntity(copy);
        remove(RemovalReason.CHANGED_DIMENSION);
        if (t.postDimensionTransition() != null) t.postDimensionTransition().onTransition(copy);
        return copy;
    }

    // ---- riding ----
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public boolean isPassenger() { return vehicle != null; }
    public Entity getVehicle() { return vehicle; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false); }
    protected boolean canRide(Entity vehicle) { return !isShiftKeyDown(); }
    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }

    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this || vehicle == this.vehicle || vehicle.isRemoved() || vehicle.level() != level) return false;
        for (Entity v = vehicle.vehicle; v != null; v = v.vehicle) if (v == this) return false;
        if (!force && (!canRide(vehicle) || !vehicle.canAddPassenger(this))) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    /** Off the vehicle, standing on top of it. */
    public void stopRiding() {
        Entity v = vehicle;
        if (v == null) return;
        vehicle = null;
        v.passengers.remove(this);
        // The rider always lands on top of the vehicle's box; the game's living entities look for
        // a free spot beside it.
        setPos(v.x, v.y + v.getBbHeight(), v.z);
    }

    public void ejectPassengers() { for (Entity p : List.copyOf(passengers)) p.stopRiding(); }

    /**
     * Every passenger sits at the vehicle's x and z on top of its box; the game places riders by
     * per-type attachment points.
     */
    protected void positionRider(Entity passenger) { passenger.setPos(x, y + getBbHeight(), z); }

    // ---- removal ----
    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        ejectPassengers();
        stopRiding();
        level.removeEntity(this);
    }

    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public boolean isAlive() { return !isRemoved(); }

    // ---- overridable properties ----
    public boolean hurt(DamageSource source, float amount) { return false; }
    public boolean isInvulnerable() { return false; }
    public boolean isPickable() { return false; }
    public boolean isPushable() { return false; }
    public boolean isInvisible() { return false; }
    public boolean isSpectator() { return false; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---- names ----
    public boolean hasCustomName() { return customName != null; }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public Component getName() { return customName != null ? customName : getTypeName(); }
    protected Component getTypeName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }

    // ---- save / load ----
    /** Writes the entity's data (not its type id) into the tag and returns it. The custom name is kept as plain text. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", doubles(x, y, z));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        tag.put("Rotation", doubles(yRot, xRot));
        tag.putFloat("FallDistance", fallDistance);
        tag.putInt("Fire", remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putUUID("UUID", uuid);
        if (customName != null) tag.putString("CustomName", customName.getString());
        tag.putBoolean("CustomNameVisible", customNameVisible);
        tag.putBoolean("NoGravity", noGravity);
        tag.putInt("PortalCooldown", portalCooldown);
        CompoundTag attachments = serializeAttachments(level.registryAccess());
        if (attachments != null) tag.put("neoforge:attachments", attachments);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        double[] pos = numbers(tag, "Pos", 3), motion = numbers(tag, "Motion", 3), rot = numbers(tag, "Rotation", 2);
        if (pos != null) setPos(pos[0], pos[1], pos[2]);
        // Motion is taken as saved; the game zeroes any axis whose size is above 10 on load.
        if (motion != null) setDeltaMovement(motion[0], motion[1], motion[2]);
        if (rot != null) moveTo(x, y, z, (float) rot[0], (float) rot[1]);
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getInt("Fire");
        onGround = tag.getBoolean("OnGround");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        customName = tag.contains("CustomName", Tag.TAG_STRING) ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        noGravity = tag.getBoolean("NoGravity");
        portalCooldown = tag.getInt("PortalCooldown");
        if (tag.contains("neoforge:attachments", Tag.TAG_COMPOUND)) deserializeAttachments(level.registryAccess(), tag.getCompound("neoforge:attachments"));
        readAdditionalSaveData(tag);
    }

    private static double[] numbers(CompoundTag tag, String key, int size) {
        ListTag list = tag.getList(key, Tag.TAG_DOUBLE);
        if (list.size() != size) return null;
        double[] values = new double[size];
        for (int i = 0; i < size; i++) values[i] = list.get(i) instanceof NumericTag n ? n.getAsDouble() : 0;
        return values;
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }

    @Override
    public String toString() {
        return String.format("%s['%s'/%d, %s, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), getName().getString(), id,
                level.dimension().location(), x, y, z);
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }
}
