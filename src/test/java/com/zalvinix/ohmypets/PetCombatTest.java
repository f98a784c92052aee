/*
 * Runs pets through real combat on a live server: attacking what the owner hits, shooting as an
 * archer, defending the owner, fleeing a lit creeper, and the protection and targeting rules with
 * the config switches both on and off. Each test places tamed and wild mobs around the player and
 * starts the fight with attack or hurt. It then advances the server tick by tick and reads health,
 * targets, arrows, sounds and blocks. Timings are checked as exact tick counts, which is why the
 * helpers count ticks until a change happens.
 */
package com.zalvinix.ohmypets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.zalvinix.ohmypets.pet.PetAttachments;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/** Pets fight for their owner, defend them and flee creepers, through server ticks and damage. */
class PetCombatTest extends ServerTestBase {
    /**
     * Gives pets 5 attack damage and a 1.0 cooldown. The assertions expect 20 ticks between
     * attacks and arrows with a base damage of 5.
     */
    private static final String FAST = "[statusInitialValues]\ninitialAttackDamage = 5.0\ninitialAttackCooldown = 1.0\n";

    /**
     * Tames a mob, moves it dx and dz from the player, then empties the player's hand, so a later
     * interactOn acts with nothing held.
     */
    private <T extends Mob> T pet(EntityType<T> type, double dx, double dz) {
        T mob = tame(type);
        mob.teleportTo(player.getX() + dx, player.getY(), player.getZ() + dz);
        hold(ItemStack.EMPTY);
        return mob;
    }

    /** Ticks until the entity's health changes (at most the given ticks); returns the ticks taken. */
    private int tickUntilHurt(LivingEntity entity, int max) {
        float health = entity.getHealth();
        for (int t = 1; t <= max; t++) {
            tick(1);
            if (entity.getHealth() != health) return t;
        }
        // Returns -1 when the health stayed the same for all max ticks. Callers assert either a
        // positive value or an exact count.
        return -1;
    }

    /** Lights the creeper and ticks until it explodes; returns the block that was under it. */
    private BlockPos explode(Creeper creeper) {
        creeper.ignite();
        BlockPos below;
        do {
            // The position is read before each tick, so the value returned comes from the
            // creeper's last living tick, not from after its removal.
            below = creeper.blockPosition().below();
            tick(1);
        } while (creeper.isAlive());
        return below;
    }

    @Test
    void meleePetKillsWhatItsOwnerHits() throws Exception {
        config(FAST);
        start();
        Cow pet = pet(EntityType.COW, 1.5, 0);
        Skeleton skeleton = spawn(EntityType.SKELETON, 6, 0);
        tick(1);
        // The tick before the hit lets the world settle. The tick after lets the owner-hurt goal
        // pick the skeleton as target.
        player.attack(skeleton);
        tick(1);
        assertSame(skeleton, pet.getTarget(), "the owner-hurt goal");

        // The first hit may land at any point within 60 ticks while the pet closes in, but the
        // next must land exactly 20 ticks later.
        assertTrue(tickUntilHurt(skeleton, 60) > 0);
        assertEquals(14.0f, skeleton.getHealth(), "the pet's attack damage");
        assertSame(pet, skeleton.getLastHurtByMob());
        assertEquals(20, tickUntilHurt(skeleton, 60), "every attack cooldown");
        assertEquals(9.0f, skeleton.getHealth());
        // At 9 health, two more hits of 5 are needed, 20 ticks apart, so 41 ticks are enough.
        tick(41);
        assertFalse(skeleton.isAlive());
        // One more tick lets the pet drop the dead target and stop being aggressive.
        tick(1);
        assertNull(pet.getTarget());
        assertFalse(pet.isAggressive());
    }

    @Test
    void archerPetShootsArrowsWithItsAttackDamage() throws Exception {
        config(FAST);
        start();
        Skeleton archer = spawn(EntityType.SKELETON, 1.5, 0);
        archer.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        // At 1 health, hit with a lead held and a golden apple in the inventory, the skeleton
        // becomes the player's archer pet, as the arrow owner checks below show.
        archer.setHealth(1);
        hold(new ItemStack(Items.LEAD));
        player.getInventory().add(new ItemStack(Items.GOLDEN_APPLE));
        player.attack(archer);
        hold(ItemStack.EMPTY);
        Zombie zombie = spawn(EntityType.ZOMBIE, 12, 0);
        player.attack(zombie);

        List<Integer> shots = new ArrayList<>();
        // Runs for at most 300 ticks and stops as soon as the zombie dies.
        for (int t = 0; t < 300 && zombie.isAlive(); t++) {
            tick(1);
            for (Arrow arrow : level.getEntitiesOfClass(Arrow.class, player.getBoundingBox().inflate(30))) {
                assertSame(archer, arrow.getOwner());
                assertEquals(5.0, arrow.getBaseDamage());
                shots.add(t);
            }
        }
        assertFalse(zombie.isAlive());
        assertSame(archer, zombie.getLastHurtByMob());
        assertTrue(shots.size() >= 2, shots.toString());
        // The first two recorded ticks must be one cooldown apart, and exactly one ARROW_SHOOT
        // sound must play for each recorded arrow.
        assertEquals(20, shots.get(1) - shots.get(0), "every attack cooldown");
        assertEquals(shots.size(), level.getPlayedSounds().stream().filter(s -> s == SoundEvents.ARROW_SHOOT).count());
    }

