// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Component, MutableComponent and Style, and
// net.minecraft.ChatFormatting's colours (in ChatFormatting.kt).
package net.minecraft.network.chat

import java.util.function.UnaryOperator
import net.minecraft.ChatFormatting
import net.minecraft.locale.Language

interface Component {
    val style: Style
    /** The text as shown: a translatable one through the loaded lang files. */
    fun getString(): String

    companion object {
        fun m_237113_(text: String) = MutableComponent(text, null)
        fun m_237115_(key: String) = MutableComponent(null, key)
    }
}

class MutableComponent(private val text: String?, private val key: String?) : Component {
    override var style = Style(null)
        private set

    override fun getString() = text ?: Language.getOrDefault(key!!)
    fun m_130938_(change: UnaryOperator<Style>) = apply { style = change.apply(style) }
    fun m_130940_(format: ChatFormatting) = apply { style = style.m_178520_(format.color) }
}

class Style(val color: Int?) {
    fun m_178520_(rgb: Int) = Style(rgb)
}
