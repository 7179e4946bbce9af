// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.Rect2i.
package net.minecraft.client.renderer

class Rect2i(val x: Int, val y: Int, val width: Int, val height: Int) {
    fun contains(px: Int, py: Int) = px >= x && px <= x + width && py >= y && py <= y + height
    override fun toString() = "${x},${y} ${width}x${height}"
}
