package com.zalvinix.ohmypets.pet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.util.INBTSerializable;

/**
 * Persistent registry of all tamed pets owned by players
 * Supports dead pet tracking for respawn system
 */
public class PlayerPetRegistry implements INBTSerializable<CompoundTag> {
    
    /**
     * Information about a tracked pet
     */
    public static class PetInfo {
        /**
         * Identity of the entry; addPet keeps at most one PetInfo per UUID in the registry.
         */
        private final UUID petUUID;
        private ResourceKey<Level> dimension;
        private BlockPos lastKnownPosition;
        private boolean isDead;
        private long deathTime; // Time when pet died (milliseconds)
        private CompoundTag petNBT; // Full pet data for respawn
        private String customName; // Custom name if pet had one
        private String entityTypeId; // Pet's entity type for respawn
        private int petLevel; // Pet's level when it died (for respawn calculation)
        
        public PetInfo(UUID petUUID, ResourceKey<Level> dimension, BlockPos position) {
            this.petUUID = petUUID;
            this.dimension = dimension;
            this.lastKnownPosition = position;
            this.isDead = false;
            this.deathTime = 0;
            this.petNBT = null;
            this.customName = null;
            this.entityTypeId = null;
            // Level 1 stays in place until markAsDead records the real level. fromNBT also falls
            // back to 1 when PetLevel is absent.
            this.petLevel = 1; // Default level
        }
        
        public UUID getPetUUID() {
            return petUUID;
        }
        
        public ResourceKey<Level> getDimension() {
            return dimension;
        }
        
        public BlockPos getLastKnownPosition() {
            return lastKnownPosition;
        }
        
        public boolean isDead() {
            return isDead;
        }
        
        public long getDeathTime() {
            return deathTime;
        }
        
        public CompoundTag getPetNBT() {
            return petNBT;
        }
        
        public String getCustomName() {
            return customName;
        }
        
        public String getEntityTypeId() {
            return entityTypeId;
        }
        
        public int getPetLevel() {
            return petLevel;
        }
        
        public void updatePosition(ResourceKey<Level> dimension, BlockPos position) {
            this.dimension = dimension;
            this.lastKnownPosition = position;
        }
        
        /**
         * Mark this pet as dead and store respawn data
         */
        public void markAsDead(EntityType<?> entityType, CompoundTag nbt, String customName, int level) {
            this.isDead = true;
            // Wall-clock milliseconds, not game ticks. Because the value is saved, the respawn
            // countdown keeps running while the server is stopped.
            this.deathTime = System.currentTimeMillis();
            // Copied so that later edits to the caller's tag do not change the stored snapshot.
            this.petNBT = nbt.copy(); // Store complete pet data
            this.customName = customName;
            this.petLevel = level;
            
            // Store entity type ID for respawn
            ResourceLocation typeLoc = EntityType.getKey(entityType);
            // Kept as the namespaced id string, for example minecraft:wolf, so it can be written
            // to NBT.
            this.entityTypeId = typeLoc.toString();
        }
        
        /**
         * Mark this pet as alive
         */
        public void markAsAlive() {
            // Only the death state is reset; customName, entityTypeId and petLevel keep their last
            // values.
            this.isDead = false;
            this.deathTime = 0;
            this.petNBT = null;
        }
        
        /**
         * Check if this pet is ready to respawn based on death time
         */
        public boolean isReadyToRespawn(int fixedTimeSeconds, int levelMultiplierSeconds) {
            if (!isDead) return false;
            
            long currentTime = System.currentTimeMillis();
            // The delay grows linearly with level. Fixed 30, multiplier 10 and level 3 give 30 +
            // 10*3 = 60 s, which is 60000 ms after deathTime.
            long respawnDelaySeconds = fixedTimeSeconds + (levelMultiplierSeconds * petLevel);
            long respawnDelayMillis = respawnDelaySeconds * 1000L;
            
            // Inclusive, so a pet becomes ready exactly when the full delay has passed.
            return (currentTime - deathTime) >= respawnDelayMillis;
        }
        
