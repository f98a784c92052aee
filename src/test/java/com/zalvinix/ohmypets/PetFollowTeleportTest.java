/*
 * Checks how pets get back to their owner. A pet walks with a speed boost while far and is
 * teleported beside the owner when out of range, after which the client is made to reload the
 * landing chunk. A pet left in another dimension is fetched once its forced chunk has waited, a
 * pet may cross a portal by itself only when this is allowed, and the landing spot avoids hazards.
 * Sitting pets are left where they are throughout. The helpers place tamed cows at offsets, read
 * the owner's registry entry and move the player between levels, switching the level field along
 * with them.
 */
package com.zalvinix.ohmypets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundForgetLevelChunkPacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

class PetFollowTeleportTest extends ServerTestBase {
    /** A cow tamed by the player, then put at the offset from the player. */
    private Cow pet(double dx, double dz) {
        Cow cow = tame(EntityType.COW);
        cow.teleportTo(player.getX() + dx, player.getY(), player.getZ() + dz);
        return cow;
    }

    /**
     * The owner's registry entry for a pet, which records its dimension and last known position.
     */
    private PlayerPetRegistry.PetInfo info(UUID pet) {
        return player.getData(PetAttachments.PLAYER_PET_REGISTRY).getPetInfo(pet);
    }

    private double distance(Entity e) {
        return Math.sqrt(e.distanceToSqr(player));
    }

    /**
     * Offsets are taken from the player's block, so each layout follows the owner to wherever
     * moveOwner put them.
     */
    private void place(int dx, int dy, int dz, Block block) {
        level.setBlock(player.blockPosition().offset(dx, dy, dz), block.defaultBlockState());
    }

    /**
     * Moves the player to another level at ground height; the level field is switched too, so
     * tame() and place() then act where the player now stands.
     */
    private void travel(ServerLevel to, double x, double z) {
        player.changeDimension(new DimensionTransition(to, new Vec3(x, Level.GROUND_Y, z), Vec3.ZERO, 0, 0, false,
                DimensionTransition.DO_NOTHING));
        level = to;
    }

    @Test
    void aPetWalksToItsOwnerFasterWhenFar() throws Exception {
        config("[stats]\nspeedBoostDistance = 8.0\nspeedBoostMultiplier = 2.0\n");
        start();
        Cow cow = pet(20, 0);

        // Worked case: the cow starts 20 blocks off, beyond 8, so the multiplier of 2.0 turns its
        // speed of 0.2 into 0.4.
        tick(5);
        assertEquals(0.4, cow.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-9, "boosted beyond 8 blocks");
        double far = cow.getX();
        tick(5);
        double farStep = far - cow.getX();
        assertTrue(farStep > 2, "walking towards the owner: " + farStep);

        // Within 8 blocks the speed falls back to 0.2, so five ticks cover about half the boosted
        // step.
        tick(20);
        assertTrue(distance(cow) < 8);
        assertEquals(0.2, cow.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-9, "own speed nearer");
        double near = cow.getX();
        tick(5);
        assertEquals(farStep / 2, near - cow.getX(), 0.05);

        tick(40);
        // Following stops about two blocks from the owner, and the registry tracks both the
        // dimension and the walking pet's position.
        assertTrue(distance(cow) <= 2.5, "stops beside the owner: " + distance(cow));
        assertEquals(Level.OVERWORLD, info(cow.getUUID()).getDimension());
        assertTrue(info(cow.getUUID()).getLastKnownPosition().getX() < 8, "the registry follows the pet");
    }

