// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterKeyMappingsEvent.
package net.minecraftforge.client.event

import net.minecraft.client.KeyMapping

/**
 * Appends to the passed list, whereas Forge adds the key to the game options' key mappings.
 */
class RegisterKeyMappingsEvent(private val keyMappings: MutableList<KeyMapping>) {
    fun register(key: KeyMapping) { keyMappings.add(key) }
}