    @Test
    void standingPetsDefendTheirOwner() throws Exception {
        // teleportDistance is raised to 64, which is above the far pet's 60-block offset.
        config("[behavior]\nteleportDistance = 64.0\n");
        start();
        Cow near = pet(EntityType.COW, 1.5, 0);
        Cow sitter = pet(EntityType.COW, -1.5, 0);
        player.interactOn(sitter, InteractionHand.MAIN_HAND);
        Cow far = pet(EntityType.COW, 60, 0);
        Zombie zombie = spawn(EntityType.ZOMBIE, 0, 1.5);

        tick(1);
        // Right after the hurt, only the pet within 50 blocks has a target. The far pet gets one a
        // tick later through its goal, and the sitting pet never does.
        player.hurt(zombie.damageSources().mobAttack(zombie), 3);
        assertSame(zombie, near.getTarget(), "the protection handler, within 50 blocks");
        assertNull(far.getTarget());
        tick(1);
        assertSame(zombie, far.getTarget(), "the owner-hurt-by goal");
        assertNull(sitter.getTarget());
    }

    @Test
    void petFleesASwellingCreeper() {
        start();
        Cow pet = pet(EntityType.COW, 1.5, 0);
        Creeper creeper = spawn(EntityType.CREEPER, 1.5, 2);
        creeper.ignite();
        // Tracks the largest distance reached before the blast. The pet must have been at least 10
        // blocks away and keep full health, while the player, who stayed close, is hurt.
        double farthest = 0;
        while (creeper.isAlive()) {
            tick(1);
            farthest = Math.max(farthest, Math.sqrt(pet.distanceToSqr(creeper)));
        }
        assertTrue(farthest >= 10.0, "fled " + farthest);
        assertEquals(pet.getMaxHealth(), pet.getHealth(), "out of the blast");
        assertTrue(player.getHealth() < player.getMaxHealth());
    }

    @Test
    void tamedCreeperExplosionKeepsTheGround() {
        start();
        Creeper creeper = pet(EntityType.CREEPER, 3, 0);
        // With the default config, the block under a tamed creeper survives its explosion. The
        // last test turns preventTerrainDamage off and expects air there instead.
        assertFalse(level.getBlockState(explode(creeper)).isAir());
    }

    @Test
    void meleePetGivesUpWhenSittingRiddenOrFarFromItsOwner() throws Exception {
        config("[behavior]\nteleportDistance = 10.0\n");
        start();
        Cow pet = pet(EntityType.COW, 1.5, 0);
        Cow wild = spawn(EntityType.COW, 4, 0);
        // Each reason is tried in turn on the same pet: sitting it, riding it, and moving the
        // owner 12 blocks away, past teleportDistance 10.
        List<Runnable> reasons = List.of(() -> player.interactOn(pet, InteractionHand.MAIN_HAND), () -> player.startRiding(pet),
                () -> player.teleportTo(player.getX() + 12, player.getY(), player.getZ()));
        for (Runnable reason : reasons) {
            tick(1);
            player.attack(wild);
            // 21 ticks let the pet take the wild cow as its target and turn aggressive before the
            // reason is applied.
            tick(21);
            assertTrue(pet.isAggressive());
            reason.run();
            tick(1);
            assertFalse(pet.isAggressive());
            assertNull(pet.getTarget());
            // Each round ends by dismounting the player and standing the pet up if it sat, so the
            // next reason starts with a standing pet that nobody rides.
            player.stopRiding();
            if (pet.getData(PetAttachments.PET_DATA).isSitting()) player.interactOn(pet, InteractionHand.MAIN_HAND);
        }
    }

