// Stand-in for Minecraft 1.20.1's net.minecraft.world.Container.
package net.minecraft.world

import net.minecraft.world.item.ItemStack

interface Container {
    fun getItem(slot: Int): ItemStack
}
