// Stand-in for Minecraft 1.20.1's net.minecraft.tags.TagKey.
package net.minecraft.tags

import net.minecraft.resources.ResourceLocation

class TagKey<T>(private val location: ResourceLocation) {
    fun location() = location
    fun f_203868_() = location()
}
