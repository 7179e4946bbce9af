// Stand-in for Kotlin for Forge's thedarkcolour.kotlinforforge.KotlinModLoadingContext: the context of the mod being
// constructed, with that mod's own event bus.
package thedarkcolour.kotlinforforge

import net.minecraftforge.eventbus.EventBus

class KotlinModLoadingContext(private val bus: EventBus) {
    fun getKEventBus() = bus

    companion object {
        var current = KotlinModLoadingContext(EventBus())
        fun get() = current
    }
}
