// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.LocalPlayer: what it shows and plays is printed.
package net.minecraft.client.player

import net.minecraft.ChatFormatting
import net.minecraft.client.Minecraft
import net.minecraft.network.chat.Component
import net.minecraft.sounds.SoundEvent
import net.minecraft.world.entity.player.Player

class LocalPlayer(private val minecraft: Minecraft) : Player() {
    fun m_5661_(message: Component, actionBar: Boolean) {
        // Colour is printed as a matching ChatFormatting's lowercase name, otherwise as #RRGGBB
        // hex, or omitted when unset.
        val color = message.style.color?.let { c -> ChatFormatting.values().firstOrNull { it.color == c }?.name?.lowercase() ?: "#%06X".format(c) }
        println((if (actionBar) "action bar: " else "chat: ") + message.getString() + (color?.let { " ($it)" } ?: ""))
    }

    fun m_5496_(sound: SoundEvent, volume: Float, pitch: Float) = println("sound: ${sound.location} volume $volume pitch $pitch")

    fun m_6915_() {
        containerMenu = inventoryMenu
        minecraft.m_91152_(null)
    }
}