    @Test
    void aFarPetIsBroughtBesideItsOwnerASittingPetStays() {
        start();
        Cow far = pet(90, 0);
        Cow sitter = pet(0, 60);
        player.interactOn(sitter, InteractionHand.MAIN_HAND);
        assertTrue(sitter.getData(PetAttachments.PET_DATA).isSitting());
        List<Packet<?>> sent = player.connection.getSentPackets();

        // The 90-block pet is ticked until it comes within 24 blocks, and it must then stand on
        // the owner's own block.
        for (int i = 0; i < 100 && distance(far) > 24; i++) tick(1);
        assertTrue(distance(far) < 1.5, "at the owner's own spot: " + distance(far));
        assertEquals(player.blockPosition(), info(far.getUUID()).getLastKnownPosition());
        // The forget packet for the landing chunk must not be sent on the teleport tick but on the
        // next one, followed two ticks later by full chunk data, so the client reloads the chunk
        // the pet arrived in.
        assertFalse(sent.stream().anyMatch(ClientboundForgetLevelChunkPacket.class::isInstance), "the resend comes later");
        tick(1);
        assertInstanceOf(ClientboundForgetLevelChunkPacket.class, sent.get(sent.size() - 1));
        assertEquals(new ChunkPos(far.blockPosition()), ((ClientboundForgetLevelChunkPacket) sent.get(sent.size() - 1)).pos());
        tick(2);
        assertInstanceOf(ClientboundLevelChunkWithLightPacket.class, sent.get(sent.size() - 1));

        tick(100);
        // The sitter 60 blocks off is still there, and the fetched pet stays at ground height.
        assertEquals(60, sitter.getZ() - player.getZ(), 1, "sitting pets stay");
        assertEquals(Level.GROUND_Y, far.getY(), 1e-6);
    }

    @Test
    void aPetLeftInTheNetherIsFetchedAfterTheChunkWait() {
        start();
        // The player goes to the Nether at 300.5, 300.5, tames a cow there, sets its level to 7
        // and returns to the origin, which leaves the cow's chunk unloaded.
        ServerLevel overworld = level, nether = server.getLevel(Level.NETHER);
        travel(nether, 300.5, 300.5);
        Cow left = tame(EntityType.COW);
        UUID id = left.getUUID();
        left.getData(PetAttachments.PET_DATA).setLevel(7);
        ChunkPos chunk = new ChunkPos(left.blockPosition());
        travel(overworld, 0.5, 0.5);
        assertFalse(nether.hasChunk(chunk.x, chunk.z));

        // First check: the chunk is forced and the pet left waiting; then one more wait cycle
        for (int i = 0; i < 100 && nether.getForcedChunks().isEmpty(); i++) tick(1);
        // Only that chunk is forced; 100 ticks later the same cow is still there and the chunk is
        // still forced, and after another 100 ticks the cow is gone from the Nether.
        assertEquals(List.of(chunk), List.copyOf(nether.getForcedChunks()));
        tick(100);
        assertSame(left, nether.getEntity(id));
        assertEquals(List.of(chunk), List.copyOf(nether.getForcedChunks()));

        tick(100);
        assertNull(nether.getEntity(id));
        assertTrue(nether.getForcedChunks().isEmpty(), "the chunk is released");
        // The fetched cow keeps its owner and level 7, so its pet data survives the trip; the very
        // large portal cooldown keeps it out of portals.
        Cow fetched = (Cow) overworld.getEntity(id);
        assertTrue(distance(fetched) < 1.5);
        PetData data = fetched.getData(PetAttachments.PET_DATA);
        assertTrue(data.isTamed() && data.isOwner(player));
        assertEquals(7, data.getLevel());
        assertEquals(Level.OVERWORLD, info(id).getDimension());
        assertTrue(fetched.getPortalCooldown() > 1_000_000, "no portal trips while allowPortalTravel is false");

        // Another pet left there: its owner logs out while the chunk waits, and the chunk is released all the same
        travel(nether, 300.5, 300.5);
        // A second cow left at the same spot forces the same chunk again.
        tame(EntityType.COW);
        travel(overworld, 0.5, 0.5);
        for (int i = 0; i < 100 && nether.getForcedChunks().isEmpty(); i++) tick(1);
        assertEquals(List.of(chunk), List.copyOf(nether.getForcedChunks()));
        server.getPlayerList().logout(player);
        tick(100);
        assertTrue(nether.getForcedChunks().isEmpty(), "no later check visits it");
    }

