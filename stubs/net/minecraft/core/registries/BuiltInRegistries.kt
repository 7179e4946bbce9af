// Stand-in for Minecraft 1.20.1's net.minecraft.core.registries.BuiltInRegistries: the item registry, with a few vanilla items and their vanilla item tags.
package net.minecraft.core.registries

import net.minecraft.core.Registry
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.Item

object BuiltInRegistries {
    val f_257033_ = Registry<Item>()

    init {
        mapOf(
            "air" to listOf(),
            "dirt" to listOf("dirt"),
            "cobblestone" to listOf("stone_crafting_materials", "stone_tool_materials"),
            "oak_log" to listOf("oak_logs", "logs_that_burn", "logs"),
            "birch_log" to listOf("birch_logs", "logs_that_burn", "logs"),
            "diamond_sword" to listOf("swords", "tools"),
            "bread" to listOf(),
        ).forEach { (name, tags) -> f_257033_.register(ResourceLocation("minecraft", name), Item(tags.map { "minecraft:$it" })) }
    }
}
