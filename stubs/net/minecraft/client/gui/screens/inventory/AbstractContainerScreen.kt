// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: the panel
// centred, the menu's slots drawn and clicked, the hovered slot's item named in a tooltip.
package net.minecraft.client.gui.screens.inventory

import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.inventory.Slot

abstract class AbstractContainerScreen<T : AbstractContainerMenu>(val f_97732_: T, inventory: Inventory, title: Component) : Screen(title) {
    val menu get() = f_97732_
    var f_97726_ = 176
    var f_97727_ = 166
    var f_97731_ = f_97727_ - 94
    var f_97735_ = 0
    var f_97736_ = 0
    val f_169604_: Component = Component.m_237115_("container.inventory")

    override fun m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2
        f_97736_ = (f_96544_ - f_97727_) / 2
    }

    abstract fun m_7286_(guiGraphics: GuiGraphics, partialTick: Float, mouseX: Int, mouseY: Int)

    /** The labels and the slot click: the mod's screen does both itself. */
    open fun m_280003_(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int) {}
    open fun m_6597_(slot: Slot?, slotId: Int, button: Int, clickType: ClickType) {}

    private fun hoveredSlot(mouseX: Double, mouseY: Double) = f_97732_.f_38839_.firstOrNull {
        mouseX - f_97735_ >= it.x - 1 && mouseX - f_97735_ < it.x + 17 && mouseY - f_97736_ >= it.y - 1 && mouseY - f_97736_ < it.y + 17
    }

    override fun m_88315_(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        m_7286_(guiGraphics, partialTick, mouseX, mouseY)
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick)
        guiGraphics.translate(f_97735_, f_97736_)
        for (slot in f_97732_.f_38839_) {
            guiGraphics.m_280480_(slot.m_7993_(), slot.x, slot.y)
            guiGraphics.m_280370_(f_96547_, slot.m_7993_(), slot.x, slot.y)
        }
        hoveredSlot(mouseX.toDouble(), mouseY.toDouble())?.let { guiGraphics.m_280509_(it.x, it.y, it.x + 16, it.y + 16, 0x80FFFFFF.toInt()) }
        m_280003_(guiGraphics, mouseX, mouseY)
        guiGraphics.translate(-f_97735_, -f_97736_)
        guiGraphics.m_280480_(f_97732_.carried, mouseX - 8, mouseY - 8)
    }

    fun m_280072_(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int) {
        val slot = hoveredSlot(mouseX.toDouble(), mouseY.toDouble()) ?: return
        // Just the item's name, where the game shows the stack's full tooltip.
        if (f_97732_.carried.isEmpty && !slot.m_7993_().isEmpty) guiGraphics.m_280666_(f_96547_, listOf(slot.m_7993_().m_41786_()), mouseX, mouseY)
    }

    /** Widgets first, then the slot under the cursor, as a PICKUP. */
    override fun m_6375_(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Unlike the game, there is no shift quick-move, middle-click clone, drag spreading, or
        // slot -999 for a click outside the panel; a click that misses both widgets and slots
        // returns false.
        if (super.m_6375_(mouseX, mouseY, button)) return true
        val slot = hoveredSlot(mouseX, mouseY) ?: return false
        m_6597_(slot, slot.index, button, ClickType.PICKUP)
        return true
    }
}
