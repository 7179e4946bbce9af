// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.AbstractContainerMenu, InventoryMenu, Slot and ClickType.
package net.minecraft.world.inventory

import net.minecraft.world.Container
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack

abstract class AbstractContainerMenu(menuType: Any?, val containerId: Int) {
    val f_38839_ = ArrayList<Slot>()
    val slots get() = f_38839_
    var carried = ItemStack.EMPTY

    fun m_142621_() = carried
    fun m_142503_(stack: ItemStack) { carried = stack }

    protected fun addSlot(slot: Slot) = slot.also { it.index = f_38839_.size; f_38839_.add(it) }

    abstract fun quickMoveStack(player: Player, index: Int): ItemStack
    abstract fun stillValid(player: Player): Boolean
}

/** The player's own menu, container 0: 9-35 the main inventory, 36-44 the hotbar. */
class InventoryMenu : AbstractContainerMenu(null, 0) {
    /**
     * This menu has no slots and moves nothing, where the game's inventory menu has 46 slots and
     * moves shift-clicked stacks between them.
     */
    override fun quickMoveStack(player: Player, index: Int) = ItemStack.EMPTY
    override fun stillValid(player: Player) = true
}

open class Slot(val container: Container, val slotIndex: Int, val x: Int, val y: Int) {
    var index = 0

    open fun mayPlace(stack: ItemStack) = true
    open fun mayPickup(player: Player) = true
    fun m_7993_() = container.getItem(slotIndex)
}

enum class ClickType { PICKUP, THROW }
