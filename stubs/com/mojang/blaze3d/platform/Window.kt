// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.Window (854x480 at gui scale 2) and InputConstants.
package com.mojang.blaze3d.platform

class Window {
    fun m_85439_() = 1L
    fun m_85441_() = 854
    fun m_85442_() = 480
    fun m_85445_() = m_85441_() / 2
    fun m_85446_() = m_85442_() / 2
}

object InputConstants {
    enum class Type { KEYSYM }
}
