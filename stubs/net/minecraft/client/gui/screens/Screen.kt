// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.Screen: its widgets get the clicks first.
package net.minecraft.client.gui.screens

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.Font
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.Button
import net.minecraft.network.chat.Component

abstract class Screen(val f_96539_: Component) {
    var f_96541_: Minecraft? = null
    var f_96543_ = 0
    var f_96544_ = 0
    val f_96547_ = Font()
    private val widgets = ArrayList<Button>()

    fun init(minecraft: Minecraft, width: Int, height: Int) {
        f_96541_ = minecraft
        f_96543_ = width
        f_96544_ = height
        widgets.clear()
        m_7856_()
    }

    open fun m_7856_() {}
    fun m_142416_(widget: Button) = widget.also { widgets.add(it) }
    fun m_169411_(widget: Button) { widgets.remove(widget) }

    open fun m_88315_(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) = widgets.forEach { it.render(guiGraphics, f_96547_) }
    fun m_280273_(guiGraphics: GuiGraphics) = guiGraphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010.toInt())

    /** A left click presses the button under the cursor. */
    open fun m_6375_(mouseX: Double, mouseY: Double, button: Int): Boolean =
        button == 0 && widgets.toList().firstOrNull { it.m_5953_(mouseX, mouseY) }?.press() != null

    /**
     * Always false, whereas the game's Screen passes a scroll on to the child under the cursor.
     */
    open fun m_6050_(mouseX: Double, mouseY: Double, deltaY: Double) = false
    /**
     * Always false, whereas the game's Screen closes itself on ESCAPE here.
     */
    open fun m_7933_(keyCode: Int, scanCode: Int, modifiers: Int) = false
}
