// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.GuiGraphics and Font: a plain renderer that paints onto an
// image of the gui-scaled window. Textures are blank placeholders, text is in a JDK font, an item is a labelled
// square; a tooltip is also printed, as the player sees it.
package net.minecraft.client.gui

import java.awt.Color
import java.awt.Graphics2D
import java.awt.image.BufferedImage
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemStack

class Font {
    internal val awt = java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8)
    private val metrics = BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(awt)

    fun m_92895_(text: String) = metrics.stringWidth(text)
}

class GuiGraphics(private val g: Graphics2D) {
    fun translate(x: Int, y: Int) = g.translate(x, y)

    fun m_280163_(texture: ResourceLocation, x: Int, y: Int, u: Float, v: Float, width: Int, height: Int, textureWidth: Int, textureHeight: Int) {
        m_280509_(x, y, x + width, y + height, 0xFFC6C6C6.toInt())
        m_280509_(x, y, x + width, y + 1, 0xFFFFFFFF.toInt())
        m_280509_(x, y + height - 1, x + width, y + height, 0xFF555555.toInt())
    }

    /** As the game does, a colour whose alpha is 0 is drawn opaque. */
    fun m_280056_(font: Font, text: String, x: Int, y: Int, color: Int, shadow: Boolean): Int {
        val argb = if (color and 0xFC000000.toInt() == 0) color or 0xFF000000.toInt() else color
        g.font = font.awt
        if (shadow) { g.color = Color(argb and 0xFCFCFC shr 2 or (argb and 0xFF000000.toInt()), true); g.drawString(text, x + 1, y + 8) }
        g.color = Color(argb, true)
        g.drawString(text, x, y + 7)
        return x + font.m_92895_(text)
    }

    fun m_280614_(font: Font, text: Component, x: Int, y: Int, color: Int, shadow: Boolean) = m_280056_(font, text.getString(), x, y, color, shadow)

    /** The colour's alpha is honoured: 0 draws nothing. */
    fun m_280509_(x1: Int, y1: Int, x2: Int, y2: Int, argb: Int) {
        g.color = Color(argb, true)
        g.fillRect(minOf(x1, x2), minOf(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1))
    }

    fun m_280480_(stack: ItemStack, x: Int, y: Int) {
        if (stack.isEmpty) return
        val path = BuiltInRegistries.f_257033_.getKey(stack.item)!!.path
        m_280509_(x, y, x + 16, y + 16, path.hashCode() or 0xFF404040.toInt())
        g.font = g.font.deriveFont(5f)
        g.color = Color.BLACK
        g.drawString(path.split('_').joinToString("") { it.take(2) }.take(4), x + 1, y + 6)
    }

    fun m_280370_(font: Font, stack: ItemStack, x: Int, y: Int) {
        if (!stack.isEmpty && stack.count != 1) "${stack.count}".let { m_280056_(font, it, x + 17 - font.m_92895_(it), y + 9, 0xFFFFFF, true) }
    }

    fun m_280666_(font: Font, lines: List<Component>, x: Int, y: Int) {
        println("tooltip: " + lines.joinToString(" | ") { it.getString() })
        val width = lines.maxOf { font.m_92895_(it.getString()) }
        m_280509_(x + 12, y - 12, x + 20 + width, y - 4 + lines.size * 10, 0xF0100010.toInt())
        lines.forEachIndexed { i, line -> m_280056_(font, line.getString(), x + 16, y - 8 + i * 10, line.style.color ?: 0xFFFFFF, true) }
    }
}
