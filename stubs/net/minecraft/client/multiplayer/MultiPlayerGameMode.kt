// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.MultiPlayerGameMode: an inventory click does what
// the server does with it, on the player's own menu (container 0); each thrown stack is printed.
package net.minecraft.client.multiplayer

import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.item.ItemStack

class MultiPlayerGameMode {
    fun handleInventoryMouseClick(containerId: Int, slotId: Int, button: Int, clickType: ClickType, player: Player) {
        val menu = player.containerMenu
        if (containerId != menu.containerId) return
        val items = player.inventory.items
        if (slotId == -999) {
            if (clickType == ClickType.PICKUP && !menu.carried.isEmpty) throwStack(menu.carried).also { menu.carried = ItemStack.EMPTY }
            return
        }
        val index = when (slotId) { in 9..35 -> slotId; in 36..44 -> slotId - 36; else -> return }
        val stack = items[index]
        when {
            clickType == ClickType.THROW && menu.carried.isEmpty && !stack.isEmpty ->
                throwStack(take(stack, if (button == 0) 1 else stack.count))
            clickType == ClickType.PICKUP && button == 1 && menu.carried.isEmpty && !stack.isEmpty ->
                menu.carried = take(stack, (stack.count + 1) / 2)
            clickType == ClickType.PICKUP && button == 0 && !menu.carried.isEmpty -> when {
                stack.isEmpty -> items[index] = menu.carried.also { menu.carried = ItemStack.EMPTY }
                ItemStack.isSameItemSameTags(stack, menu.carried) -> {
                    // Stacks merge up to 64 for every item, where the game uses the item's own
                    // maximum, such as 1 for a sword.
                    val moved = minOf(menu.carried.count, 64 - stack.count)
                    stack.count += moved
                    menu.carried.count -= moved
                }
                else -> items[index] = menu.carried.also { menu.carried = stack }
            }
        }
    }

    private fun take(stack: ItemStack, count: Int) = stack.copy().also { it.count = count; stack.count -= count }

    /**
     * A thrown stack is only printed; no item entity is dropped.
     */
    private fun throwStack(stack: ItemStack) = println("thrown: $stack")
}
