// Stand-in for Forge 47's net.minecraftforge.registries.ForgeRegistries: the vanilla item registry.
package net.minecraftforge.registries

import net.minecraft.core.registries.BuiltInRegistries

object ForgeRegistries {
    val ITEMS = BuiltInRegistries.f_257033_
}
