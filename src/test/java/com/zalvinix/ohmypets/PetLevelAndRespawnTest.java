/*
 * Exercises pet experience, levelling and death on a test server, each test writing config before
 * start() where it needs other values. Pets gain experience from kills, and a hostile victim gives
 * as much as its maximum health, so one kill can cross several levels. Each level-up brings growth
 * lines in chat and, at milestones, a broadcast. A dead pet stays in the owner's registry and
 * respawns beside the owner after a delay scaled by its level; with respawn off it drops its
 * inventory and leaves the registry. The last test edits the saved registry on disk and checks
 * that only complete entries come back.
 */
package com.zalvinix.ohmypets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

class PetLevelAndRespawnTest extends ServerTestBase {
    private static PetData data(Mob mob) { return mob.getData(PetAttachments.PET_DATA); }

    private PlayerPetRegistry registry() { return player.getData(PetAttachments.PLAYER_PET_REGISTRY); }

    /**
     * A mob-attack source credits the killer, and 1000 damage makes any victim here die in one
     * hit.
     */
    private static void kill(LivingEntity victim, LivingEntity killer) { victim.hurt(killer.damageSources().mobAttack(killer), 1000); }

    /**
     * A hostile kill gives experience equal to the victim's maximum health (20 gives 20, 1024
     * gives 1024 below), so this is how each test picks the amount handed out.
     */
    private Zombie zombie(double maxHealth) {
        Zombie zombie = spawn(EntityType.ZOMBIE, 3, 3);
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(maxHealth);
        return zombie;
    }

    /** Shift-clicks the stack into the pet's inventory menu. */
    private void giveToPet(Mob pet, ItemStack stack) {
        // Player inventory slot 9 is menu index 6, the first slot after the pet's six, which the
        // click below shift-moves.
        player.getInventory().setItem(9, stack);
        // Sneaking with an empty main hand is enough to open the pet's menu.
        hold(ItemStack.EMPTY);
        player.setShiftKeyDown(true);
        player.interactOn(pet, InteractionHand.MAIN_HAND);
        // The shift-click routes the stack to the pet slot that accepts it, e.g. a helmet to the
        // head and a saddle to the saddle slot.
        player.containerMenu.clicked(6, 0, ClickType.QUICK_MOVE, player);
        tick(1);
        // Closing and releasing sneak leave the player so that a later click on the pet does not
        // reopen the menu.
        player.closeContainer();
        player.setShiftKeyDown(false);
    }

    /**
     * Returns the messages from index from to the end; callers pass a size taken earlier, or size
     * - 2 for the last two.
     */
    private List<String> newChat(int from) { return chat().subList(from, chat().size()); }

    @Test
    void aPetKillLevelsThePetUpWithItsGrowth() throws Exception {
        config("[levelAndExperience]\ninitialExperienceRequired = 20\n");
        start();
        Cow pet = tame(EntityType.COW);
        kill(spawn(EntityType.COW, 0, 3), pet);
        assertEquals(6, data(pet).getExperience(), "a friendly mob: 10 x 0.6");

        // The pet has 6 of 20; the zombie's 20 makes 26, one level-up, and 26 - 20 = 6 carries
        // over toward the new 24.
        Zombie zombie = zombie(20);
        kill(zombie, pet);
        assertSame(player, zombie.getLastHurtByPlayer(), "the owner gets the kill credit");
        assertEquals(2, data(pet).getLevel());
        assertEquals(6, data(pet).getExperience());
        assertEquals(24, data(pet).getExperienceRequired());
        // size - 2 picks exactly the level-up line and the single growth line it produced.
        assertEquals(List.of("Cow reached level 2!", "Max health +2 (20 -> 22)"), newChat(chat().size() - 2));
        assertEquals(22.0, pet.getAttribute(Attributes.MAX_HEALTH).getBaseValue());
        assertEquals(List.of(SoundEvents.PLAYER_LEVELUP), player.getNotifySounds());
    }

