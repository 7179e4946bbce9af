// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Player and Inventory, and net.minecraft.world.Container
// (in Container.kt).
package net.minecraft.world.entity.player

import net.minecraft.core.NonNullList
import net.minecraft.world.Container
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.InventoryMenu
import net.minecraft.world.item.ItemStack

open class Player {
    val id = 1
    var tickCount = 0
    val inventory = Inventory()
    val inventoryMenu = InventoryMenu()
    var containerMenu: AbstractContainerMenu = inventoryMenu

    fun m_150109_() = inventory
}

/** 0-8 the hotbar, 9-35 the main inventory. */
class Inventory : Container {
    val items = NonNullList(36, ItemStack.EMPTY)
    override fun getItem(slot: Int): ItemStack = items[slot]
}