    @Test
    void aPetsOwnPortalTripIsRefusedUnlessAllowed() throws Exception {
        // With portal travel on, a portal under the first cow sends it to the Nether within two
        // ticks, still tamed.
        config("[behavior]\nallowPortalTravel = true\n");
        start();
        Cow traveller = pet(0, 3), stayer = pet(0, -3);
        level.setBlock(traveller.blockPosition(), Blocks.NETHER_PORTAL.defaultBlockState());
        tick(2);
        assertTrue(traveller.isRemoved());
        assertTrue(server.getLevel(Level.NETHER).getEntity(traveller.getUUID()).getData(PetAttachments.PET_DATA).isTamed());
        assertEquals(Level.NETHER, info(traveller.getUUID()).getDimension(), "the owner's registry follows it");
        // The owner stayed: the teleport checks bring the pet back beside them
        for (int i = 0; i < 400 && level.getEntity(traveller.getUUID()) == null; i++) tick(1);
        assertTrue(distance(level.getEntity(traveller.getUUID())) < 3.5);
        assertEquals(Level.OVERWORLD, info(traveller.getUUID()).getDimension());

        // The owner turns portal travel off: a pet tamed before (no portal cooldown) is held back by the event
        server.stop();
        config("[behavior]\nallowPortalTravel = false\n");
        start();
        // After the restart the cow is looked up again by UUID; two ticks on a portal must leave
        // it in the overworld.
        Entity reloaded = level.getEntity(stayer.getUUID());
        level.setBlock(reloaded.blockPosition(), Blocks.NETHER_PORTAL.defaultBlockState());
        tick(2);
        assertFalse(reloaded.isRemoved());
        assertNull(server.getLevel(Level.NETHER).getEntity(stayer.getUUID()));
    }

    @Test
    void safeSpotsAvoidLavaCactusHolesAndWalls() {
        start();
        // Each case moves the owner 20 blocks further along x onto fresh ground, builds the hazard
        // there, sends the cow 90 blocks off and waits for the teleport.
        Cow cow = pet(90, 0);
        // Lava beside the owner's feet
        place(0, -1, 1, Blocks.LAVA);
        assertLandsSafely(cow);
        // A cactus pen under a low ceiling: the pet must not stand on a cactus
        moveOwner(20);
        // The eight blocks around the owner at foot level become cactus, and stone two blocks up
        // limits the vertical search.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) if (dx != 0 || dz != 0) place(dx, 0, dz, Blocks.CACTUS);
        place(0, 2, 0, Blocks.STONE);
        assertLandsSafely(cow);
        // A hole where the first spot beside the owner would be
        moveOwner(40);
        place(0, 2, 0, Blocks.STONE);
        // Clearing the floor block diagonally at -1, -1 opens a hole where a landing spot could be
        // picked.
        place(-1, -1, -1, Blocks.AIR);
        assertLandsSafely(cow);
        // A wall beside the owner
        moveOwner(60);
        place(0, 2, 0, Blocks.STONE);
        // Stone two blocks high fills the x-1 column from z-2 to z+2.
        for (int dz = -2; dz <= 2; dz++) for (int dy = 0; dy <= 1; dy++) place(-1, dy, dz, Blocks.STONE);
        assertLandsSafely(cow);
        // On an island in a lava lake nothing near is safe: the owner's own spot
        moveOwner(80);
        // Every floor block in the 7 by 7 square round the owner, except the one beneath them,
        // becomes lava.
        for (int dx = -3; dx <= 3; dx++) for (int dz = -3; dz <= 3; dz++) if (dx != 0 || dz != 0) place(dx, -1, dz, Blocks.LAVA);
        assertEquals(player.blockPosition(), fetch(cow));
    }

    /** Sends the pet far off and ticks until the teleport brings it back; where it landed. */
    private BlockPos fetch(Cow cow) {
        // The cow goes 90 blocks off at ground height; the loop stops once it is within 24 blocks
        // or after 100 ticks.
        cow.teleportTo(player.getX() + 90, Level.GROUND_Y, player.getZ());
        for (int i = 0; i < 100 && distance(cow) > 24; i++) tick(1);
        return cow.blockPosition();
    }

    private void moveOwner(double x) {
        player.teleportTo(x + 0.5, Level.GROUND_Y, 0.5);
    }

    /**
     * A landing counts as safe when it is within 3.5 blocks of the owner, has a solid floor, has
     * no lava or cactus in the 3 by 3 beneath it, and has two air blocks for the body.
     */
    private void assertLandsSafely(Cow cow) {
        BlockPos at = fetch(cow);
        assertTrue(distance(cow) < 3.5, "beside the owner: " + distance(cow));
        assertFalse(level.getBlockState(at.below()).getCollisionShape(level, at.below()).isEmpty(), "a floor under it");
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            Block floor = level.getBlockState(at.offset(dx, -1, dz)).getBlock();
            assertTrue(floor != Blocks.LAVA && floor != Blocks.CACTUS, "no lava or cactus under it: " + at);
        }
        for (int dy = 0; dy <= 1; dy++) assertTrue(level.getBlockState(at.offset(0, dy, 0)).isAir(), "not in a wall: " + at);
    }
}
