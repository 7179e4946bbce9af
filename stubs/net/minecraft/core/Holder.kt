// Stand-in for Minecraft 1.20.1's net.minecraft.core.Holder, Registry and NonNullList: the members the mod and the stand-in game call.
package net.minecraft.core

import java.util.stream.Stream
import net.minecraft.resources.ResourceLocation
import net.minecraft.tags.TagKey

interface Holder<T> {
    fun get(): T

    class Reference<T>(private val value: T, private val tagKeys: List<TagKey<T>>) : Holder<T> {
        override fun get() = value
        fun tags(): Stream<TagKey<T>> = tagKeys.stream()
        fun m_203616_() = tags()
    }
}

class Registry<T> {
    private val byKey = LinkedHashMap<ResourceLocation, T>()

    fun register(key: ResourceLocation, value: T) { byKey[key] = value }
    /**
     * An unknown key gives null here; the game's item registry is defaulted and gives air instead.
     */
    fun get(key: ResourceLocation): T? = byKey[key]
    fun getKey(value: T): ResourceLocation? = byKey.entries.firstOrNull { it.value === value }?.key
    fun m_7981_(value: T) = getKey(value)
}

class NonNullList<E>(size: Int, fill: E) : java.util.AbstractList<E>() {
    private val list = MutableList(size) { fill }

    override val size get() = list.size
    override fun get(index: Int) = list[index]
    override fun set(index: Int, element: E) = list.set(index, element)
}
