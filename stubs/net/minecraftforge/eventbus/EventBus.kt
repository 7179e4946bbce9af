// Stand-in for Forge 47's event bus (net.minecraftforge.eventbus): a listener's event type is read from the listener
// itself with typetools, as Forge's bus does.
package net.minecraftforge.eventbus

import java.util.function.Consumer
import net.jodah.typetools.TypeResolver

class EventBus {
    private val listeners = ArrayList<Pair<Class<*>, Consumer<Any>>>()

    fun <T : Any> addListener(listener: Consumer<T>) {
        val type = TypeResolver.resolveRawArgument(Consumer::class.java, listener.javaClass)
        check(type != TypeResolver.Unknown::class.java) { "Failed to resolve the event type of $listener" }
        @Suppress("UNCHECKED_CAST")
        listeners.add(type to listener as Consumer<Any>)
    }

    fun post(event: Any) = listeners.filter { it.first.isInstance(event) }.forEach { it.second.accept(event) }
}
