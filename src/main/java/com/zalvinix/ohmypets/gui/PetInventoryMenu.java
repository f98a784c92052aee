/*
 * Builds the container menu for a mob's six pet slots, followed by the player's 27 main slots and
 * 9 hotbar slots. Menu index 0–3 holds armor, 4 the main hand, 5 the saddle and 6–41 the player
 * slots. When a Mob is known, the menu works directly on the inventory held in its PetData, and a
 * listener routes that inventory's changes into slotsChanged. On the server, each change or
 * broadcast copies equipment and stats onto the entity, and a switch between ranged and melee
 * main-hand weapons re-injects the pet AI. The client resolves the pet from an entity id in the
 * buffer and uses an empty six-slot container if no Mob is found.
 */
package com.zalvinix.ohmypets.gui;

import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.util.PetStatsCalculator;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerListener;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * 宠物物品栏菜单
 * 创建一个包含宠物槽位和玩家物品栏的菜单
 */
public class PetInventoryMenu extends AbstractContainerMenu {
    /**
     * These reuse the vanilla player inventory's empty-armor icons from the block atlas as slot
     * backgrounds.
     */
    private static final ResourceLocation BLOCK_ATLAS = InventoryMenu.BLOCK_ATLAS;
    private static final ResourceLocation EMPTY_ARMOR_SLOT_HELMET = InventoryMenu.EMPTY_ARMOR_SLOT_HELMET;
    private static final ResourceLocation EMPTY_ARMOR_SLOT_CHESTPLATE = InventoryMenu.EMPTY_ARMOR_SLOT_CHESTPLATE;
    private static final ResourceLocation EMPTY_ARMOR_SLOT_LEGGINGS = InventoryMenu.EMPTY_ARMOR_SLOT_LEGGINGS;
    private static final ResourceLocation EMPTY_ARMOR_SLOT_BOOTS = InventoryMenu.EMPTY_ARMOR_SLOT_BOOTS;
    /**
     * Slot indices taken from the PetData.SLOT_* constants must fall inside this container's size.
     */
    private final Container petInventory;
    private final Mob pet;
    // 监听宠物物品栏的变化，使 slotsChanged 被调用
    private final ContainerListener petInventoryListener = this::slotsChanged;

