// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ItemStack and Item: the members the mod calls.
package net.minecraft.world.item

import net.minecraft.core.Holder
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.tags.TagKey

/** An item type; its vanilla item tags sit on its built-in registry holder. */
class Item(tags: List<String>) {
    /**
     * Tags are fixed when the item is made, where the game binds them to the holder from data
     * packs when tags load.
     */
    private val holder = Holder.Reference(this, tags.map { TagKey<Item>(ResourceLocation.m_135820_(it)!!) })

    fun builtInRegistryHolder(): Holder.Reference<Item> = holder
    fun m_204114_() = builtInRegistryHolder()
}

class ItemStack(val item: Item, var count: Int = 1, val tag: CompoundTag? = null) {
    val isEmpty: Boolean get() = item === AIR || count <= 0
    val descriptionId: String get() = BuiltInRegistries.f_257033_.getKey(item)!!.let { "item.${it.namespace}.${it.path}" }

    fun copy(): ItemStack = if (isEmpty) EMPTY else ItemStack(item, count, tag?.copy())
    fun m_41777_() = copy()
    fun m_41619_() = isEmpty
    fun m_41613_() = count
    fun m_41764_(count: Int) { this.count = count }
    fun m_41720_() = item
    fun m_41786_(): Component = Component.m_237115_(descriptionId)

    /** Writes id, Count and, if any, tag. */
    fun m_41739_(out: CompoundTag): CompoundTag {
        out.m_128359_("id", BuiltInRegistries.f_257033_.getKey(item).toString())
        out.put("Count", count.toByte())
        tag?.let { out.m_128365_("tag", it) }
        return out
    }

    /** 5 minecraft:dirt {Damage:3} */
    override fun toString() = "$count ${BuiltInRegistries.f_257033_.getKey(item)}" + (tag?.let { " $it" } ?: "")

    companion object {
        private val AIR = BuiltInRegistries.f_257033_.get(ResourceLocation("minecraft", "air"))!!
        val EMPTY = ItemStack(AIR, 0)
        val f_41583_ get() = EMPTY

        fun m_41712_(saved: CompoundTag): ItemStack {
            val item = ResourceLocation.m_135820_(saved.m_128461_("id"))?.let { BuiltInRegistries.f_257033_.get(it) } ?: return EMPTY
            return ItemStack(item, saved.m_128451_("Count"), if (saved.m_128441_("tag")) saved.m_128469_("tag") else null)
        }

        fun isSameItemSameTags(a: ItemStack, b: ItemStack) = a.item === b.item && a.tag == b.tag
        fun m_150942_(a: ItemStack, b: ItemStack) = isSameItemSameTags(a, b)
    }
}