    @Test
    void protectionAndTargetingRules() throws Exception {
        // With allowPvpOnPets off, no player, owner or not, may hurt the cow.
        config("[behavior]\nallowPvpOnPets = false\n");
        start();
        ServerPlayer steve = server.getPlayerList().login("Steve");
        Cow cow = pet(EntityType.COW, 1.5, 0);
        Cow other = pet(EntityType.COW, -1.5, 0);
        Zombie undead = pet(EntityType.ZOMBIE, 0, 1.5);
        Zombie wild = spawn(EntityType.ZOMBIE, 5, 5);
        tick(1);
        player.attack(cow);
        steve.attack(cow);
        assertEquals(cow.getMaxHealth(), cow.getHealth(), "neither the owner nor, without allowPvpOnPets, another player");
        // Fire under the tamed zombie must neither hurt it nor leave it burning.
        level.setBlock(undead.blockPosition(), Blocks.FIRE.defaultBlockState());
        tick(1);
        assertEquals(undead.getMaxHealth(), undead.getHealth());
        assertEquals(0, undead.getRemainingFireTicks());

        player.interactOn(cow, InteractionHand.MAIN_HAND);
        cow.hurt(wild.damageSources().mobAttack(wild), 1);
        assertFalse(cow.getData(PetAttachments.PET_DATA).isSitting(), "a hurt pet stands up");
        assertSame(wild, cow.getTarget(), "and targets its attacker");
        // Here a pet's attack on any player fails. Calling setTarget with the owner, another
        // player or a pet of the same owner keeps the old target.
        assertFalse(steve.hurt(cow.damageSources().mobAttack(cow), 2));
        assertFalse(player.hurt(cow.damageSources().mobAttack(cow), 2));
        for (LivingEntity forbidden : List.of(player, steve, other)) {
            cow.setTarget(forbidden);
            assertSame(wild, cow.getTarget());
        }
        // A wild mob may target a pet only after that pet has hurt it.
        wild.setTarget(cow);
        assertNull(wild.getTarget(), "a pet that has not hurt it");
        wild.hurt(cow.damageSources().mobAttack(cow), 1);
        tick(1);
        assertSame(cow, wild.getTarget());
    }

    @Test
    void rulesWithTheProtectionsTurnedOff() throws Exception {
        // Turns every protection off: pets may be targeted before they attack, explosions break
        // terrain, undead pets burn in fire, and pets may attack players.
        config("""
                [behavior]
                preventTargetUntilAttack = false
                preventTerrainDamage = false
                preventUndeadBurn = false
                allowPetsAttackPlayers = true
                """);
        start();
        ServerPlayer steve = server.getPlayerList().login("Steve");
        Cow cow = pet(EntityType.COW, 1.5, 0);
        Cow other = pet(EntityType.COW, -1.5, 0);
        Zombie undead = pet(EntityType.ZOMBIE, 0, 1.5);
        Creeper creeper = pet(EntityType.CREEPER, 0, -3);
        Cow stevesPet = spawn(EntityType.COW, 3, 3);
        stevesPet.setHealth(1);
        // Steve tames this cow as his own the same way, then empties his hand. When the owner hits
        // it afterwards, the owner's pets still ignore it.
        steve.getInventory().setItem(steve.getInventory().selected, new ItemStack(Items.LEAD));
        steve.attack(stevesPet);
        steve.getInventory().setItem(steve.getInventory().selected, ItemStack.EMPTY);
        tick(1);
        player.attack(stevesPet);
        tick(1);
        assertNull(other.getTarget(), "pets never take another pet as their owner's target");
        steve.attack(player);
        assertNull(cow.getTarget(), "pets do not step into fights between players");
        steve.attack(cow);
        assertTrue(cow.getHealth() < cow.getMaxHealth());
        assertSame(steve, cow.getTarget());
        for (LivingEntity forbidden : List.of(player, other)) {
            cow.setTarget(forbidden);
            assertSame(steve, cow.getTarget(), "never its owner or a pet of the same owner");
        }
        other.hurt(cow.damageSources().mobAttack(cow), 1);
        assertTrue(other.getHealth() < other.getMaxHealth());
        assertNull(other.getTarget(), "not a pet of the same owner");
        // With allowPetsAttackPlayers on, a pet can hurt another player but still never its owner.
        assertTrue(steve.hurt(cow.damageSources().mobAttack(cow), 2));
        assertFalse(player.hurt(cow.damageSources().mobAttack(cow), 2), "never the owner");
        Cow wild = spawn(EntityType.COW, 5, 5);
        wild.hurt(cow.damageSources().mobAttack(cow), 1);
        assertSame(cow, wild.getTarget());
        level.setBlock(undead.blockPosition(), Blocks.FIRE.defaultBlockState());
        tick(1);
        assertTrue(undead.getHealth() < undead.getMaxHealth());

        // With preventTerrainDamage off, the block under the tamed creeper is gone after the
        // blast.
        assertTrue(level.getBlockState(explode(creeper)).isAir());
    }
}