        public CompoundTag toNBT() {
            CompoundTag tag = new CompoundTag();
            tag.putUUID("PetUUID", petUUID);
            tag.putString("Dimension", dimension.location().toString());
            // The position is packed into a single long and restored with BlockPos.of in fromNBT.
            tag.putLong("Position", lastKnownPosition.asLong());
            tag.putBoolean("IsDead", isDead);
            
            // Respawn fields are only written for dead pets; for a living pet none of them are
            // saved.
            if (isDead) {
                tag.putLong("DeathTime", deathTime);
                tag.putInt("PetLevel", petLevel);
                
                if (petNBT != null) {
                    tag.put("PetNBT", petNBT);
                }
                if (customName != null) {
                    tag.putString("CustomName", customName);
                }
                if (entityTypeId != null) {
                    tag.putString("EntityTypeId", entityTypeId);
                }
            }
            
            return tag;
        }
        
        public static PetInfo fromNBT(CompoundTag tag) {
            UUID uuid = tag.getUUID("PetUUID");
            // The dimension is rebuilt from its saved id string into a registry key.
            ResourceLocation dimLoc = ResourceLocation.parse(tag.getString("Dimension"));
            ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, dimLoc);
            BlockPos position = BlockPos.of(tag.getLong("Position"));
            
            PetInfo info = new PetInfo(uuid, dimension, position);
            
            // Load dead pet data if present
            if (tag.contains("IsDead")) {
                info.isDead = tag.getBoolean("IsDead");
                if (info.isDead) {
                    info.deathTime = tag.getLong("DeathTime");
                    info.petLevel = tag.contains("PetLevel") ? tag.getInt("PetLevel") : 1;
                    
                    if (tag.contains("PetNBT")) {
                        info.petNBT = tag.getCompound("PetNBT");
                    }
                    if (tag.contains("CustomName")) {
                        info.customName = tag.getString("CustomName");
                    }
                    if (tag.contains("EntityTypeId")) {
                        info.entityTypeId = tag.getString("EntityTypeId");
                    }
                }
            }
            
