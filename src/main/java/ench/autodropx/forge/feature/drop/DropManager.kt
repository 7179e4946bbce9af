/*
 * Throws surplus configured items out of the client player's inventory, keeping each config
 * entry's leastAmount. Reported (index, stack) pairs from restoreState, or a scan of every
 * configured item, become ItemStackToDrop records in itemStackToDrop. tick runs scan, which turns
 * each record into click Steps in stepsToDo, then step, which sends those Steps as inventory
 * clicks through the game mode. While ticksToDrop counts down, neither scan nor step runs. Whether
 * two stacks count as the same item depends on the config entry's match mode.
 */
package ench.autodropx.forge.feature.drop

import ench.autodropx.forge.AutoDropXForge
import ench.autodropx.forge.Config
import ench.autodropx.forge.feature.config.ConfigContainerMenu.ConfigItem
import ench.autodropx.forge.feature.config.ConfigContainerScreen
import ench.autodropx.forge.feature.config.ConfigManager
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.resources.ResourceLocation
import net.minecraft.tags.TagKey
import net.minecraftforge.registries.ForgeRegistries

object DropManager {

    /**
     * Pending drop records. processNewItems and markExcessItemsForDrop fill it, and scan drains
     * and clears it.
     */
    val itemStackToDrop = ArrayDeque<ItemStackToDrop>()
    /**
     * Click steps waiting to be sent. step sends every one in a single pass and then clears the
     * queue, or returns and leaves all of them queued when it has to wait.
     */
    val stepsToDo = ArrayDeque<Step>()
    /**
     * While positive, tick only decrements it; the tick that brings it to zero calls restoreState
     * instead of scan and step.
     */
    var ticksToDrop = 0

    /**
     * Turns reported pairs into drop records so that each config's total falls to its leastAmount,
     * taking only from the reported slots.
     */
    fun processNewItems(items: List<Pair<Int, ItemStack>>) {
        val player = AutoDropXForge.MC.player ?: return
        val playerInventory = player.inventory

        if (items.isEmpty()) {
            return
        }

        // Pairs whose stack has no config are skipped. Pairs sharing one ConfigItem are grouped so
        // the keep amount applies once per config, not once per slot.
        val diffConfigGrouped = mutableMapOf<ConfigItem, MutableList<Pair<Int, ItemStack>>>()
        for ((index, diffStack) in items) {
            val cfg = Config.getItemConfig(diffStack) ?: continue
            diffConfigGrouped.getOrPut(cfg) { mutableListOf() }.add(index to diffStack)
        }

        for ((configItem, diffs) in diffConfigGrouped) {
            if (diffs.isEmpty()) continue

            // Highest index first, so slots 9–35 give up items before hotbar slots 0–8.
            diffs.sortByDescending { it.first }

            // Counts every inventory slot that matches the first pair's stack under this config's
            // match mode, not only the reported slots.
            var currentTotal = getTotalItemCount(diffs[0].second, playerInventory.items)
            val mustKeep = configItem.leastAmount

            // Example: total 100 and keep 64 give 36. Slot 30 (reported 20) yields 20, then slot 5
            // (reported 30) yields the remaining 16.
            var remainingShouldDrop = (currentTotal - mustKeep).coerceAtLeast(0)

            if (remainingShouldDrop > 0) {
                for ((index, diffStack) in diffs) {
                    if (remainingShouldDrop <= 0) break

                    val currentSlotStack = playerInventory.items.getOrNull(index) ?: continue
                    // The slot may have changed since the pair was produced, so a slot that no
                    // longer matches is skipped.
                    if (!isSameConfiguredItem(diffStack, currentSlotStack, configItem)) continue

                    val maxDropFromSlot = currentSlotStack.count
                    // Never more than is still owed, what the slot holds now, or the count in the
                    // reported pair.
                    var dropCount = minOf(remainingShouldDrop, maxDropFromSlot, diffStack.count)
                    val maxAllowedThisSlot = (currentTotal - mustKeep).coerceAtLeast(0)
                    dropCount = minOf(dropCount, maxAllowedThisSlot)

                    if (dropCount > 0) {
                        val id = ForgeRegistries.ITEMS.getKey(currentSlotStack.item)
                        val tag = currentSlotStack.tag
                        // NBT is kept only as a hash, or 0 when the stack has none.
                        itemStackToDrop.add(ItemStackToDrop(id, null, dropCount, tag?.hashCode() ?: 0, index))
                        remainingShouldDrop -= dropCount
                        currentTotal -= dropCount
                        AutoDropXForge.logger.debug("Marked to drop {} of {} at slot {} (remaining={}, total={})", dropCount, currentSlotStack.descriptionId, index, remainingShouldDrop, currentTotal)
                    }
                }
            }
        }
    }

