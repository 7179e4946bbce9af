/*
 * Defines two lazy key mappings, B to toggle the mod and N to open the config screen, and polls
 * them each client tick; ModEventHandler registers these same instances.
 */
package ench.autodropx.forge

import com.mojang.blaze3d.platform.InputConstants
import net.minecraft.ChatFormatting
import net.minecraft.client.KeyMapping
import net.minecraft.network.chat.Component
import net.minecraft.sounds.SoundEvents
import org.lwjgl.glfw.GLFW

/**
 * 快捷键配置 (Forge)
 */
object KeyBinding {
    /**
     * 模组开关快捷键
     */
    val switchKeyMapping: KeyMapping by lazy {
        KeyMapping(
            "key.autodropx.switch",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_B,
            "key.categories.autodropx"
        )
    }

    /**
     * 打开配置界面快捷键
     */
    val openConfigKeyMapping: KeyMapping by lazy {
        KeyMapping(
            "key.autodropx.open_config",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_N,
            "key.categories.autodropx"
        )
    }

    /**
     * 检查快捷键是否按下 (Tick Event)
     */
    fun checkPressed() {
        // The while loop handles every press reported this tick, so two quick presses toggle twice
        // and end on the starting state.
        while (switchKeyMapping.m_90859_()) {
            val newState = !Config.enabled
            // The message and sound use the new state before it is saved; both are skipped when
            // there is no player, but the toggle and save still happen.
            AutoDropXForge.MC.f_91074_?.m_5661_(
                Component.m_237115_(if (newState) "autodropx.enabled" else "autodropx.disabled")
                    .m_130940_(if (newState) ChatFormatting.GREEN else ChatFormatting.GRAY),
                true
            )

            // 播放互动音效
            AutoDropXForge.MC.f_91074_?.m_5496_(SoundEvents.f_11871_, 0.8f, if (newState) 1.2f else 0.8f)

            Config.enabled = newState
        }

        // Each press reported here plays the sound and opens a fresh config screen.
        while (openConfigKeyMapping.m_90859_()) {
            // 播放互动音效
            AutoDropXForge.MC.f_91074_?.m_5496_(SoundEvents.f_11871_, 0.8f, 1.0f)
            
            Config.openConfigScreen()
        }
    }
}