    /**
     * 从网络数据创建客户端侧菜单
     */
    public PetInventoryMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // The buffer's first value must be the pet's entity id as a VarInt. An id that matches no
        // Mob in the client level gives a null pet.
        this(containerId, playerInventory, getPetById(playerInventory.player, buf.readVarInt()));
    }

    /**
     * 创建服务端侧菜单
     */
    public PetInventoryMenu(int containerId, Inventory playerInventory, Mob pet) {
        super(ModMenuTypes.PET_INVENTORY.get(), containerId);
        this.pet = pet;

        // pet is null only when the client-side lookup failed. The fallback container keeps the
        // slot layout intact in that case, and stillValid then closes the menu.
        if (pet != null) {
            PetData petData = pet.getData(PetAttachments.PET_DATA);
            this.petInventory = petData.getInventory();
            // removed() detaches this listener only when the inventory is a SimpleContainer.
            petData.getInventory().addListener(petInventoryListener);
        } else {
            // The size of 6 matches the six pet slots added below and the petInvSize hard-coded in
            // quickMoveStack.
            this.petInventory = new SimpleContainer(6);
        }

        // This is paired with stopOpen in removed().
        this.petInventory.startOpen(playerInventory.player);

        // 头盔槽
        Slot helmetSlot = new Slot(this.petInventory, PetData.SLOT_HELMET, 8, 18) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Only armor items whose equipment slot is HEAD are accepted here. The next three
                // slots follow the same test with CHEST, LEGS and FEET.
                return stack.getItem() instanceof ArmorItem armor &&
                        armor.getEquipmentSlot() == EquipmentSlot.HEAD;
            }
            // Each slot holds one item, whatever the stack's own limit is.
            @Override
            public int getMaxStackSize() { return 1; }
        };
        // The helmet icon is shown while the slot is empty.
        helmetSlot.setBackground(BLOCK_ATLAS, EMPTY_ARMOR_SLOT_HELMET);
        this.addSlot(helmetSlot);

        // 胸甲槽
        Slot chestplateSlot = new Slot(this.petInventory, PetData.SLOT_CHESTPLATE, 8, 36) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof ArmorItem armor &&
                        armor.getEquipmentSlot() == EquipmentSlot.CHEST;
            }
            @Override
            public int getMaxStackSize() { return 1; }
        };
        chestplateSlot.setBackground(BLOCK_ATLAS, EMPTY_ARMOR_SLOT_CHESTPLATE);
        this.addSlot(chestplateSlot);

        // 护腿槽
        Slot leggingsSlot = new Slot(this.petInventory, PetData.SLOT_LEGGINGS, 8, 54) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof ArmorItem armor &&
                        armor.getEquipmentSlot() == EquipmentSlot.LEGS;
            }
            @Override
            public int getMaxStackSize() { return 1; }
        };
        leggingsSlot.setBackground(BLOCK_ATLAS, EMPTY_ARMOR_SLOT_LEGGINGS);
        this.addSlot(leggingsSlot);

        // 靴子槽
        Slot bootsSlot = new Slot(this.petInventory, PetData.SLOT_BOOTS, 8, 72) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof ArmorItem armor &&
                        armor.getEquipmentSlot() == EquipmentSlot.FEET;
            }
            @Override
            public int getMaxStackSize() { return 1; }
        };
        bootsSlot.setBackground(BLOCK_ATLAS, EMPTY_ARMOR_SLOT_BOOTS);
        this.addSlot(bootsSlot);

        // 主手槽
        this.addSlot(new Slot(this.petInventory, PetData.SLOT_MAINHAND, 80, 54) {
            // The main hand does not override mayPlace, so it accepts any item, but only one.
            @Override
            public int getMaxStackSize() { return 1; }
        });

        // 鞍槽
        this.addSlot(new Slot(this.petInventory, PetData.SLOT_SADDLE, 80, 72) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // This slot accepts saddles only.
                return stack.is(Items.SADDLE);
            }
            @Override
            public int getMaxStackSize() { return 1; }
        });

        // 玩家物品栏
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 9; ++j) {
                // Container indices 9–35 form the main grid, and menu indices 6–32 map to them.
                // For example, row 1, column 2 maps to 2 + 9 + 9 = 20 and is drawn at x 44, y 120.
                this.addSlot(new Slot(playerInventory, j + i * 9 + 9, 8 + j * 18, 102 + i * 18));
            }
        }

        // 快捷栏
        for (int i = 0; i < 9; ++i) {
            // Hotbar indices 0–8 become menu indices 33–41, drawn on their own row at y 160.
            this.addSlot(new Slot(playerInventory, i, 8 + i * 18, 160));
        }

        // 记录初始武器类型
        this.wasRangedWeapon = isRangedWeapon(petInventory.getItem(PetData.SLOT_MAINHAND));
    }
    
    // 武器类型跟踪
    private boolean wasRangedWeapon = false;
    
    /**
     * wasRangedWeapon gets its real starting value at the end of the constructor, because the
     * field initializer runs before the constructor body. When a sword is swapped for a bow, the
     * value flips from false to true and the AI refreshes. Swapping a bow for a crossbow keeps it
     * true, so nothing refreshes. The player's inventory and a null pet are ignored here.
     */
    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (pet != null && container == this.petInventory) {
            com.zalvinix.ohmypets.OhMyPets.LOGGER.debug("slotsChanged called for pet inventory");
            // 宠物装备发生变化时，检测武器类型变化
            ItemStack currentMainHand = petInventory.getItem(PetData.SLOT_MAINHAND);
            boolean currentIsRanged = isRangedWeapon(currentMainHand);
            
            // 如果武器类型发生结构性变化（近战↔远程），刷新 AI
            if (currentIsRanged != wasRangedWeapon) {
                refreshPetAI();
                // The flag is updated after the refresh so the next change is compared against the
                // new weapon type.
                wasRangedWeapon = currentIsRanged;
                com.zalvinix.ohmypets.OhMyPets.LOGGER.info("Weapon type changed for pet {}, refreshed AI (ranged: {})", pet.getUUID(), currentIsRanged);
            }
            
            // 同步装备到实体
            syncEquipmentToEntity();
        }
    }

    /**
     * Equipment and stats are re-applied on every server broadcast, not only after a slot change.
     */
    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        if (pet != null && !pet.level().isClientSide()) {
            syncEquipmentToEntity();
        }
    }

    /**
     * 同步宠物装备到实体
     */
    private void syncEquipmentToEntity() {
        if (pet == null) return;
        // The method returns on the client, so only the server writes equipment and attribute
        // stats to the entity.
        if (pet.level().isClientSide()) return;
        
        PetData petData = pet.getData(PetAttachments.PET_DATA);
        if (petData != null) {
            // Equipment is copied onto the entity before the stats are recalculated.
            petData.syncEquipmentToEntity(pet);
            PetStatsCalculator.applyEquipmentStats(pet, petData);
        }
    }

    /**
     * Indices 0–5 here are menu positions from the constructor's addSlot order, not PetData
     * constants. Pet slots move into the range 6–42 with the end excluded, which covers all 36
     * player slots. Because reverse is true, filling starts from the hotbar end. Player items go
     * to the matching armor slot, the saddle slot 5 or the main hand slot 4, and some cases fall
     * back to any pet slot that mayPlace allows.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot sourceSlot = this.slots.get(index);

        if (sourceSlot != null && sourceSlot.hasItem()) {
            ItemStack sourceStack = sourceSlot.getItem();
            result = sourceStack.copy();

            int petInvSize = 6;
            int playerInvStart = petInvSize;
            int playerInvEnd = petInvSize + 36;

            if (index < petInvSize) {
                if (!this.moveItemStackTo(sourceStack, playerInvStart, playerInvEnd, true)) {
                    return ItemStack.EMPTY;
                }
            } else {
                if (sourceStack.getItem() instanceof ArmorItem armor) {
                    int armorSlot = -1;
                    // Any equipment slot other than these four leaves armorSlot at -1, and the
                    // piece takes the fallback branch.
                    switch (armor.getEquipmentSlot()) {
                        case HEAD: armorSlot = 0; break;
                        case CHEST: armorSlot = 1; break;
                        case LEGS: armorSlot = 2; break;
                        case FEET: armorSlot = 3; break;
                    }
                    if (armorSlot >= 0 && !this.slots.get(armorSlot).hasItem()) {
                        if (!this.moveItemStackTo(sourceStack, armorSlot, armorSlot + 1, false)) {
                            // Inside 0–6, mayPlace rejects the other armor slots and the saddle
                            // slot. The piece can only land in main hand slot 4, which accepts
                            // anything.
                            if (!this.moveItemStackTo(sourceStack, 0, petInvSize, false)) {
                                return ItemStack.EMPTY;
                            }
                        }
                    } else {
                        if (!this.moveItemStackTo(sourceStack, 0, petInvSize, false)) {
                            return ItemStack.EMPTY;
                        }
                    }
                } else if (sourceStack.is(Items.SADDLE)) {
                    // Saddles have no fallback. If slot 5 is taken, nothing moves.
                    if (!this.moveItemStackTo(sourceStack, 5, 6, false)) {
                        return ItemStack.EMPTY;
                    }
                } else {
                    if (!this.moveItemStackTo(sourceStack, 4, 5, false)) {
                        if (!this.moveItemStackTo(sourceStack, 0, petInvSize, false)) {
                            return ItemStack.EMPTY;
                        }
                    }
                }
            }

            if (sourceStack.isEmpty()) {
                sourceSlot.setByPlayer(ItemStack.EMPTY);
            } else {
                sourceSlot.setChanged();
            }

            // If no items moved, EMPTY is returned, which ends the repeated shift-click handling.
            if (sourceStack.getCount() == result.getCount()) {
                return ItemStack.EMPTY;
            }

            sourceSlot.onTake(player, sourceStack);
        }

        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu closes when the pet is missing or dead, when the container reports itself
        // invalid, or when the player is 8 or more blocks away (64 is 8 squared).
        return pet != null && pet.isAlive() &&
               this.petInventory.stillValid(player) &&
               pet.distanceToSqr(player) < 64.0;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // This pairs with the startOpen call in the constructor.
        this.petInventory.stopOpen(player);
        if (this.petInventory instanceof SimpleContainer simpleContainer) {
            simpleContainer.removeListener(petInventoryListener);
        }
    }

    /**
     * The result can be null, and the screen checks for this before using it.
     */
    public Mob getPet() {
        return pet;
    }

    /**
     * 判断物品是否为远程武器
     */
    private boolean isRangedWeapon(ItemStack stack) {
        // An empty hand counts as melee. Subclasses of BowItem or CrossbowItem also count as
        // ranged.
        if (stack.isEmpty()) return false;
        return stack.getItem() instanceof net.minecraft.world.item.BowItem ||
               stack.getItem() instanceof net.minecraft.world.item.CrossbowItem;
    }

    /**
     * 刷新宠物的 AI
     */
    private void refreshPetAI() {
        // AI is only re-injected on the server and only for tamed pets.
        if (pet == null || pet.level().isClientSide()) return;

        PetData petData = pet.getData(PetAttachments.PET_DATA);
        if (petData != null && petData.isTamed()) {
            // 重新注入 AI
            com.zalvinix.ohmypets.ai.PetAIManager.injectPetAI(pet, petData);
            
            com.zalvinix.ohmypets.OhMyPets.LOGGER.debug("Refreshed AI for pet {}", pet.getUUID());
        }
    }

    /**
     * 根据实体 ID 获取宠物实体
     */
    private static Mob getPetById(Player player, int entityId) {
        // The lookup uses the player's own level. A missing entity or a non-Mob entity returns
        // null.
        Entity entity = player.level().getEntity(entityId);
        return entity instanceof Mob mob ? mob : null;
    }
}
