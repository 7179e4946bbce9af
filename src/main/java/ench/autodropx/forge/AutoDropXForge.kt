/*
 * Mod entry object on Forge, loaded through @Mod; its init wires up event handling and config, and
 * it shares a lazily fetched client instance and a logger.
 */
package ench.autodropx.forge

import com.mojang.logging.LogUtils
import ench.autodropx.AutoDropX
import ench.autodropx.forge.feature.config.ConfigManager
import net.minecraft.client.Minecraft
import net.minecraftforge.fml.common.Mod
import org.slf4j.Logger

/**
 * AutoDropX 主模组类 (Forge)
 */
@Mod(AutoDropX.MOD_ID)
object AutoDropXForge {

    /**
     * Minecraft 客户端实例
     */
    val MC: Minecraft by lazy { Minecraft.m_91087_() }

    /**
     * 日志记录器
     */
    val logger: Logger = LogUtils.getLogger()

    /**
     * Bare references force both handler objects to initialize, because their init blocks add the
     * listeners.
     */
    init {
        // 注册事件总线
        ForgeEventHandler
        ModEventHandler

        // 初始化配置管理器
        ConfigManager.initialize()
    }
}
