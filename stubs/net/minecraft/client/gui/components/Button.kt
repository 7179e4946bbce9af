// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.Button and its builder.
package net.minecraft.client.gui.components

import net.minecraft.client.gui.Font
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component

class Button private constructor(private val message: Component, private val onPress: OnPress, private val x: Int, private val y: Int, private val width: Int, private val height: Int) {
    fun interface OnPress {
        fun onPress(button: Button)
    }

    /**
     * This checks bounds only; the game's check also needs the button to be active and visible.
     */
    fun m_5953_(mouseX: Double, mouseY: Double) = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height
    fun press() = onPress.onPress(this)

    fun render(g: GuiGraphics, font: Font) {
        // A flat grey box, not the game's textured button.
        g.m_280509_(x, y, x + width, y + height, 0xFF6F6F6F.toInt())
        g.m_280614_(font, message, x + (width - font.m_92895_(message.getString())) / 2, y + (height - 8) / 2, 0xFFFFFF, true)
    }

    class Builder(private val message: Component, private val onPress: OnPress) {
        private var x = 0
        private var y = 0
        private var width = 150
        private var height = 20

        fun m_252794_(x: Int, y: Int) = apply { this.x = x; this.y = y }
        fun m_253046_(width: Int, height: Int) = apply { this.width = width; this.height = height }
        fun m_253136_() = Button(message, onPress, x, y, width, height)
    }

    companion object {
        fun m_253074_(message: Component, onPress: OnPress) = Builder(message, onPress)
    }
}