            return info;
        }
    }
    
    /**
     * Lookups are linear scans over this list.
     */
    private final List<PetInfo> pets = new ArrayList<>();
    // Temporary map of pets awaiting release confirmation (petUUID -> timestamp)
    private final Map<UUID, Long> releaseConfirmations = new HashMap<>();
    
    // Dirty flag - indicates if registry needs to be saved
    private transient boolean dirty = false;
    
    /**
     * Check if the registry has been modified since the last save
     */
    public boolean isDirty() {
        return dirty;
    }
    
    /**
     * Mark the registry as dirty (needs saving)
     */
    public void markDirty() {
        this.dirty = true;
    }
    
    /**
     * Clear the dirty flag
     */
    public void clearDirty() {
        this.dirty = false;
    }
    
    /**
     * Register a new pet, or update its position if already registered
     */
    public void addPet(UUID petUUID, ResourceKey<Level> dimension, BlockPos position) {
        // Check if pet already registered
        for (PetInfo info : this.pets) {
            if (info.getPetUUID().equals(petUUID)) {
                // Update position if already registered
                info.updatePosition(dimension, position);
                // Re-registering returns before markDirty, so only a newly added pet flags the
                // registry for saving.
                return;
            }
        }
        
        // Add new pet
        this.pets.add(new PetInfo(petUUID, dimension, position));
        markDirty(); // Mark as dirty when adding a new pet
    }
    
    /**
     * Remove a pet from the registry
     */
    public void removePet(UUID petUUID) {
        // removeIf reports whether anything matched, so removing an unknown UUID leaves the dirty
        // flag unchanged.
        boolean removed = this.pets.removeIf(info -> info.getPetUUID().equals(petUUID));
        if (removed) {
            markDirty(); // Mark as dirty when removing a pet
        }
    }
    
    /**
     * Update a pet's position
     */
    public void updatePetPosition(UUID petUUID, ResourceKey<Level> dimension, BlockPos position) {
        for (PetInfo info : this.pets) {
            if (info.getPetUUID().equals(petUUID)) {
                // Unknown UUIDs are ignored, and the dirty flag is never set here.
                info.updatePosition(dimension, position);
                return;
            }
        }
    }
    
    /**
     * Get all registered pets
     */
    public List<PetInfo> getAllPets() {
        // A copy of the list, so callers can iterate while pets are added or removed. The PetInfo
        // objects themselves are shared.
        return new ArrayList<>(this.pets);
    }
    
    /**
     * Check if a pet is registered
     */
    public boolean hasPet(UUID petUUID) {
        return this.pets.stream().anyMatch(info -> info.getPetUUID().equals(petUUID));
    }
    
    /**
     * Start release confirmation timer for a pet
     */
    public void startReleaseConfirmation(UUID petUUID) {
        // Calling this again overwrites the earlier timestamp. These entries live in memory only;
        // serializeNBT does not write them.
        this.releaseConfirmations.put(petUUID, System.currentTimeMillis());
    }
    
    /**
     * Check if a pet has a pending release confirmation (within timeout)
     */
    public boolean hasPendingReleaseConfirmation(UUID petUUID, int timeoutSeconds) {
        Long timestamp = this.releaseConfirmations.get(petUUID);
        if (timestamp == null) {
            return false;
        }
        
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - timestamp;
        // With a 10 s timeout the limit is 10000 ms, and the entry stays pending while elapsed is
        // at most that.
        long timeoutMillis = timeoutSeconds * 1000L;
        
        // Expired entries are removed only when checked here, so stale entries remain until
        // queried or cleared.
        if (elapsed > timeoutMillis) {
            // Confirmation expired, remove it
            this.releaseConfirmations.remove(petUUID);
            return false;
        }
        
        return true;
    }
    
    /**
     * Clear a release confirmation
     */
    public void clearReleaseConfirmation(UUID petUUID) {
        this.releaseConfirmations.remove(petUUID);
    }
    
    /**
     * Clear all release confirmations
     */
    public void clearAllReleaseConfirmations() {
        this.releaseConfirmations.clear();
    }
    
    /**
     * Get pet info by UUID
     */
    public PetInfo getPetInfo(UUID petUUID) {
        for (PetInfo info : this.pets) {
            if (info.getPetUUID().equals(petUUID)) {
                return info;
            }
        }
        // Returns null when the UUID is not registered; markPetAsDead and markPetAsAlive then do
        // nothing.
        return null;
    }
    
    /**
     * Mark a pet as dead and store respawn data
     */
    public void markPetAsDead(UUID petUUID, EntityType<?> entityType, 
                              CompoundTag nbt, String customName, int level) {
        PetInfo info = getPetInfo(petUUID);
        if (info != null) {
            info.markAsDead(entityType, nbt, customName, level);
            markDirty();
        }
    }
    
    /**
     * Mark a pet as alive
     */
    public void markPetAsAlive(UUID petUUID) {
        PetInfo info = getPetInfo(petUUID);
        if (info != null) {
            info.markAsAlive();
            markDirty();
        }
    }
    
    /**
     * Get all dead pets
     */
    public List<PetInfo> getDeadPets() {
        // Stream.toList returns an unmodifiable list.
        return this.pets.stream()
            .filter(PetInfo::isDead)
            .toList();
    }
    
    /**
     * Get all dead pets that are ready to respawn
     */
    public List<PetInfo> getReadyToRespawn(int fixedTimeSeconds, int levelMultiplierSeconds) {
        // isReadyToRespawn also checks isDead, so the first filter only skips work.
        return this.pets.stream()
            .filter(PetInfo::isDead)
            .filter(pet -> pet.isReadyToRespawn(fixedTimeSeconds, levelMultiplierSeconds))
            .toList();
    }
    
    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        
        ListTag petList = new ListTag();
        for (PetInfo pet : this.pets) {
            petList.add(pet.toNBT());
        }
        tag.put("Pets", petList);
        
        return tag;
    }
    
    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        // Cleared first so that loading replaces the current entries instead of appending to them.
        this.pets.clear();
        
        // getList yields an empty list when Pets is missing or holds another element type, so the
        // registry then loads empty.
        ListTag petList = tag.getList("Pets", Tag.TAG_COMPOUND);
        for (int i = 0; i < petList.size(); i++) {
            CompoundTag petTag = petList.getCompound(i);
            this.pets.add(PetInfo.fromNBT(petTag));
        }
    }
}
