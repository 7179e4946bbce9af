/*
 * Listens for client ticks on the Forge bus and, each tick, polls the key bindings before running
 * the drop manager.
 */
package ench.autodropx.forge

import ench.autodropx.forge.feature.drop.DropManager
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent

/**
 * Forge 事件处理器
 */
object ForgeEventHandler {
    init {
        MinecraftForge.EVENT_BUS.addListener(this::onTick)
    }

    fun onTick(event: TickEvent.ClientTickEvent) {
        // Only the END phase passes, so the work runs once per tick.
        if (event.phase != TickEvent.Phase.END) return

        // 检查快捷键
        KeyBinding.checkPressed()

        // 运行掉落管理器
        DropManager.tick()
    }
}
