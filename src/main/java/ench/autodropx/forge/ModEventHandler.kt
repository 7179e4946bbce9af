/*
 * Adds a key-mapping registration listener to the mod's Kotlin event bus when first referenced,
 * registering both KeyBinding mappings so they can be polled.
 */
package ench.autodropx.forge

import net.minecraftforge.client.event.RegisterKeyMappingsEvent
import thedarkcolour.kotlinforforge.KotlinModLoadingContext

/**
 * Mod 生命周期事件处理器 (Forge)
 */
object ModEventHandler {
    init {
        KotlinModLoadingContext.get().getKEventBus().addListener(this::registerKeybinding)
    }

    fun registerKeybinding(event: RegisterKeyMappingsEvent) {
        event.register(KeyBinding.switchKeyMapping)
        event.register(KeyBinding.openConfigKeyMapping)
    }
}
