// Stand-in for JEI 15's API: mezz.jei.api.ingredients.ITypedIngredient and IIngredientType.
package mezz.jei.api.ingredients

import java.util.Optional
import net.minecraft.world.item.ItemStack

interface IIngredientType<T>

interface ITypedIngredient<T> {
    val type: IIngredientType<T>
    val itemStack: Optional<ItemStack>
}
