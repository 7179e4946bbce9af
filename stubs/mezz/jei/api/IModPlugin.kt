// Stand-in for JEI 15's API: mezz.jei.api.IModPlugin and JeiPlugin.
package mezz.jei.api

import mezz.jei.api.registration.IGuiHandlerRegistration
import net.minecraft.resources.ResourceLocation

annotation class JeiPlugin

interface IModPlugin {
    fun getPluginUid(): ResourceLocation
    fun registerGuiHandlers(registration: IGuiHandlerRegistration) {}
}
