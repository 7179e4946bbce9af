// Stand-in for Minecraft 1.20.1's net.minecraft.client.Minecraft, MouseHandler and KeyMapping: the members the mod
// calls; the screen opened or closed is printed, as the player sees it.
package net.minecraft.client

import com.mojang.blaze3d.platform.InputConstants
import com.mojang.blaze3d.platform.Window
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.multiplayer.MultiPlayerGameMode
import net.minecraft.client.player.LocalPlayer

class Minecraft {
    private val window = Window()
    var f_91074_: LocalPlayer? = null
    val player get() = f_91074_
    var gameMode: MultiPlayerGameMode? = null
    val f_91067_ = MouseHandler()
    var screen: Screen? = null
        private set

    fun m_91268_() = window

    fun m_91152_(screen: Screen?) {
        this.screen?.let { println("screen closed: ${it.f_96539_.getString()}") }
        this.screen = screen
        screen?.init(this, window.m_85445_(), window.m_85446_())
        screen?.let { println("screen opened: ${it.f_96539_.getString()}") }
    }

    companion object {
        private lateinit var instance: Minecraft
        fun m_91087_() = instance
        fun create() = Minecraft().also { instance = it }
    }
}

/** The cursor, in window pixels. */
class MouseHandler {
    var xpos = 0.0
    var ypos = 0.0
    fun m_91589_() = xpos
    fun m_91594_() = ypos
}

class KeyMapping(name: String, type: InputConstants.Type, val key: Int, category: String) {
    private var clicks = 0

    fun click() { clicks++ }
    fun m_90859_(): Boolean = (clicks > 0).also { if (it) clicks-- }
}
