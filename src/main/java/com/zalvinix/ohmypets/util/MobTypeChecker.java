package com.zalvinix.ohmypets.util;

import com.zalvinix.ohmypets.Config;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Npc;

/**
 * Stateless classification helpers. The categories can overlap, and each check is independent of
 * the others.
 */
public class MobTypeChecker {

    /**
     * Determine if an entity is a boss
     * Method 1: Check vanilla boss types (fast path)
     * Method 2: Check maxHealth attribute
     */
    public static boolean isBoss(Mob mob) {
        // Method 1: Vanilla boss types
        if (mob instanceof EnderDragon || mob instanceof WitherBoss) {
            // The two vanilla bosses count regardless of health. Any other mob with at least 200
            // max health also counts, including modded ones.
            return true;
        }
        
        // Method 2: Treat mobs with maxHealth >= 200 as bosses
        return mob.getMaxHealth() >= 200.0F;
    }
    
    /**
     * Determine if a mob is hostile type
     */
    public static boolean isHostile(Mob mob) {
        // Monster implements Enemy, so the Enemy test alone decides this.
        return mob instanceof Enemy ||
               mob instanceof Monster;
    }
    
    /**
     * Determine if a mob is friendly type
     */
    public static boolean isFriendly(Mob mob) {
        // PathfinderMob covers most mobs, so this test is broad; Enemy is excluded only in that
        // branch.
        return mob instanceof Animal ||
               mob instanceof AgeableMob ||
               mob instanceof AmbientCreature ||
               (mob instanceof PathfinderMob && !(mob instanceof Enemy)) ||
               mob instanceof Npc ||
               mob instanceof AbstractVillager;
    }
    
    /**
     * Determine if a mob is undead type
     */
    public static boolean isUndead(Mob mob) {
        // Only these classes and their subclasses count as undead here.
        return mob instanceof Zombie ||
            mob instanceof Skeleton ||
            mob instanceof Phantom ||
            mob instanceof Zoglin ||
            mob instanceof ZombifiedPiglin ||
            mob instanceof Drowned ||
            mob instanceof Stray ||
            mob instanceof WitherSkeleton;
    
    }
    
    /**
     * Determine if a mob is tameable (TamableAnimal)
     */
    public static boolean isTamableAnimal(Mob mob) {
        // Only a class check; it does not consult canBeTamed.
        return mob instanceof TamableAnimal;
    }
    
    /**
     * Determine if a mob can be tamed (checks boss status and blacklist)
     */
    public static boolean canBeTamed(Mob mob) {
        // First check if it's a boss - bosses cannot be tamed
        if (isBoss(mob)) {
            return false;
        }
        
        // Then check the forbidden entities list
        ResourceLocation entityKey = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        
        // Check explicitly forbidden entities (blacklist)
        for (String forbidden : Config.FORBIDDEN_ENTITIES.get()) {
            // tryParse returns null for malformed entries, which then never match. An id without a
            // namespace resolves to minecraft. The boss check runs first, so no list entry can
            // make a boss tameable.
            ResourceLocation forbiddenLoc = ResourceLocation.tryParse(forbidden.trim());
            if (entityKey.equals(forbiddenLoc)) {
                return false;
            }
        }
        
        return true;
    }
}
