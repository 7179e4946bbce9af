/*
 * Supplies the Forge config directory; @JvmStatic makes getConfigDirectory a static method for
 * Java callers.
 */
package ench.autodropx.forge

import java.nio.file.Path
import kotlin.jvm.JvmStatic
import net.minecraftforge.fml.loading.FMLPaths

/**
 * 平台相关实现 (Forge)
 */
object ExampleExpectPlatformImpl {
    /**
     * 返回 Forge 的配置目录
     */
    @JvmStatic
    fun getConfigDirectory(): Path {
        return FMLPaths.CONFIGDIR.get()
    }
}
