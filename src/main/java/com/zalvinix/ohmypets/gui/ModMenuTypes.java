/*
 * Registers the pet inventory menu type under the "ohmypets" namespace. Its factory takes the
 * network-buffer constructor of PetInventoryMenu, so the client rebuilds the menu from the pet's
 * entity id.
 */
package com.zalvinix.ohmypets.gui;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 模组菜单类型注册
 */
public class ModMenuTypes {
    /**
     * Nothing in this register is created until it is attached to the mod event bus, so calling
     * PET_INVENTORY.get() earlier fails.
     */
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "ohmypets");

    /**
     * 宠物物品栏菜单类型
     */
    public static final DeferredHolder<MenuType<?>, MenuType<PetInventoryMenu>> PET_INVENTORY =
            MENU_TYPES.register("pet_inventory", () ->
                    IMenuTypeExtension.create(PetInventoryMenu::new));
}
