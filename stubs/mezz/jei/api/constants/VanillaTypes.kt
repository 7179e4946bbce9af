// Stand-in for JEI 15's API: mezz.jei.api.constants.VanillaTypes.
package mezz.jei.api.constants

import mezz.jei.api.ingredients.IIngredientType
import net.minecraft.world.item.ItemStack

object VanillaTypes {
    val ITEM_STACK = object : IIngredientType<ItemStack> {}
}