    @Test
    void anOwnerKillIsSharedWithTheStandingPetsNearby() {
        start();
        Cow near = tame(EntityType.COW), sitting = tame(EntityType.COW), far = tame(EntityType.COW);
        // This plain click on sitting, without sneak, is what keeps it out of the share asserted
        // below.
        hold(ItemStack.EMPTY);
        player.interactOn(sitting, InteractionHand.MAIN_HAND);
        // Thirty blocks puts far outside the sharing range.
        far.setPos(player.getX() + 30, player.getY(), player.getZ());
        ServerPlayer steve = server.getPlayerList().login("Steve");
        Cow stevesPet = spawn(EntityType.COW, 0, 1.5);
        stevesPet.setHealth(1);
        steve.getInventory().setItem(steve.getInventory().selected, new ItemStack(Items.LEAD));
        steve.attack(stevesPet);

        // The zombie has 21 max health but 1 health, so one sword hit kills it and each sharing
        // pet gets floor(21 x 0.5) = 10.
        Zombie zombie = zombie(21);
        zombie.setHealth(1);
        hold(new ItemStack(Items.IRON_SWORD));
        player.attack(zombie);

        assertEquals(10, data(near).getExperience(), "floor(21 x 0.5)");
        assertEquals(0, data(sitting).getExperience());
        assertEquals(0, data(far).getExperience());
        // Steve's cow is not Alex's pet, so it gets nothing.
        assertEquals(0, data(stevesPet).getExperience());
    }

    @Test
    void aDeadPetComesBackBesideItsOwnerAfterTheDelay() throws Exception {
        // The delay is 0 s fixed plus 1 s per level, so this level-1 pet waits 1 s; satiety 50
        // halves its health on return.
        config("""
                [satiety]
                satietyInitial = 50
                [respawn]
                petRespawnFixedTime = 0
                petRespawnLevelMultiplier = 1
                """);
        start();
        ServerPlayer steve = server.getPlayerList().login("Steve");
        Cow pet = tame(EntityType.COW);
        UUID id = pet.getUUID();
        giveToPet(pet, new ItemStack(Items.IRON_HELMET));
        giveToPet(pet, new ItemStack(Items.SADDLE));
        // Fire set before death must not come back with the pet.
        pet.setRemainingFireTicks(100);

        Zombie killer = zombie(20);
        kill(pet, killer);
        // The killer is removed so it cannot hit the pet once it returns.
        killer.discard();
        assertEquals(List.of("Cow was slain by Zombie", "Cow will come back in 1 seconds."), newChat(chat().size() - 2));
        assertTrue(steve.getReceivedMessages().isEmpty(), "the death message goes to the owner only");
        // The registry keeps the dead pet's name and level.
        PlayerPetRegistry.PetInfo info = registry().getPetInfo(id);
        assertTrue(info.isDead());
        assertEquals("Cow", info.getCustomName());
        assertEquals(1, info.getPetLevel());

        // Moving the owner 10 blocks on both axes tells a return beside the owner from one where
        // the pet died.
        player.setPos(player.getX() + 10, player.getY(), player.getZ() + 10);
        tick(20);
        assertNull(level.getEntity(id), "not before the delay (1 s for level 1)");
        // Twenty ticks were one second of game time, yet the pet was not back; it appears only
        // after 1.1 s of real time and more ticks.
        Thread.sleep(1100);
        tick(20);

        Mob back = (Mob) level.getEntity(id);
        assertTrue(back.distanceToSqr(player) < 1, "beside the owner, not where it died: " + back.position());
        // Max health 20 x satiety 50% = 10.
        assertEquals(10.0f, back.getHealth(), "max health x satiety 50%");
        assertEquals(0, back.getRemainingFireTicks());
        assertTrue(data(back).isOwner(player));
        assertEquals("Cow", back.getCustomName().getString());
        // The saddle comes back in its slot.
        assertEquals(Items.SADDLE, data(back).getInventory().getItem(PetData.SLOT_SADDLE).getItem());
        // The follow goal is registered again on the returned entity.
        assertTrue(back.goalSelector.getAvailableGoals().stream().anyMatch(g -> g.getGoal().getClass().getSimpleName().equals("PetFollowOwnerGoal")));
        assertFalse(registry().getPetInfo(id).isDead());
        assertEquals("Cow is back!", lastChat());
    }

