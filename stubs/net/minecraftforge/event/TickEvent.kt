// Stand-in for Forge 47's net.minecraftforge.event.TickEvent.
package net.minecraftforge.event

open class TickEvent(val phase: Phase) {
    enum class Phase { START, END }

    class ClientTickEvent(phase: Phase) : TickEvent(phase)
}
