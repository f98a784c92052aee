package com.zalvinix.ohmypets.util;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.ai.PetAIManager;
import com.zalvinix.ohmypets.entity.SittingDummyEntity;
import com.zalvinix.ohmypets.event.PetPortalHandler;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundForgetLevelChunkPacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Static helpers for pets. An entity counts as a pet only when its PET_DATA attachment is present
 * and reports tamed.
 */
public class PetUtils {
    public static Component getPetDisplayName(Mob mob) {
        // Both checks are kept so a mob flagged as named but with no name object falls back to the
        // entity type's description.
        if (mob.hasCustomName() && mob.getCustomName() != null) {
            return mob.getCustomName();
        }
        return mob.getType().getDescription();
    }
    
    /**
     * Empty for a null entity, for missing data, and for data that exists but is not tamed, so an
     * untamed attachment is treated the same as none.
     */
    public static Optional<PetData> getPetData(Entity entity) {
        if (entity == null) return Optional.empty();
        PetData data = entity.getData(PetAttachments.PET_DATA);
        if (data != null && data.isTamed()) {
            return Optional.of(data);
        }
        return Optional.empty();
    }
    
    public static boolean isPet(Entity entity) {
        return getPetData(entity).isPresent();
    }
    
    /**
     * Teleport pet to owner, finding a safe location if needed
     */
    public static void teleportToOwner(Mob pet, Player owner) {
        Vec3 ownerPos = owner.position();
        // The search runs in the owner's level using the pet's current bounding box, even when the
        // pet is still in another dimension.
        BlockPos targetPos = findSafeTeleportLocation(owner.level(), ownerPos, pet);
        
        if (targetPos == null) {
            targetPos = BlockPos.containing(ownerPos);
        }
        
        // If pet is in a different dimension, perform dimension change
        if (pet.level() != owner.level()) {
            if (owner.level() instanceof ServerLevel targetLevel) {
                // The +0.5 on X and Z centres the pet on the block while Y stays at the block's
                // bottom face. Example: block (10, 64, -3) gives (10.5, 64.0, -2.5).
                Vec3 newPos = new Vec3(targetPos.getX() + 0.5, targetPos.getY(), targetPos.getZ() + 0.5);
                
                // Create DimensionTransition for entity portal travel
                DimensionTransition transition = new DimensionTransition(
                        targetLevel,
                        newPos,
                        Vec3.ZERO,
                        pet.getYRot(),
                        pet.getXRot(),
                        false,
                        DimensionTransition.DO_NOTHING // No post-portal action
                );
                
                // Serialize PetData to NBT before dimension change so it can be copied to the new entity
                PetData originalPetData = pet.getData(PetAttachments.PET_DATA);
                // PetData is serialized from the pet before the move, using the old level's
                // registries, and rebuilt from NBT afterwards instead of reusing the old object.
                // If the pet has no data, nothing is restored and the warning branch below runs.
                CompoundTag petDataNBT = null;
                if (originalPetData != null) {
                    petDataNBT = originalPetData.serializeNBT(pet.level().registryAccess());
                    OhMyPets.LOGGER.debug("Serialized PetData to NBT before dimension change: {} items in inventory", 
                            originalPetData.getInventory().getContainerSize());
                }
                
                // Allow dimension travel for this pet (bypass portal handler restriction)
                PetPortalHandler.allowDimensionTravel(pet.getUUID());
                
                // Perform the dimension change using changeDimension
                Entity newEntity = pet.changeDimension(transition);
                
                // Restore the PetData on the new entity from the saved NBT
                if (newEntity instanceof Mob newPet && petDataNBT != null) {
                    // The copy is deserialized with the destination level's registries. A null
                    // result from changeDimension, or a non-Mob result, fails the instanceof and
                    // goes to the warning branch.
                    PetData newPetData = new PetData();
                    newPetData.deserializeNBT(newPet.level().registryAccess(), petDataNBT);
                    newPet.setData(PetAttachments.PET_DATA, newPetData);
                    
                    // Set portal cooldown to prevent portal travel unless enabled in config
                    if (!Config.ALLOW_PORTAL_TRAVEL.get()) {
                        // The cooldown counts down once per tick, so Integer.MAX_VALUE blocks
                        // portal use for about 2.1 billion ticks, roughly 3.4 years at 20 ticks
                        // per second. It is set only when the data copy succeeded.
                        newPet.setPortalCooldown(Integer.MAX_VALUE);
                        OhMyPets.LOGGER.debug("Set portal cooldown for pet {} after dimension change", newPet.getUUID());
                    }
                    
                    OhMyPets.LOGGER.debug("Copied PetData to new entity {} in dimension {} with {} items", 
                            newPet.getUUID(), targetLevel.dimension().location(), newPetData.getInventory().getContainerSize());
                } else {
                    OhMyPets.LOGGER.warn("Failed to copy PetData after dimension change: newEntity={}, petDataNBT={}", newEntity, petDataNBT);
                }
            }
        } else {
            // Same dimension - use existing teleportTo method
            pet.teleportTo(targetPos.getX() + 0.5, targetPos.getY(), targetPos.getZ() + 0.5);
            // Motion and fall distance are zeroed so momentum or a pending fall-damage total does
            // not carry over to the new spot.
            pet.setDeltaMovement(Vec3.ZERO);
            pet.fallDistance = 0;
            
            // Force a chunk reload for the owner after teleporting the pet
            // Chunk operations are delayed to run after the entity teleportation
            if (pet.level() instanceof ServerLevel serverLevel && owner instanceof ServerPlayer serverPlayer) {
                // Capture final position for use in lambdas (targetPos is reassigned, so we need a final copy)
                final BlockPos finalTargetPos = targetPos;
                
                // Use a tick task with delay to run chunk operations after entity teleportation completes
                serverLevel.getServer().tell(new net.minecraft.server.TickTask(
                    serverLevel.getServer().getTickCount() + 1,
                    () -> {
                        // The chunk is looked up from where the pet is when this task runs, not
                        // from targetPos. The log below still reports targetPos.
                        LevelChunk chunk = serverLevel.getChunkAt(pet.blockPosition());
                        // The same LevelChunk object is captured and sent in the later task, after
                        // the forget packet, so the client drops its copy before receiving fresh
                        // data. The second task's tick is counted from when the first task runs.
                        ChunkPos chunkPos = chunk.getPos();
                        
                        // First, forget the chunk to clear any cached data
                        serverPlayer.connection.send(new ClientboundForgetLevelChunkPacket(chunkPos));
                        
                        // Then, in a later tick, send the chunk data to force a fresh reload
                        serverLevel.getServer().tell(new net.minecraft.server.TickTask(
                            serverLevel.getServer().getTickCount() + 2,
                            () -> {
                                // Send the chunk data to force reload
                                serverPlayer.connection.send(new ClientboundLevelChunkWithLightPacket(
                                    chunk,
                                    serverLevel.getLightEngine(),
                                    null,
                                    null
                                ));
                                
                                OhMyPets.LOGGER.debug("Forced chunk reload for pet {} at chunk ({}, {}) position ({}, {}, {})", 
                                        pet.getUUID(), chunkPos.x, chunkPos.z, finalTargetPos.getX(), finalTargetPos.getY(), finalTargetPos.getZ());
                            }
                        ));
                        
                        // This is logged once the resend has been scheduled but before it has run.
                        OhMyPets.LOGGER.debug("Initiated chunk reload sequence for pet {}", pet.getUUID());
                    }
                ));
            }
        }
    }
    