    @Test
    void withoutRespawnADeadPetDropsItsInventory() throws Exception {
        config("[respawn]\nenablePetRespawn = false\n");
        start();
        Cow pet = tame(EntityType.COW);
        giveToPet(pet, new ItemStack(Items.IRON_HELMET));
        giveToPet(pet, new ItemStack(Items.SADDLE));

        kill(pet, zombie(20));

        // With respawn off the pet leaves the registry and its items drop where it died.
        assertFalse(registry().hasPet(pet.getUUID()));
        assertEquals("Cow was slain by Zombie", lastChat());
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pet.blockPosition()).inflate(5));
        // Drops come in slot order: the helmet from slot 0, then the saddle from slot 5.
        assertEquals(List.of(Items.IRON_HELMET, Items.SADDLE), drops.stream().map(d -> d.getItem().getItem()).toList());
        assertTrue(drops.stream().allMatch(d -> d.getX() == pet.getX() && d.getZ() == pet.getZ()));
        assertTrue(pet.getItemBySlot(EquipmentSlot.HEAD).isEmpty(), "its equipment is cleared");
    }

    @Test
    void severalLevelsInOneKillWithGrowthMessagesAndMilestones() throws Exception {
        config("""
                [levelAndExperience]
                initialExperienceRequired = 10
                experienceMultiplier = 1.5
                experienceFixedIncrease = 1
                milestoneLevelMultiple = 2
                [levelUpGrowthTable]
                growthTable = ["2=healthRegen:-1", "2=attackCooldown:-0.1", "3=maxHealth:4", "3=attackDamage:0.5", "4=movementSpeed:0.05", "4=maxHealth", "x=maxHealth:9"]
                """);
        start();
        ServerPlayer steve = server.getPlayerList().login("Steve");
        Cow pet = tame(EntityType.COW);
        int before = chat().size();

        kill(zombie(100), pet);

        // 100 xp: 10 -> level 2 (req 10x1.5+2x1 = 17), 17 -> level 3 (req floor(25.5)+3 = 28), 28 -> level 4 (req 42+4 = 46)
        assertEquals(4, data(pet).getLevel());
        // 100 - 10 - 17 - 28 = 45 left, short of the 46 needed for level 5.
        assertEquals(45, data(pet).getExperience());
        assertEquals(46, data(pet).getExperienceRequired());
        // Milestone multiple 2 adds an "Alex's pet" line at levels 2 and 4; the "4=maxHealth"
        // entry with no amount adds no line and no health, so max health stays 24, and the "x"
        // entry adds nothing up to level 4.
        assertEquals(List.of("Cow reached level 2!", "Health regeneration cooldown -1 s (10 -> 9)",
                "Attack cooldown -0.1 s (2.5 -> 2.4)", "Alex's pet Cow reached level 2!",
                "Cow reached level 3!", "Max health +4 (20 -> 24)", "Attack damage +0.5 (1.0 -> 1.5)",
                "Cow reached level 4!", "Movement speed +0.05 (0.20 -> 0.25)", "Alex's pet Cow reached level 4!"), newChat(before));
        // Steve receives only the milestone lines, not the growth ones.
        assertEquals(List.of("Alex's pet Cow reached level 2!", "Alex's pet Cow reached level 4!"),
                steve.getReceivedMessages().stream().map(m -> m.getString()).toList());
        assertEquals(24.0, pet.getAttribute(Attributes.MAX_HEALTH).getBaseValue());
        assertEquals(0.25, pet.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-9);
    }

    @Test
    void respawnTimesBroadcastDeathsAndTheLevelUpLimit() throws Exception {
        // Each level waits 30 s to respawn, and every level needs 10 experience (multiplier 1.0,
        // increase 0).
        config("""
                [deathMessages]
                broadcastDeathMessages = true
                [respawn]
                petRespawnFixedTime = 0
                petRespawnLevelMultiplier = 30
                [levelAndExperience]
                initialExperienceRequired = 10
                experienceMultiplier = 1.0
                experienceFixedIncrease = 0
                """);
        start();
        ServerPlayer steve = server.getPlayerList().login("Steve");
        Cow first = tame(EntityType.COW), second = tame(EntityType.COW), third = tame(EntityType.COW);
        // Ten experience is exactly one level: level 2 with 0 left.
        kill(zombie(10), second);
        // 1024 experience would be 102 levels of 10, but only 100 are taken: level 101 with 1024 -
        // 1000 = 24 left.
        kill(zombie(1024), third);
        assertEquals(101, data(third).getLevel(), "at most 100 level-ups in one kill");
        assertEquals(24, data(third).getExperience());

        Zombie killer = zombie(20);
        int before = chat().size();
        for (Cow pet : List.of(first, second, third)) {
            kill(pet, killer);
        }
        // Delays: level 1 gives 30 s, level 2 gives 60 s shown as 1 minutes, level 101 gives 3030
        // s = 50 minutes 30 seconds.
        assertEquals(List.of("Cow was slain by Zombie", "Cow will come back in 30 seconds.",
                "Cow was slain by Zombie", "Cow will come back in 1 minutes.",
                "Cow was slain by Zombie", "Cow will come back in 50 minutes 30 seconds."), newChat(before));
        // With broadcasting on, Steve gets all three death lines.
        assertEquals(3, steve.getReceivedMessages().stream().filter(m -> m.getString().equals("Cow was slain by Zombie")).count());
    }

    @Test
    void brokenRegistryEntriesAreDropped() throws Exception {
        // No death lines, satiety 0 and no respawn delay, so the dead pets come back on the next
        // login without waiting.
        config("""
                [deathMessages]
                showDeathMessages = false
                [satiety]
                satietyInitial = 0
                [respawn]
                petRespawnFixedTime = 0
                petRespawnLevelMultiplier = 0
                """);
        start();
        List<Cow> pets = List.of(tame(EntityType.COW), tame(EntityType.COW), tame(EntityType.COW), tame(EntityType.COW));
        Zombie killer = zombie(20);
        int before = chat().size();
        pets.forEach(pet -> kill(pet, killer));
        // Four respawn notices, one per pet.
        assertEquals(4, newChat(before).size(), "only the respawn notices");

        // Saved data edited while away: an unknown type, no pet data, no type
        server.getPlayerList().logout(player);
        // Logging out writes the player file; it is edited while the player is offline so the next
        // login reads it back.
        Path file = world.resolve("playerdata").resolve(player.getUUID() + ".dat");
        CompoundTag saved = MinecraftServer.read(file);
        // 10 is the NBT compound tag id, so the entries are read as compounds.
        ListTag entries = saved.getCompound("neoforge:attachments").getCompound("ohmypets:player_pet_registry").getList("Pets", 10);
        entries.getCompound(1).putString("EntityTypeId", "othermod:gone");
        entries.getCompound(2).remove("PetNBT");
        entries.getCompound(3).remove("EntityTypeId");
        MinecraftServer.write(saved, file);
        // Logging in again replaces the player field, so registry() reads the reloaded attachment.
        player = server.getPlayerList().login("Alex");
        tick(20);

        // Only entry 0, left intact, survives in the registry.
        assertEquals(List.of(pets.get(0).getUUID()), registry().getAllPets().stream().map(PlayerPetRegistry.PetInfo::getPetUUID).toList());
        // Satiety 0 would give 0 health; the returned pet gets at least 1.
        assertEquals(1.0f, ((Mob) level.getEntity(pets.get(0).getUUID())).getHealth(), "satiety 0: at least 1 health");
        for (int i = 1; i < 4; i++) {
            assertNull(level.getEntity(pets.get(i).getUUID()));
        }
    }
}