    /**
     * Gives the number of items to drop from slotIndex for newStack: the excess over leastAmount,
     * capped by the slot's matching count and newStack.count. It gives 0 when there is no player,
     * no config, or no excess.
     */
    private fun calculateDropCount(newStack: ItemStack, slotIndex: Int): Int {
        val player = AutoDropXForge.MC.player ?: return 0
        val playerInventory = player.inventory

        val configItem = Config.getItemConfig(newStack) ?: return 0
        val minKeepAmount = configItem.leastAmount
        val totalCount = getTotalItemCount(newStack, playerInventory.items)

        if (totalCount <= minKeepAmount) return 0
        val shouldDrop = totalCount - minKeepAmount

        // Direct indexing throws for an index out of range, unlike the getOrNull used in
        // processNewItems.
        val currentSlotStack = playerInventory.items[slotIndex]
        val maxDropFromSlot = if (isSameConfiguredItem(newStack, currentSlotStack, configItem)) {
            currentSlotStack.count
        } else 0

        return minOf(shouldDrop, maxDropFromSlot, newStack.count)
    }

    /**
     * Sums the counts of all stacks that match targetStack under its config. It gives 0 when
     * targetStack has no config.
     */
    private fun getTotalItemCount(targetStack: ItemStack, inventoryItems: List<ItemStack>): Int {
        val configItem = Config.getItemConfig(targetStack) ?: return 0
        return inventoryItems.sumOf { stack ->
            if (isSameConfiguredItem(targetStack, stack, configItem)) stack.count else 0
        }
    }

    private fun isSameConfiguredItem(
        targetStack: ItemStack,
        compareStack: ItemStack,
        configItem: ConfigItem
    ): Boolean {
        // Empty slots never match, so they are neither counted nor queued.
        if (compareStack.isEmpty) return false

        return when (configItem.matchMode) {
            ConfigItem.MatchMode.ID -> {
                // Compares only the item and ignores NBT.
                targetStack.item == compareStack.item
            }
            ConfigItem.MatchMode.ID_NBT -> {
                // Requires both the item and its NBT to be equal.
                ItemStack.isSameItemSameTags(targetStack, compareStack)
            }
            ConfigItem.MatchMode.ITEM_TAG -> {
                // Ignores targetStack and checks whether any tag on compareStack's item, as a
                // location string, equals the configured tag. A null tag matches nothing.
                val currentTag = configItem.currentTag ?: return false
                compareStack.item.builtInRegistryHolder().tags().map { it.location().toString() }.toList().contains(currentTag)
            }
        }
    }

    /**
     * Gets pairs from DiffScanner for the current inventory, logs them, and passes them to
     * processNewItems.
     */
    fun restoreState() {
        val items = AutoDropXForge.MC.player?.inventory?.items ?: return

        val newItems = DiffScanner.getNewItems(items)

        for ((index, stack) in newItems) {
            AutoDropXForge.logger.debug("New diff {} {} x{}", index, stack.descriptionId, stack.count)
        }

        processNewItems(newItems)
    }

    /**
     * Order matters: scan runs before step, so records queued before this tick can be clicked in
     * this same tick.
     */
    fun tick() {
        if (ticksToDrop > 0) {
            ticksToDrop--
            if (ticksToDrop == 0) {
                restoreState()
            }
            return
        }

        // The countdown above still runs while disabled, so restoreState can queue records that
        // wait here until the config is enabled again.
        if (!Config.enabled) return

        scan()
        step()
    }

    /**
     * Runs only on ticks where the player's tickCount is a multiple of 20. It queues the excess of
     * each configured item whose stack is not empty.
     */
    private fun periodicInventoryCheck() {
        val player = AutoDropXForge.MC.player ?: return
        val inventory = player.inventory

        if (player.tickCount % 20 != 0) return

        val configuredItems = ConfigManager.getConfiguredItems()

        for (configItem in configuredItems) {
            if (configItem.item.isEmpty) continue

            val currentTotal = getTotalItemCount(configItem.item, inventory.items)

            if (currentTotal > configItem.leastAmount) {
                val excessCount = currentTotal - configItem.leastAmount

                markExcessItemsForDrop(configItem, excessCount, inventory.items)
            }
        }
    }

