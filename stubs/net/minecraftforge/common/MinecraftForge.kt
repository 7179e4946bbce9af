// Stand-in for Forge 47's net.minecraftforge.common.MinecraftForge.
package net.minecraftforge.common

import net.minecraftforge.eventbus.EventBus

object MinecraftForge {
    val EVENT_BUS = EventBus()
}
