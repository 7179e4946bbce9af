/*
 * Registers a JEI plugin whose ghost-ingredient handler serves ConfigContainerScreen by calling
 * into the screen's own handler through reflection. Each object that handler returns is wrapped as
 * a JEI Target whose area and accept calls are also forwarded reflectively.
 */
package ench.autodropx.forge.feature.config

import mezz.jei.api.IModPlugin
import mezz.jei.api.JeiPlugin
import mezz.jei.api.gui.handlers.IGhostIngredientHandler
import mezz.jei.api.ingredients.ITypedIngredient
import mezz.jei.api.registration.IGuiHandlerRegistration
import net.minecraft.client.renderer.Rect2i
import net.minecraft.resources.ResourceLocation

@JeiPlugin
class ConfigJEIPlugin : IModPlugin {
    /**
     * tryBuild yields null for an invalid id, which !! turns into an exception.
     */
    override fun getPluginUid() = ResourceLocation.tryBuild("autodropx", "config_jei")!!

    override fun registerGuiHandlers(registration: IGuiHandlerRegistration) {
        registration.addGhostIngredientHandler(
            ConfigContainerScreen::class.java,
            object : IGhostIngredientHandler<ConfigContainerScreen> {
                override fun <I : Any> getTargetsTyped(
                    gui: ConfigContainerScreen,
                    ingredient: ITypedIngredient<I>,
                    doStart: Boolean
                ): List<IGhostIngredientHandler.Target<I>> {
                    // 委托给 ConfigContainerScreen 内部的 JEI 处理器处理
                    val handler = gui.getJEIHandler()!!
                    // 通过反射调用处理器的 getTargetsTyped
                    val method = handler.javaClass.getMethod(
                        "getTargetsTyped",
                        ConfigContainerScreen::class.java,
                        Any::class.java,
                        java.lang.Boolean.TYPE
                    )
                    @Suppress("UNCHECKED_CAST")
                    val targets = method.invoke(handler, gui, ingredient, doStart) as List<Any>
                    return targets.map { target ->
                        object : IGhostIngredientHandler.Target<I> {
                            override fun getArea(): Rect2i {
                                return target.javaClass.getMethod("getArea").invoke(target) as Rect2i
                            }
                            
                            override fun accept(ingredient: I) {
                                val method = target.javaClass.getMethod("accept", Any::class.java)
                                method.invoke(target, ingredient)
                            }
                        }
                    }
                }
                
                // Nothing is done when a drag ends.
                override fun onComplete() {
                }
            }
        )
    }
}
