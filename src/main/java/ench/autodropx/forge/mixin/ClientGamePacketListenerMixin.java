/*
 * Hooks the client packet listener so that MixinCallback sees container slot updates and item
 * pickups. A slot update gets one hook before the vanilla handler runs and another after it
 * finishes, bracketing the change. An item pickup gets only a before hook. The injections pass the
 * packet through and never cancel the handler.
 */
package ench.autodropx.forge.mixin;

import ench.autodropx.forge.feature.MixinCallback;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ClientPacketListener.class)
public class ClientGamePacketListenerMixin {

    @Inject(method = "handleContainerSetSlot", at = @At("HEAD"))
    public void handleContainerSetSlotPre(ClientboundContainerSetSlotPacket pPacket, CallbackInfo ci) {
        MixinCallback.containerSetSlotPre(pPacket);
    }

    /**
     * A RETURN injection runs at each normal return of the handler, so if the handler throws an
     * exception this post hook is skipped.
     */
    @Inject(method = "handleContainerSetSlot", at = @At("RETURN"))
    public void handleContainerSetSlotPost(ClientboundContainerSetSlotPacket pPacket, CallbackInfo ci) {
        MixinCallback.containerSetSlotPost(pPacket);
    }

    @Inject(method = "handleTakeItemEntity", at = @At("HEAD"))
    public void handleTakeItemEntityPre(ClientboundTakeItemEntityPacket pkt, CallbackInfo ci) {
        MixinCallback.takeItemEntityPre(pkt);
    }
}