    /**
     * Find a safe location near the target position for teleporting the pet.
     * Searches in expanding rings around the target position.
     * 
     * @param level The level to search in
     * @param targetPos The target position to teleport near
     * @param pet The pet entity to check safety for
     * @return A safe BlockPos, or the target block position if no safe location found within search range
     */
    private static BlockPos findSafeTeleportLocation(Level level, Vec3 targetPos, Mob pet) {
        // The owner's block position, returned unchanged when no candidate passes, so callers
        // never get null from this method.
        BlockPos centerPos = BlockPos.containing(targetPos);
        
        // Search in expanding rings
        // Start from center, then expand outward
        for (int r = 0; r <= 2; r++) {
            // Search order: for each radius 0, 1, 2, test offset y=0 first, then +y before -y. At
            // a given distance, higher spots win over lower ones. The whole search covers a 5x5
            // square from two blocks below to two blocks above.
            for (int y = 0; y <= 2; y++) {
                // Check positions at this ring/height
                if (tryPositionsInRadius(level, centerPos, pet, r, y)) {
                    // Found a ring with safe positions
                    BlockPos found = findInRadius(level, centerPos, pet, r, y);
                    // Both helpers scan the same cells in the same order with the same test, so
                    // this returns the cell that made the check succeed.
                    if (found != null) {
                        return found;
                    }
                }
                
                // Also check with negative y offset
                if (y > 0 && tryPositionsInRadius(level, centerPos, pet, r, -y)) {
                    BlockPos found = findInRadius(level, centerPos, pet, r, -y);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        
        // If no safe location found, return the original position as fallback
        return centerPos;
    }
    
    /**
     * Check if any positions at the given radius ring and y-offset are safe
     */
    private static boolean tryPositionsInRadius(Level level, BlockPos center, Mob pet, int radius, int yOffset) {
        // Radius 0 tests only the centre. Larger radii test only the square's border, for example
        // 8 cells at radius 1 and 16 at radius 2.
        if (radius == 0) {
            // Check exact center
            return isSafeLocation(level, center.offset(0, yOffset, 0), pet);
        }
        
        // Check positions on the ring (at least one position needs to be safe)
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Only check positions on the ring perimeter
                if (Math.abs(dx) == radius || Math.abs(dz) == radius) {
                    BlockPos pos = center.offset(dx, yOffset, dz);
                    if (isSafeLocation(level, pos, pet)) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * Find the first safe position at the given radius ring and y-offset
     */
    private static BlockPos findInRadius(Level level, BlockPos center, Mob pet, int radius, int yOffset) {
        // Cells are scanned with dx from -radius upward and dz nested inside, so among several
        // safe cells the one with the lowest dx, then lowest dz, is chosen.
        if (radius == 0) {
            BlockPos pos = center.offset(0, yOffset, 0);
            return isSafeLocation(level, pos, pet) ? pos : null;
        }
        
        // Find safe position on the ring
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (Math.abs(dx) == radius || Math.abs(dz) == radius) {
                    BlockPos pos = center.offset(dx, yOffset, dz);
                    if (isSafeLocation(level, pos, pet)) {
                        return pos;
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Check if a location is safe for the pet to stand at.
     * Checks blocks in a volume around the pet's position based on its size.
     * Safe means:
     * - All blocks in the pet's bounding volume must be passable (air, water, etc.)
     * - No dangerous blocks (lava, fire, etc.) in the pet's volume or directly beneath
     * - The block directly beneath the center must be solid and landable (no portal blocks)
     * - Must not be inside portal blocks (nether portal, end portal, etc.)
     * 
     * @param level The level to check in
     * @param feetPos The position where the pet's feet would be (bottom of bounding box)
     * @param pet The pet entity to get dimensions from
     * @return true if the location is safe, false otherwise
     */
    private static boolean isSafeLocation(Level level, BlockPos feetPos, Mob pet) {
        // Get pet's bounding box dimensions
        net.minecraft.world.phys.AABB boundingBox = pet.getBoundingBox();
        // The live bounding box is used, so the pet's size and pose when this is called decide how
        // much room is needed.
        double petHeight = boundingBox.getYsize();
        // Both the ground square and the footprint come from the wider horizontal side.
        double petWidth = Math.max(boundingBox.getXsize(), boundingBox.getZsize());
        
        // Calculate how many blocks tall the pet is (round up), plus one block of headroom
        int blocksHigh = (int) Math.ceil(petHeight) + 1;
        // Calculate how many blocks in each horizontal direction from center
        int horizontalRadius = (int) Math.ceil(petWidth / 2.0);
        
        // Check the layer directly beneath the pet first
        for (int dx = -horizontalRadius; dx <= horizontalRadius; dx++) {
            // Only the block under the centre has to be landable. The other cells under the
            // footprint only have to avoid danger, so a wide pet may hang over an edge or gap.
            for (int dz = -horizontalRadius; dz <= horizontalRadius; dz++) {
                BlockPos groundPos = feetPos.offset(dx, -1, dz);
                BlockState groundState = level.getBlockState(groundPos);
                
                // Directly beneath block must be landable and not portal
                if (dx == 0 && dz == 0) {
                    // Center position (directly under pet's center) must be solid and landable
                    if (!isLandableBlock(level, groundPos, groundState)) {
                        return false;
                    }
                } else {
                    // Other positions can be passable as long as they're not dangerous
                    if (isDangerousBlock(groundState)) {
                        return false;
                    }
                }
            }
        }
        
        // Check all blocks in the pet's bounding volume
        // The volume extends from feetPos upward by blocksHigh blocks
        for (int dy = 0; dy < blocksHigh; dy++) {
            // Example: width 0.6 gives horizontalRadius ceil(0.3) = 1, so the ground check covers
            // a 3x3 square.
            for (int dx = -horizontalRadius; dx <= horizontalRadius; dx++) {
                for (int dz = -horizontalRadius; dz <= horizontalRadius; dz++) {
                    // Check if this position is within the pet's footprint (not just corners)
                    double distFromCenter = Math.sqrt(dx * dx + dz * dz);
                    // The volume uses a disc of radius width/2 + 0.5, narrower than the ground
                    // square. For width 0.6 the limit is 0.8, so even (1,0) at distance 1.0 is
                    // skipped and only the centre column is tested. For width 1.4 the limit is
                    // 1.2, so orthogonal neighbours are tested and diagonals at 1.414 are not,
                    // giving a plus shape.
                    if (distFromCenter > (petWidth / 2.0) + 0.5) {
                        continue; // Skip positions outside the pet's footprint
                    }
                    
                    BlockPos checkPos = feetPos.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(checkPos);
                    
                    // All blocks in the pet's volume must be passable and safe
                    if (!isPassableAndSafe(level, checkPos, state)) {
                        return false;
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * Check if a block is landable (suitable for having a pet stand on it).
     * Landable blocks: solid collision shape, not dangerous, not portal blocks
     */
    private static boolean isLandableBlock(Level level, BlockPos pos, BlockState state) {
        // Check for dangerous blocks
        if (isDangerousBlock(state)) {
            return false;
        }
        
        // Check for portal blocks
        if (isPortalBlock(state)) {
            return false;
        }
        
        // Block must have a solid collision shape (landable)
        // Non-full blocks (slabs, stairs) can be landable if they have a collision shape
        VoxelShape collisionShape = state.getCollisionShape(level, pos);
        // Any non-empty collision shape counts, so slabs and stairs qualify. Blocks with no
        // collision shape, such as water, do not, so a spot above open water never passes.
        if (collisionShape.isEmpty()) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Check if a block is safe for the pet to occupy (passable and not dangerous, not a portal block)
     */
    private static boolean isPassableAndSafe(Level level, BlockPos pos, BlockState state) {
        // Check for dangerous blocks
        if (isDangerousBlock(state)) {
            return false;
        }
        
        // Check for portal blocks
        if (isPortalBlock(state)) {
            return false;
        }
        
        // Check passability using collision shape
        VoxelShape collisionShape = state.getCollisionShape(level, pos);
        // Only blocks with an empty collision shape may occupy the volume, so even a slab inside
        // the pet's space rejects the spot. Water and other shape-less blocks pass unless listed
        // as dangerous or portal.
        return collisionShape.isEmpty();
    }
    
    /**
     * Check if a block state is a portal block (nether portal, end portal, etc.)
     */
    private static boolean isPortalBlock(BlockState state) {
        // Nether portal
        if (state.is(Blocks.NETHER_PORTAL)) {
            return true;
        }
        
        // End portal
        if (state.is(Blocks.END_PORTAL)) {
            return true;
        }
        
        // End gateway
        if (state.is(Blocks.END_GATEWAY)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Check if a block state is dangerous (lava, fire, etc.)
     */
    private static boolean isDangerousBlock(BlockState state) {
        // Lava
        if (state.is(Blocks.LAVA)) {
            return true;
        }
        
        // Fire (fire, soul fire)
        if (state.is(BlockTags.FIRE)) {
            return true;
        }
        
        // Magma blocks
        if (state.is(Blocks.MAGMA_BLOCK)) {
            return true;
        }
        
        // Cactus
        if (state.is(Blocks.CACTUS)) {
            return true;
        }
        
        // Sweet berry bush
        if (state.is(Blocks.SWEET_BERRY_BUSH)) {
            return true;
        }
        
        // Wither rose
        if (state.is(Blocks.WITHER_ROSE)) {
            return true;
        }
        
        // Campfire
        if (state.is(BlockTags.CAMPFIRES)) {
            return true;
        }
        
        // Powder snow (can trap entities)
        if (state.is(Blocks.POWDER_SNOW)) {
            // Powder snow is rejected both as ground and inside the volume.
            return true;
        }
        
        return false;
    }
    
    /**
     * Check if pet should be teleported.
     * Returns true if:
     * - Pet is in a different dimension than the owner, OR
     * - Pet is in the same dimension but distance exceeds the configured teleport distance
     * Returns false if pet is riding something or being ridden.
     */
    public static boolean shouldTeleport(Mob pet, Player owner) {
        // Don't teleport if pet is riding or being ridden
        if (pet.isVehicle() || pet.isPassenger()) {
            // A pet that is riding or carrying something is never teleported, even when it is in
            // another dimension from the owner.
            return false;
        }
        
        // Check if pet is in a different dimension
        if (pet.level() != owner.level()) {
            return true;
        }
        
        // Pet is in same dimension - check distance
        double distance = pet.distanceToSqr(owner);
        double maxDistance = Config.TELEPORT_DISTANCE.get();
        return distance > maxDistance * maxDistance;
    }
    
    /**
     * Get the owner player for a pet entity
     */
    public static Optional<Player> getOwner(Entity entity) {
        return getPetData(entity).flatMap(data -> {
            Level level = entity.level();
            // On a client level this always yields empty, even for a tamed pet.
            if (level instanceof ServerLevel serverLevel) {
                return data.getOwner(serverLevel);
            }
            return Optional.empty();
        });
    }
    
    /**
     * Check if a player is the owner of a pet
     */
    public static boolean isOwner(Entity entity, Player player) {
        // False when the entity is not a tamed pet.
        return getPetData(entity).map(data -> data.isOwner(player)).orElse(false);
    }

    /**
     * Release a TAMED pet, returning it to the wild
     * 
     * This method:
     * - Clears the sitting state if the pet is sitting
     * - Removes the pet's AI
     * - Clears equipment and inventory (drops items on ground)
     * - Resets stats to entity defaults
     * - Resets custom name
     * - Resets PetData to default state
     * - Sets as untamed with no owner
     * - Removes from owner's pet registry
     * - Clears target
     * - Spawns smoke particles for visual effect
     */
    public static void releasePet(Mob mob, Player owner) {
        OhMyPets.LOGGER.info("Releasing pet {} (type: {}) owned by {}", 
            mob.getUUID(), 
            mob.getType().getDescription().getString(),
            owner.getName().getString());

        // Get pet data before we clear it
        PetData petData = mob.getData(PetAttachments.PET_DATA);
        
        // Clear sitting state if pet is sitting
        if (petData != null && petData.isSitting()) {
            OhMyPets.LOGGER.debug("Pet is sitting, clearing sitting state before release");
            
            // Clear PetData sitting state
            petData.setSitting(false);
            mob.setData(PetAttachments.PET_DATA, petData);
            
            // Clear vanilla entity sitting state
            if (mob instanceof TamableAnimal tamable) {
                // Both the sit order and the sitting pose are cleared so the animal neither stays
                // posed nor sits again from the order.
                tamable.setOrderedToSit(false);
                tamable.setInSittingPose(false);
                OhMyPets.LOGGER.debug("Cleared TamableAnimal sitting state");
            } else if (mob.isPassenger() && mob.getVehicle() instanceof SittingDummyEntity) {
                // Pet is riding a SittingDummyEntity, dismount it
                mob.stopRiding();
                OhMyPets.LOGGER.debug("Dismounted pet from sitting dummy entity");
            }
        }

        // Remove the pet's AI
        PetAIManager.removePetAI(mob);

        // Clear inventory and drop items on ground
        if (petData != null) {
            SimpleContainer inventory = petData.getInventory();
            int droppedCount = 0;
            
            // Drop all items on the ground from the internal inventory
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                // A copy is dropped because the container is cleared right after, which keeps the
                // ground item apart from the emptied slot.
                ItemStack stack = inventory.getItem(i);
                if (!stack.isEmpty()) {
                    // Drop the item on the ground
                    ItemEntity itemEntity = new ItemEntity(
                        mob.level(),
                        mob.getX(),
                        mob.getY(),
                        mob.getZ(),
                        stack.copy()
                    );
                    mob.level().addFreshEntity(itemEntity);
                    droppedCount++;
                }
            }
            
            // Clear the inventory (removes all items)
            inventory.clearContent();
            
            // Clear vanilla equipment slots directly
            mob.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
            mob.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
            mob.setItemSlot(EquipmentSlot.LEGS, ItemStack.EMPTY);
            mob.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
            // These slots are emptied, not dropped. Only the PetData container contents end up on
            // the ground.
            mob.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
            
            if (droppedCount > 0) {
                OhMyPets.LOGGER.debug("Dropped {} items from pet inventory", droppedCount);
            }
        }

        // Reset stats to entity defaults FIRST (before resetting PetData)
        if (petData != null) {
            // Default fallback values (only used if entity doesn't have defined attributes)
            double defaultMaxHealth = 20.0; // Default fallback
            // These fallbacks stay in effect when the type has no registered supplier, lacks the
            // attribute, or the unchecked cast or lookup throws.
            double defaultMovementSpeed = 0.2; // Default fallback
            
            // Try to get default attributes from DefaultAttributes
            // Note: getSupplier can return null for some entities, but that's okay - we have fallbacks
            try {
                net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.LivingEntity> entityType = 
                    (net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.LivingEntity>) mob.getType();
                net.minecraft.world.entity.ai.attributes.AttributeSupplier defaultAttributes = 
                    net.minecraft.world.entity.ai.attributes.DefaultAttributes.getSupplier(entityType);
                
                if (defaultAttributes != null) {
                    if (defaultAttributes.hasAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH)) {
                        defaultMaxHealth = defaultAttributes.getBaseValue(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
                        OhMyPets.LOGGER.debug("Got default max health from DefaultAttributes: {}", defaultMaxHealth);
                    }
                    
                    if (defaultAttributes.hasAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED)) {
                        defaultMovementSpeed = defaultAttributes.getBaseValue(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);
                        OhMyPets.LOGGER.debug("Got default movement speed from DefaultAttributes: {}", defaultMovementSpeed);
                    }
                }
            } catch (Exception e) {
                OhMyPets.LOGGER.warn("Could not get default attributes for {}, using fallback", mob.getType().getDescription().getString(), e);
            }
            
            // Always reset stats to entity defaults (override PetData defaults)
            petData.resetStats(defaultMaxHealth, 
                             Config.INITIAL_HEALTH_REGEN_COOLDOWN.get(),
                             Config.INITIAL_ATTACK_DAMAGE.get(),
                             Config.INITIAL_ATTACK_COOLDOWN.get(),
                             defaultMovementSpeed);
            
            // Apply reset stats to entity
            petData.applyStatsToEntity(mob);
            // Stats are reset while the old PetData is still attached and are applied to the
            // entity before that data is replaced.
            OhMyPets.LOGGER.debug("Reset stats to entity defaults");
            
            // Adjust current health if it exceeds new max
            float currentHealth = mob.getHealth();
            // Lowering max health does not lower current health here, so it is clamped. Example: a
            // pet at 36 health whose default max is 20 drops to 20.
            if (currentHealth > defaultMaxHealth) {
                mob.setHealth((float) defaultMaxHealth);
                OhMyPets.LOGGER.debug("Adjusted health from {} to {}", currentHealth, defaultMaxHealth);
            }
        }

        // Reset custom name
        mob.setCustomName(null);
        mob.setCustomNameVisible(false);

        // Reset pet data to default state
        PetData emptyData = new PetData();
        // A brand-new PetData replaces the old one, dropping every remaining pet field at once.
        mob.setData(PetAttachments.PET_DATA, emptyData);

        // Clear vanilla tame state
        if (mob instanceof TamableAnimal tamable) {
            tamable.setTame(false, false);
            tamable.setOwnerUUID(null);
            OhMyPets.LOGGER.debug("Cleared vanilla TamableAnimal tame state");
        }

        // Remove from owner's pet registry
        if (owner.level() instanceof ServerLevel) {
            // The owner's registry is only changed on the server side, keyed by the mob's UUID.
            PlayerPetRegistry registry = owner.getData(PetAttachments.PLAYER_PET_REGISTRY);
            registry.removePet(mob.getUUID());
            OhMyPets.LOGGER.debug("Removed pet from registry for player {}", owner.getName().getString());
        }

        // Clear target
        mob.setTarget(null);

        // Add visual effect - smoke particles
        if (mob.level() instanceof ServerLevel serverLevel) {
            // Seven smoke particles, each sent with count 1 and zero speed, placed at eye height
            // with a small Gaussian jitter (standard deviation 0.02 blocks).
            for (int i = 0; i < 7; ++i) {
                double offsetX = mob.getRandom().nextGaussian() * 0.02;
                double offsetY = mob.getRandom().nextGaussian() * 0.02;
                double offsetZ = mob.getRandom().nextGaussian() * 0.02;
                serverLevel.sendParticles(
                    ParticleTypes.SMOKE,
                    mob.getX() + offsetX,
                    mob.getEyeY() + offsetY,
                    mob.getZ() + offsetZ,
                    1,
                    0, 0, 0,
                    0
                );
            }
        }

        OhMyPets.LOGGER.info("Pet {} has been released successfully", mob.getUUID());
    }
}