    /**
     * Spreads excessCount over matching slots from the last index down. Example: excess 10, with 6
     * in slot 35 and 8 in slot 2, gives 6 from slot 35 and 4 from slot 2.
     */
    private fun markExcessItemsForDrop(
        configItem: ConfigItem,
        excessCount: Int,
        inventoryItems: List<ItemStack>
    ) {
        var remainingToDrop = excessCount

        for (slotIndex in inventoryItems.indices.reversed()) {
            if (remainingToDrop <= 0) break

            val stack = inventoryItems[slotIndex]

            if (isSameConfiguredItem(configItem.item, stack, configItem)) {
                val dropFromThisSlot = minOf(remainingToDrop, stack.count)

                if (dropFromThisSlot > 0) {
                    val id = ForgeRegistries.ITEMS.getKey(stack.item)
                    val itemNbt = stack.tag

                    itemStackToDrop.add(
                        ItemStackToDrop(
                            resourceLocation = id,
                            forgeTag = null,
                            count = dropFromThisSlot,
                            tagHash = itemNbt?.hashCode() ?: 0,
                            inventoryIndex = slotIndex
                        )
                    )

                    remainingToDrop -= dropFromThisSlot

                    AutoDropXForge.logger.debug("Marked {} items at slot {} for dropping (excess)", dropFromThisSlot, slotIndex)
                }
            }
        }
    }

    /**
     * Carries an inventoryIndex in player-inventory numbering, and count is how many items to
     * remove from that slot.
     */
    data class ItemStackToDrop(
        val resourceLocation: ResourceLocation?,
        val forgeTag: TagKey<Item>?,
        val count: Int,
        val tagHash: Int,
        val inventoryIndex: Int
    )

    /**
     * A single click to send for one player-inventory index.
     */
    data class Step(
        val inventoryIndex: Int,
        val action: Action
    )

    /**
     * step sends each action as one click: DROP_STACK is a THROW with button 1, DROP_SLOT a THROW
     * with button 0, DROP_HAND a PICKUP at slot -999, TAKE_HALF a PICKUP with button 1, and
     * PLACE_INTO_SLOT a PICKUP with button 0.
     */
    enum class Action {
        DROP_STACK,
        TAKE_HALF,
        PLACE_INTO_SLOT,
        DROP_HAND,
        DROP_SLOT
    }

    /**
     * Expands all queued records into steps and then empties the record queue, even when a record
     * gives no steps.
     */
    fun scan() {
        if (itemStackToDrop.isEmpty()) return

        for (toDrop in itemStackToDrop) {
            // Use simple drop strategy — no DropAlgorithm
            val steps = simpleScanAndGetSteps(toDrop)
            if (steps.isNotEmpty()) {
                stepsToDo.addAll(steps)
            }
        }

        itemStackToDrop.clear()
    }

