// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientPacketListener, with the mixins applied in
// the host's place: the @Inject handlers of the mixin configs that the class path's manifests declare (MixinConfigs)
// are called by reflection, at HEAD before and at RETURN after the method that they name.
package net.minecraft.client.multiplayer

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.InputStreamReader
import java.lang.reflect.Method
import java.util.jar.Manifest
import net.minecraft.client.Minecraft
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

class ClientPacketListener(private val minecraft: Minecraft) {
    fun handleContainerSetSlot(packet: ClientboundContainerSetSlotPacket) = Mixins.around("handleContainerSetSlot", packet) {
        // Only container id -2 is applied; the game's listener also sets the carried stack for -1
        // and menu slots for other ids.
        if (packet.containerId == -2) minecraft.player!!.inventory.items[packet.slot] = packet.item
    }
}

private object Mixins {
    private val loader = Mixins::class.java.classLoader
    private val handlers: List<Pair<Any, Method>> = loader.getResources("META-INF/MANIFEST.MF").toList()
        .flatMap { url -> url.openStream().use { Manifest(it).mainAttributes.getValue("MixinConfigs")?.split(',') ?: emptyList() } }
        .flatMap { name ->
            val config = InputStreamReader(loader.getResourceAsStream(name.trim())!!).use { Gson().fromJson(it, JsonObject::class.java) }
            listOf("mixins", "client").flatMap { config[it]?.asJsonArray ?: emptyList() }
                .map { Class.forName(config["package"].asString + "." + it.asString) }
        }
        .flatMap { mixin ->
            val instance = mixin.getDeclaredConstructor().newInstance()
            mixin.declaredMethods.filter { it.isAnnotationPresent(Inject::class.java) }.map { instance to it }
        }

    fun around(method: String, argument: Any, body: () -> Unit) {
        call(method, "HEAD", argument)
        body()
        call(method, "RETURN", argument)
    }

    private fun call(method: String, at: String, argument: Any) {
        for ((instance, handler) in handlers) {
            val inject = handler.getAnnotation(Inject::class.java)
            // Handlers are matched by method name alone and get a CallbackInfo that can't be
            // cancelled.
            if (method in inject.method && inject.at.any { it.value == at }) handler.invoke(instance, argument, CallbackInfo(method, false))
        }
    }
}
