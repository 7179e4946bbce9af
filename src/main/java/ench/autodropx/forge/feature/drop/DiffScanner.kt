/*
 * Detects slots that gained items between two moments: saveState stores a snapshot in the shared
 * lastSnapshot, and a later getNewItems takes a new snapshot, clears lastSnapshot and passes both
 * to getDiff. Calling getNewItems without a preceding saveState, or twice in a row, yields an
 * empty list.
 */
package ench.autodropx.forge.feature.drop

import net.minecraft.core.NonNullList
import net.minecraft.world.item.ItemStack

object DiffScanner {
    var lastSnapshot: List<ItemStack>? = null

    fun takeSnapshot(items: NonNullList<ItemStack>): List<ItemStack> {
        return items.map { it.m_41777_() }
    }

    fun getDiff(before: List<ItemStack>, after: List<ItemStack>): List<Pair<Int, ItemStack>> {
        // Slots are paired by index, so lists of different lengths give no result rather than a
        // partial diff.
        if (before.size != after.size) return emptyList()

        val newItems = mutableListOf<Pair<Int, ItemStack>>()
        for (i in before.indices) {
            val beforeItem = before[i]
            val afterItem = after[i]

            // 同种物品数量增加
            if (beforeItem.m_41720_() == afterItem.m_41720_() && beforeItem.m_41613_() < afterItem.m_41613_()) {
                // For a slot going from 3 to 5 with matching m_41720_, the reported stack is the
                // after stack with m_41764_ given 2.
                val diffCount = afterItem.m_41613_() - beforeItem.m_41613_()
                val newItemStack = afterItem.m_41777_().apply {
                    m_41764_(diffCount)
                }
                newItems.add(i to newItemStack)
            }
            // 之前为空，现在有了
            else if (beforeItem.m_41619_() && !afterItem.m_41619_()) {
                newItems.add(i to afterItem.m_41777_())
            }
        }
        return newItems
    }

    fun saveState(items: NonNullList<ItemStack>) {
        lastSnapshot = takeSnapshot(items)
    }

    fun getNewItems(items: NonNullList<ItemStack>): List<Pair<Int, ItemStack>> {
        val before = lastSnapshot ?: return emptyList()
        val after = takeSnapshot(items)
        lastSnapshot = null
        return getDiff(before, after)
    }
}
