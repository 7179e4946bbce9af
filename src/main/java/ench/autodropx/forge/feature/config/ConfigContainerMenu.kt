/*
 * Holds 54 item-filter entries alongside a read-only view of the player's 36 inventory slots. Each
 * entry pairs a single-count item copy with a match mode, minimum amount, optional tag and enabled
 * flag. Setters never mutate an entry in place; they build a replacement ConfigItem and then call
 * Config.saveCurrentConfig(this), even when the index is out of range or the slot is empty.
 * setConfigItems replaces all entries without saving, and getConfigItem returns a detached empty
 * entry for bad indices.
 */
package ench.autodropx.forge.feature.config

import ench.autodropx.forge.Config
import net.minecraft.world.Container
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.Slot
import net.minecraft.world.item.ItemStack

/**
 * 配置物槽专用的Container实现
 * 将配置物槽的操作与实际物品操作分离，不影响原版逻辑
 */
class ConfigContainerMenu(
    windowId: Int,
    playerInventory: Inventory,
) : AbstractContainerMenu( null, windowId) {
    
    // 配置物品类
    class ConfigItem(val item: ItemStack) {
        /**
         * These defaults are used by the one-argument constructor: match by ID, keep 0, no tag,
         * enabled.
         */
        var matchMode: MatchMode = MatchMode.ID
        var leastAmount: Int = 0
        var selectedTag: String? = null
        var enabled: Boolean = true

        // 拷贝构造函数
        constructor(other: ConfigItem) : this(other.item.copy()) {
            // The delegation above stores other.item.copy(), so the new entry does not share its
            // ItemStack with other; only the settings are copied here.
            matchMode = other.matchMode
            leastAmount = other.leastAmount
            selectedTag = other.selectedTag
            enabled = other.enabled
        }

        constructor(
            item: ItemStack,
            matchMode: MatchMode,
            leastAmount: Int,
            selectedTag: String? = null,
            enabled: Boolean = true
        ) : this(item) {
            // This constructor stores item as given without copying, so the setters below pass
            // either an existing entry's stack or a fresh copy.
            this.matchMode = matchMode
            this.leastAmount = leastAmount
            this.selectedTag = selectedTag
            this.enabled = enabled
        }
        enum class MatchMode {
            ID,        // 匹配 id
            ID_NBT,    // 匹配 id, nbt
            ITEM_TAG   // 匹配 item tag
        }
        
        // 获取物品的所有旗标
        val availableTags: List<String> get() {
            // Recomputed on every read from the tags of the item's built-in registry holder, each
            // rendered as a namespace:path string.
            return item.item.builtInRegistryHolder().tags()
                .map { it.location().toString() }
                .toList()
        }
        
        // 获取当前显示的旗标
        val currentTag: String? get() {
            val availableTags = this.availableTags
            // A stored tag wins only if the item still has it; otherwise the first available tag
            // is shown, e.g. selected b with tags [a, c] gives a, and no tags gives null.
            return if (selectedTag != null && availableTags.contains(selectedTag)) {
                selectedTag
            } else {
                availableTags.firstOrNull()
            }
        }
    }

    // 配置物槽：6行 x 9列 = 54槽
    private val configSlots = Array(54) { ConfigItem(ItemStack.EMPTY) }

    /**
     * Only the player's slots become real menu slots; the config entries live in configSlots,
     * outside vanilla slot handling.
     */
    init {
        // yOffset = (6 - 4) * 18 = 36 pixels, added to every player row's y; the hotbar lands at
        // 161 + 36 = 197.
        val yOffset = (6 - 4) * 18
        
        // 玩家背包：3行 x 9列
        for (row in 0..2) {
            for (col in 0..8) {
                // Inventory indices 9..35 fill the three rows, e.g. row = 2, col = 8 gives 35. The
                // hotbar uses 0..8.
                this.addSlot(
                    PlayerInventorySlot(
                        playerInventory, col + row * 9 + 9, 8 + col * 18, 103 + row * 18 + yOffset
                    )
                )
            }
        }

        // 玩家热键栏：1行 x 9列
        for (col in 0..8) {
            this.addSlot(PlayerInventorySlot(playerInventory, col, 8 + col * 18, 161 + yOffset))
        }
    }

    // 自定义玩家背包槽，防止放入和取出物品
    inner class PlayerInventorySlot(container: Container, slot: Int, x: Int, y: Int) : Slot(container, slot, x, y) {
        /**
         * Both checks return false, so clicks can neither put items into nor take items out of the
         * player slots.
         */
        override fun mayPlace(stack: ItemStack): Boolean = false
        override fun mayPickup(player: Player): Boolean = false
    }

    /**
     * Shift-click moves nothing.
     */
    override fun quickMoveStack(player: Player, index: Int): ItemStack {
        return ItemStack.EMPTY
    }

    override fun stillValid(player: Player): Boolean = true

    /**
     * 设置配置物槽的启用状态
     */
    fun setConfigItemEnabled(index: Int, enabled: Boolean) {
        // An empty or out-of-range entry is left unchanged; the save still runs.
        if (index in configSlots.indices) {
            if (!configSlots[index].item.isEmpty) {
                val existingConfig = configSlots[index]
                configSlots[index] = ConfigItem(
                    item = existingConfig.item,
                    matchMode = existingConfig.matchMode,
                    leastAmount = existingConfig.leastAmount,
                    selectedTag = existingConfig.selectedTag,
                    enabled = enabled
                )
            }
        }
        Config.saveCurrentConfig(this)
    }

    /**
     * 设置配置物槽的物品
     * 保留原有的matchMode和leastAmount，只替换物品
     */
    fun setConfigItem(index: Int, item: ItemStack) {
        // The incoming stack is not checked for isEmpty, so an empty item stores an empty entry.
        // Replacing a filled slot passes only matchMode and leastAmount, so selectedTag resets to
        // null and enabled to true.
        if (index in configSlots.indices) {
            val existingConfig = configSlots[index]
            
            // 如果是空槽位，创建新的配置物品
            if (existingConfig.item.isEmpty) {
                // Config copies always hold a count of 1. A newly filled slot starts enabled.
                configSlots[index] = ConfigItem(item = item.copy().apply { count = 1 })
            } else {
                // 保留原有的matchMode和leastAmount，只替换物品
                configSlots[index] = ConfigItem(
                    item = item.copy().apply { count = 1 },
                    matchMode = existingConfig.matchMode,
                    leastAmount = existingConfig.leastAmount
                )
            }
        }
        Config.saveCurrentConfig(this)
    }

    /**
     * 设置配置物槽的匹配模式
     */
    fun setConfigItemMode(index: Int, matchMode: ConfigItem.MatchMode) {
        if (index in configSlots.indices) {
            if (!configSlots[index].item.isEmpty) {
                val existingConfig = configSlots[index]
                configSlots[index] = ConfigItem(
                    item = existingConfig.item,
                    matchMode = matchMode,
                    leastAmount = existingConfig.leastAmount,
                    selectedTag = existingConfig.selectedTag,
                    enabled = existingConfig.enabled
                )
            }
        }
        Config.saveCurrentConfig(this)
    }

    /**
     * 设置配置物槽的选定旗标
     */
    fun setConfigItemTag(index: Int, tag: String?) {
        // The tag is stored unchecked; currentTag ignores it if the item lacks that tag.
        if (index in configSlots.indices) {
            if (!configSlots[index].item.isEmpty) {
                val existingConfig = configSlots[index]
                configSlots[index] = ConfigItem(
                    item = existingConfig.item,
                    matchMode = existingConfig.matchMode,
                    leastAmount = existingConfig.leastAmount,
                    selectedTag = tag,
                    enabled = existingConfig.enabled
                )
            }
        }
        Config.saveCurrentConfig(this)
    }

    /**
     * 设置配置物槽的保留数量
     */
    fun setConfigItemAmount(index: Int, amount: Int) {
        if (index in configSlots.indices) {
            if (!configSlots[index].item.isEmpty) {
                val existingConfig = configSlots[index]
                // Negative amounts are clamped, e.g. -5 is stored as 0.
                configSlots[index] = ConfigItem(
                    item = existingConfig.item,
                    matchMode = existingConfig.matchMode,
                    leastAmount = amount.coerceAtLeast(0),
                    selectedTag = existingConfig.selectedTag,
                    enabled = existingConfig.enabled
                )
            }
        }
        Config.saveCurrentConfig(this)
    }

    /**
     * 获取配置物槽的物品
     */
    fun getConfigItem(index: Int): ConfigItem {
        // The empty entry returned for a bad index is not stored, so changes to it are lost.
        return if (index in configSlots.indices) configSlots[index] else ConfigItem(ItemStack.EMPTY)
    }

    /**
     * 获取所有配置物槽
     */
    fun getConfigItems(): List<ConfigItem> = configSlots.toList()

    /**
     * 批量设置配置物槽
     */
    fun setConfigItems(items: List<ConfigItem>) {
        // 清空所有槽位
        configSlots.fill(ConfigItem(ItemStack.EMPTY))
        // 设置加载的物品
        items.forEachIndexed { index, item ->
            if (index < configSlots.size) {
                // Entries beyond index 53 are dropped, slots past the list end stay empty, and
                // each loaded entry is copied so later edits to the input list do not reach this
                // menu.
                configSlots[index] = ConfigItem(item)
            }
        }
    }

    /**
     * 清空指定槽位的配置物品
     */
    fun clearConfigItem(index: Int) {
        // Clearing stores a new empty entry rather than editing the old one.
        if (index in configSlots.indices) { configSlots[index] = ConfigItem(ItemStack.EMPTY) }
        Config.saveCurrentConfig(this)
    }
}
