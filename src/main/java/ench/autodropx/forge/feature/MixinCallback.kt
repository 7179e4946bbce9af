/*
 * Client packet hooks gated by Config.enabled. A slot-update packet that arrives while
 * DropManager.ticksToDrop is 0 first snapshots the player's inventory items into DiffScanner.
 * Every slot update then restarts that counter at 10, so a burst of updates yields one snapshot.
 */
@file:JvmName("MixinCallback")
@file:JvmMultifileClass

package ench.autodropx.forge.feature

import ench.autodropx.forge.AutoDropXForge
import ench.autodropx.forge.Config
import ench.autodropx.forge.feature.drop.DiffScanner
import ench.autodropx.forge.feature.drop.DropManager
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket

fun containerSetSlotPre(packet: ClientboundContainerSetSlotPacket) {
    if (!Config.enabled) return
    if (DropManager.ticksToDrop == 0) {
        // With no player, the method returns before the counter is set.
        val items = AutoDropXForge.MC.player?.inventory?.items ?: return
        DiffScanner.saveState(items)
    }
    DropManager.ticksToDrop = 10
}

@Suppress("UNUSED_PARAMETER")
fun containerSetSlotPost(packet: ClientboundContainerSetSlotPacket) {
}

fun takeItemEntityPre(packet: ClientboundTakeItemEntityPacket) {
    if (!Config.enabled) return
    AutoDropXForge.MC.player?.let { player ->
        if (packet.itemId == player.id) {

        }
    }
}
