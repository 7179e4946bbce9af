// Stand-in for Minecraft 1.20.1's net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket and
// ClientboundTakeItemEntityPacket.
package net.minecraft.network.protocol.game

import net.minecraft.world.item.ItemStack

/** Container id -2 sets the player's inventory slot itself (0-8 hotbar, 9-35 main). */
class ClientboundContainerSetSlotPacket(val containerId: Int, val slot: Int, val item: ItemStack)

class ClientboundTakeItemEntityPacket(val itemId: Int)
