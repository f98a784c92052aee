/*
 * Drives the pet inventory menu on a running server. It covers opening the menu by
 * sneak-right-click and rebuilding it client-side from the sent extra data. It checks that armour
 * and main-hand slots feed the pet's equipment, armour value and attack goals, and what the screen
 * draws. It also covers which items each slot accepts, where shift-clicks send stacks, and the
 * menu closing on distance or death. Every test calls start() and then open(), which fills the pet
 * and menu fields that click, place and goals read, so those helpers only work after open().
 */
package com.zalvinix.ohmypets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.zalvinix.ohmypets.entity.ModEntityTypes;
import com.zalvinix.ohmypets.gui.ModMenuTypes;
import com.zalvinix.ohmypets.gui.PetInventoryMenu;
import com.zalvinix.ohmypets.pet.PetAttachments;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

class PetInventoryTest extends ServerTestBase {
    /**
     * Set by open(); menu is the server-side instance that every click below acts on.
     */
    private Cow pet;
    private PetInventoryMenu menu;

    /** A tamed cow, then the owner sneak-right-clicks it holding a sword. */
    private void open() {
        pet = tame(EntityType.COW);
        hold(new ItemStack(Items.IRON_SWORD));
        player.setShiftKeyDown(true);
        player.interactOn(pet, InteractionHand.MAIN_HAND);
        menu = assertInstanceOf(PetInventoryMenu.class, player.containerMenu);
    }

    /** Menu index of a hotbar slot. */
    private static int hotbar(int i) {
        // The menu has 42 slots: the pet's six first, then 36 player slots whose last nine are the
        // hotbar, so hotbar slot i sits at 42 - 9 + i = 33 + i, e.g. hotbar 1 is index 34.
        return 33 + i;
    }

    private void click(int slot, ClickType type) {
        // Button 0 with PICKUP is a left click that picks up or puts down the whole stack;
        // QUICK_MOVE is the shift-click route.
        menu.clicked(slot, 0, type, player);
    }

    /** Puts the stack in hotbar slot 1, picks it up and clicks the menu slot; returns what is still carried. */
    private ItemStack place(Item item, int count, int slot) {
        player.getInventory().setItem(1, new ItemStack(item, count));
        click(hotbar(1), ClickType.PICKUP);
        click(slot, ClickType.PICKUP);
        // Whatever the target slot refused stays carried, so an empty result means all of it went
        // in, and a count equal to the input means none did.
        ItemStack carried = menu.getCarried();
        // Cleared so a refused stack does not carry over into the next click or placement.
        menu.setCarried(ItemStack.EMPTY);
        return carried;
    }

    private Set<String> goals() {
        // Goals are compared by simple class name, which is enough to tell which attack goal is
        // currently registered.
        return pet.goalSelector.getAvailableGoals().stream().map(g -> g.getGoal().getClass().getSimpleName())
                .collect(Collectors.toSet());
    }

    @Test
    void sneakRightClickOpensTheMenuAndTheClientBuildsItFromTheExtraData() {
        start();
        open();
        assertSame(pet, menu.getPet());
        // The menu title is the pet's display name.
        assertEquals("Cow", player.getLastMenuTitle().getString());
        assertTrue(player.getMainHandItem().is(Items.IRON_SWORD), "the player keeps the held item");

        // The client menu is built only from the container id, the player's inventory and the
        // buffer the server sent, so getting the same pet back shows the buffer identifies it.
        PetInventoryMenu client = ModMenuTypes.PET_INVENTORY.get().create(menu.containerId, player.getInventory(),
                player.getLastMenuData());
        assertSame(pet, client.getPet());
        // 6 pet slots plus 36 player slots.
        assertEquals(42, client.slots.size());
    }

