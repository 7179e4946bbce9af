// Stand-in for JEI 15's API: mezz.jei.api.gui.handlers.IGhostIngredientHandler.
package mezz.jei.api.gui.handlers

import mezz.jei.api.ingredients.ITypedIngredient
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.renderer.Rect2i

interface IGhostIngredientHandler<T : Screen> {
    fun <I : Any> getTargetsTyped(gui: T, ingredient: ITypedIngredient<I>, doStart: Boolean): List<Target<I>>
    fun onComplete()

    interface Target<I> {
        fun getArea(): Rect2i
        fun accept(ingredient: I)
    }
}
