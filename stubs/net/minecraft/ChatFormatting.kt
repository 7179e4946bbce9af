// Stand-in for Minecraft 1.20.1's net.minecraft.ChatFormatting: the colours the mod calls.
package net.minecraft

enum class ChatFormatting(val color: Int) {
    GREEN(0x55FF55),
    GRAY(0xAAAAAA),
}