    @Test
    void armourInTheMenuIsWornWithItsDefence() {
        start();
        open();
        List<Item> armour = List.of(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS);
        // Each shift-click from hotbar 2 to 5 finds the armour slot matching the piece without
        // naming a target.
        for (int i = 0; i < 4; i++) {
            player.getInventory().setItem(2 + i, new ItemStack(armour.get(i)));
            click(hotbar(2 + i), ClickType.QUICK_MOVE);
        }
        // Equipment and the armour attribute are read only after a tick has run.
        tick(1);
        assertTrue(pet.getItemBySlot(EquipmentSlot.HEAD).is(Items.IRON_HELMET));
        assertTrue(pet.getItemBySlot(EquipmentSlot.FEET).is(Items.IRON_BOOTS));
        // Vanilla iron armour gives 2 + 6 + 5 + 2 = 15; shifting the chestplate out of menu slot 1
        // leaves 15 - 6 = 9.
        assertEquals(15.0, pet.getAttribute(Attributes.ARMOR).getValue());

        click(1, ClickType.QUICK_MOVE);
        tick(1);
        assertTrue(pet.getItemBySlot(EquipmentSlot.CHEST).isEmpty());
        assertEquals(9.0, pet.getAttribute(Attributes.ARMOR).getValue());
    }

    @Test
    void aBowInTheMainHandSwapsMeleeForRangedAndBack() {
        start();
        open();
        assertTrue(goals().contains("PetMeleeAttackGoal"));
        // Menu slot 4 is the main hand; the bow goes in whole and the goal swap shows at once,
        // with no tick.
        assertTrue(place(Items.BOW, 1, 4).isEmpty());
        assertTrue(goals().contains("PetRangedAttackGoal"), goals().toString());
        assertFalse(goals().contains("PetMeleeAttackGoal"));

        click(4, ClickType.QUICK_MOVE);
        assertTrue(goals().contains("PetMeleeAttackGoal"), goals().toString());
        assertFalse(goals().contains("PetRangedAttackGoal"));

        // Once the menu is closed, a bow written straight into inventory slot 4 leaves the melee
        // goal in place, so the swap follows the open menu, not the inventory itself.
        player.closeContainer();
        pet.getData(PetAttachments.PET_DATA).getInventory().setItem(4, new ItemStack(Items.BOW));
        assertTrue(goals().contains("PetMeleeAttackGoal"), "a closed menu no longer hears the pet's inventory");
    }

    @Test
    void theRegisteredScreenRendersTextureSaddleSpriteLabelsAndPet() {
        start();
        open();
        var container = ModLoader.getModContainer(OhMyPets.MODID);
        // The mod's config screen factory and a no-op renderer for the sitting dummy are checked
        // before the menu screen is drawn.
        assertInstanceOf(ConfigurationScreen.class,
                container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null));
        EntityRendererProvider<?> noop = EntityRenderers.getProvider(ModEntityTypes.SITTING_DUMMY.get());
        Minecraft mc = Minecraft.getInstance();
        assertInstanceOf(NoopRenderer.class, noop.create(new EntityRendererProvider.Context(mc.getEntityRenderDispatcher())));

