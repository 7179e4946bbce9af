// Stand-in for LWJGL's org.lwjgl.glfw.GLFW: the key codes the mod reads, and a keyboard whose held keys the stand-in
// game sets (no window or keyboard here).
package org.lwjgl.glfw

object GLFW {
    const val GLFW_PRESS = 1
    const val GLFW_KEY_B = 66
    const val GLFW_KEY_F = 70
    const val GLFW_KEY_N = 78
    const val GLFW_KEY_ESCAPE = 256
    const val GLFW_KEY_LEFT_SHIFT = 340
    const val GLFW_KEY_LEFT_CONTROL = 341

    val held = HashSet<Int>()

    fun glfwGetKey(window: Long, key: Int) = if (key in held) GLFW_PRESS else 0
}