    /**
     * Either sends every queued step now or sends none. It returns early while a config screen is
     * open, while the cursor holds a stack, or while the open menu lacks a slot for some step.
     */
    fun step() {
        if (stepsToDo.isEmpty()) return

        if (AutoDropXForge.MC.screen is ConfigContainerScreen) return

        if (AutoDropXForge.MC.screen is AbstractContainerScreen<*>) {
            val carried = AutoDropXForge.MC.player?.containerMenu?.carried
            if (carried != null && !carried.isEmpty) return
            // A click with id 0 is ignored while another menu is open, so steps also wait while
            // the open menu has no slot for one of their player-inventory indices.
            val menu = (AutoDropXForge.MC.screen as AbstractContainerScreen<*>).menu
            if (stepsToDo.any { step ->
                    menu.slots.none { it.container == AutoDropXForge.MC.player?.inventory && it.slotIndex == step.inventoryIndex }
                }) return
        }

        for (step in stepsToDo) {
            // Container id 0 is the player's own inventory menu, which is used when no container
            // screen is open.
            var windowID = 0
            var windowSlot = 0

            val gui = AutoDropXForge.MC.screen

            if (gui is AbstractContainerScreen<*>) {
                val menu = gui.menu

                val indexedSlot = menu.slots.withIndex().firstOrNull {
                    it.value.container == AutoDropXForge.MC.player?.inventory && it.value.slotIndex == step.inventoryIndex
                }

                if (indexedSlot != null) {
                    windowID = menu.containerId
                }

                // Steps wait above unless the open menu has a slot backed by this player-inventory
                // index. The fallback maps it as the player's own inventory menu does: hotbar
                // indices 0–8 at menu slots 36–44, indices 9–35 unchanged.
                windowSlot = indexedSlot?.index ?:
                        if (step.inventoryIndex < 9) 36 + step.inventoryIndex else step.inventoryIndex
            } else {
                // Example: inventory index 3 becomes menu slot 39, and index 20 stays 20.
                windowSlot =
                    if (step.inventoryIndex < 9) 36 + step.inventoryIndex else step.inventoryIndex
            }

            when (step.action) {
                Action.DROP_STACK -> {
                    // use THROW with button=1 to force dropping the entire slot stack to the ground
                    AutoDropXForge.MC.gameMode?.handleInventoryMouseClick(
                        windowID, windowSlot, 1, ClickType.THROW, AutoDropXForge.MC.player!!
                    )
                }
                Action.DROP_SLOT -> AutoDropXForge.MC.gameMode?.handleInventoryMouseClick(
                    windowID, windowSlot, 0, ClickType.THROW, AutoDropXForge.MC.player!!
                )
                // Slot -999 means a click outside the window, which drops whatever the cursor
                // holds.
                Action.DROP_HAND -> AutoDropXForge.MC.gameMode?.handleInventoryMouseClick(
                    windowID, -999, 0, ClickType.PICKUP, AutoDropXForge.MC.player!!
                )
                // A right-click pickup, which lifts half of the slot's stack onto the cursor.
                Action.TAKE_HALF -> AutoDropXForge.MC.gameMode?.handleInventoryMouseClick(
                    windowID, windowSlot, 1, ClickType.PICKUP, AutoDropXForge.MC.player!!
                )
                Action.PLACE_INTO_SLOT -> AutoDropXForge.MC.gameMode?.handleInventoryMouseClick(
                    windowID, windowSlot, 0, ClickType.PICKUP, AutoDropXForge.MC.player!!
                )
            }

            AutoDropXForge.logger.debug(
                "Drop Action:{} container:{} slot:{}",
                step.action.name, windowID, windowSlot
            )
        }

        // Clearing follows the sends without checking their outcome, so a step is never sent
        // twice.
        stepsToDo.clear()
    }

    /**
     * Makes one DROP_STACK when the record covers the whole stack, otherwise one single-item throw
     * for each item. Example: 16 of 30 gives 16 DROP_SLOT steps.
     */
    private fun simpleScanAndGetSteps(target: ItemStackToDrop): List<Step> {
        val result = mutableListOf<Step>()
        val playerInventory = AutoDropXForge.MC.player?.inventory ?: return result
        val currentStack = playerInventory.items.getOrNull(target.inventoryIndex) ?: return result

        val id = ForgeRegistries.ITEMS.getKey(currentStack.item)
        // Only the item id is checked here. The record's NBT hash is not compared.
        if (id != target.resourceLocation) {
            AutoDropXForge.logger.debug("Item mismatch at slot {}: expected {}, found {}", target.inventoryIndex, target.resourceLocation, id)
            return result
        }

        // If we need to drop entire stack
        if (target.count >= currentStack.count) {
            result.add(Step(target.inventoryIndex, Action.DROP_STACK))
        } else {
            // Simple strategy: drop item by item using THROW(button0) clicks
            repeat(target.count) {
                result.add(Step(target.inventoryIndex, Action.DROP_SLOT))
            }
        }

        return result
    }

    /**
     * Does the same checks as simpleScanAndGetSteps, but for partial drops it uses
     * DropAlgorithm.solve with the stack count, target count and keep amount, which is 0 when
     * there is no config. A null result gives no steps.
     */
    fun scanAndGetSteps(target: ItemStackToDrop): List<Step> {
        val result = mutableListOf<Step>()
        val playerInventory = AutoDropXForge.MC.player?.inventory ?: return result
        val currentStack = playerInventory.items.getOrNull(target.inventoryIndex) ?: return result

        val id = ForgeRegistries.ITEMS.getKey(currentStack.item)
        if (id != target.resourceLocation) {
            AutoDropXForge.logger.debug("Item mismatch at slot {}: expected {}, found {}", target.inventoryIndex, target.resourceLocation, id)
            return result
        }

        val itemConfig = Config.getItemConfig(currentStack)
        val minKeep = itemConfig?.leastAmount ?: 0

        if (target.count >= currentStack.count) {
            result.add(Step(target.inventoryIndex, Action.DROP_STACK))
        } else {
            DropAlgorithm.solve(
                currentStack.count,
                target.count,
                minKeep
            )?.operations?.forEach {
                result.add(Step(target.inventoryIndex, it.action))
            }
        }

        return result
    }
}