        var type = ModMenuTypes.PET_INVENTORY.get();
        PetInventoryMenu client = type.create(menu.containerId, player.getInventory(), player.getLastMenuData());
        // The screen is built from a freshly made client menu and the title the server sent.
        mc.setScreen(MenuScreens.create(type, client, player.getInventory(), player.getLastMenuTitle()));
        try {
            GuiGraphics graphics = new GuiGraphics(mc);
            // Mouse at 0,0 and partial tick 0; only the recorded draw calls are asserted, not
            // positions.
            mc.screen.render(graphics, 0, 0, 0);
            assertEquals(List.of(ResourceLocation.parse("ohmypets:textures/gui/pet_inventory.png")), graphics.getBlits());
            // With saddle slot 5 empty the screen draws the saddle sprite; the second render
            // checks it is gone once a saddle is placed.
            assertEquals(List.of(ResourceLocation.parse("ohmypets:saddle")), graphics.getSprites());
            assertEquals(List.of("Cow", "Inventory"), graphics.getStrings());
            List<?> rendered = mc.getEntityRenderDispatcher().getRendered();
            // The pet is the last entity the dispatcher rendered.
            assertSame(pet, rendered.get(rendered.size() - 1));

            place(Items.SADDLE, 1, 5);
            graphics = new GuiGraphics(mc);
            mc.screen.render(graphics, 0, 0, 0);
            assertTrue(graphics.getSprites().isEmpty(), "no empty-saddle sprite once saddled");
        } finally {
            // The client screen lives on the shared Minecraft instance, so it is cleared even when
            // an assertion fails.
            mc.setScreen(null);
        }
    }

    @Test
    void slotRulesAndShiftClickRoutes() {
        start();
        open();
        // A returned count of 1 means the single item was refused and stayed carried.
        assertEquals(1, place(Items.IRON_CHESTPLATE, 1, 0).getCount(), "the helmet slot refuses a chestplate");
        assertTrue(place(Items.IRON_CHESTPLATE, 1, 1).isEmpty());
        assertEquals(1, place(Items.IRON_SWORD, 1, 2).getCount(), "the leggings slot refuses a sword");
        assertEquals(1, place(Items.IRON_SWORD, 1, 5).getCount(), "the saddle slot takes only a saddle");
        // Sixteen arrows into the main hand: one goes in, 15 stay carried.
        assertEquals(15, place(Items.ARROW, 16, 4).getCount(), "the main hand takes one item");
        // Shifting out of the main hand searches the player's slots from the last menu index, 41,
        // which is player inventory slot 8.
        click(4, ClickType.QUICK_MOVE);
        assertTrue(player.getInventory().getItem(8).is(Items.ARROW), "back to the player, from the end");

        player.getInventory().setItem(2, new ItemStack(Items.IRON_BOOTS));
        player.getInventory().setItem(3, new ItemStack(Items.SADDLE));
        player.getInventory().setItem(4, new ItemStack(Items.APPLE, 5));
        player.getInventory().setItem(5, new ItemStack(Items.IRON_CHESTPLATE));
        // Hotbar 2 to 5 are menu 35 to 38; boots route to slot 3, the saddle to 5, one apple to
        // the main hand, and the chestplate nowhere because the earlier place filled slot 1.
        for (int i = 2; i <= 5; i++) {
            click(hotbar(i), ClickType.QUICK_MOVE);
        }
        var inv = pet.getData(PetAttachments.PET_DATA).getInventory();
        assertTrue(inv.getItem(3).is(Items.IRON_BOOTS));
        assertTrue(inv.getItem(5).is(Items.SADDLE));
        assertEquals(1, inv.getItem(4).getCount(), "one apple to the main hand");
        // Five apples minus the one taken.
        assertEquals(4, player.getInventory().getItem(4).getCount(), "the rest stays: the main hand is full");
        assertTrue(player.getInventory().getItem(5).is(Items.IRON_CHESTPLATE), "a full armour slot leaves it");

        // The boots return by the same reverse search; player slot 8 holds the arrows, so the
        // first free slot is 7.
        click(3, ClickType.QUICK_MOVE);
        assertTrue(inv.getItem(3).isEmpty());
        assertTrue(player.getInventory().getItem(7).is(Items.IRON_BOOTS));
    }

    @Test
    void theMenuClosesWhenThePlayerWalksAwayOrThePetDies() {
        start();
        open();
        // The menu survives at 7.9 blocks and closes at 8.1, so the distance limit lies between
        // the two and is checked on tick.
        player.setPos(pet.getX() + 7.9, pet.getY(), pet.getZ());
        tick(1);
        assertSame(menu, player.containerMenu);
        player.setPos(pet.getX() + 8.1, pet.getY(), pet.getZ());
        tick(1);
        assertSame(player.inventoryMenu, player.containerMenu);

        // Sneak is still down and the sword still held from open(), so this click reopens the
        // menu.
        player.setPos(pet.getX() + 1, pet.getY(), pet.getZ());
        player.interactOn(pet, InteractionHand.MAIN_HAND);
        assertInstanceOf(PetInventoryMenu.class, player.containerMenu);
        // A genericKill source with 1000 damage kills the pet outright; the next tick closes the
        // menu.
        pet.hurt(pet.damageSources().genericKill(), 1000);
        tick(1);
        assertSame(player.inventoryMenu, player.containerMenu);
    }
}
