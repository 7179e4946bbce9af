// Stand-in for JEI 15's API: mezz.jei.api.registration.IGuiHandlerRegistration.
package mezz.jei.api.registration

import mezz.jei.api.gui.handlers.IGhostIngredientHandler
import net.minecraft.client.gui.screens.Screen

interface IGuiHandlerRegistration {
    /**
     * JEI's own registration also takes container, global and screen handlers; this stub declares
     * only ghost handlers.
     */
    fun <T : Screen> addGhostIngredientHandler(guiClass: Class<T>, handler: IGhostIngredientHandler<T>)
}
