package com.zalvinix.ohmypets.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Invisible entity that serves as a mount for sitting pets.
 */
public class SittingDummyEntity extends Entity {
    
    /**
     * Matches the factory shape that SittingDummyEntity::new fills in ModEntityTypes.
     */
    public SittingDummyEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
    
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // No data to sync
    }
    
    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // No data to save
    }
    
    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        // No data to save
    }
    
    @Override
    public void tick() {
        super.tick();
        
        // Manually apply a light downward force
        Vec3 motion = this.getDeltaMovement();
        // The pull is added to whatever velocity is already stored, and nothing here damps it, so
        // fall speed grows by 0.03 per tick: after five airborne ticks it is -0.15.
        motion = motion.add(0.0, -0.03, 0.0); // Very light downward gravity
        this.setDeltaMovement(motion);
        // Moves by the velocity just set, so the extra pull takes effect in the same tick.
        this.move(MoverType.SELF, this.getDeltaMovement());
        
        // If no passengers after a few ticks, remove
        if (this.tickCount > 5 && !this.isVehicle()) {
            this.discard();
        }
    }
    
    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false; // Cannot be damaged
    }
    
    @Override
    public boolean isPickable() {
        return false; // Cannot be targeted
    }
    
    @Override
    public boolean isPushable() {
        return false;
    }
    
    @Override
    public boolean isInvulnerable() {
        return true;
    }
    
    @Override
    public boolean isInvisible() {
        return true; // Always invisible
    }
    
    @Override
    public boolean isNoGravity() {
        return false;
    }
    
    @Override
    protected boolean canRide(Entity vehicle) {
        return true;
    }
    
    @Override
    public boolean shouldRiderSit() {
        // Puts whoever rides the dummy into the sitting pose.
        return true; // Forces riders to sit
    }
}
