/*
 * Front for ConfigManager used by the rest of the mod: the enabled flag writes through to the file
 * on each change, the config screen is filled from saved items, and item lookups pass straight to
 * ConfigManager.
 */
package ench.autodropx.forge

import ench.autodropx.forge.feature.config.ConfigContainerMenu
import ench.autodropx.forge.feature.config.ConfigContainerScreen
import ench.autodropx.forge.feature.config.ConfigManager
import net.minecraft.network.chat.Component
import net.minecraft.world.item.ItemStack

/**
 * 配置管理对外接口 (Forge 适配层)
 */
object Config {
    /**
     * 模组总开关 (修改后立即保存到文件)
     */
    var enabled: Boolean
        get() = ConfigManager.modEnabled
        set(value) {
            // Saving inside the setter means every change, including the key toggle, is written to
            // the file at once.
            ConfigManager.modEnabled = value
            ConfigManager.saveToFile()
        }

    /**
     * 打开配置界面
     */
    fun openConfigScreen() {
        // With no player present the method returns without opening anything.
        val player = AutoDropXForge.MC.f_91074_ ?: return
        val menu = ConfigContainerMenu(0, player.m_150109_())
        val screen = ConfigContainerScreen(menu, player.m_150109_(), Component.m_237115_("screen.autodropx.config"))
        
        // 加载已保存的配置
        menu.setConfigItems(ConfigManager.loadConfig())
        
        // The menu is filled before the screen is shown, so it opens already holding the saved
        // items.
        AutoDropXForge.MC.m_91152_(screen)
    }

    /**
     * 保存当前配置
     */
    fun saveCurrentConfig(container: ConfigContainerMenu) {
        val items = container.getConfigItems()
        ConfigManager.saveConfig(items)
    }

    /**
     * 检查物品是否被配置
     */
    fun isItemEnabled(item: ItemStack): Boolean {
        // An item counts as enabled whenever ConfigManager returns any config for it, whatever
        // that config contains.
        return ConfigManager.getItemConfig(item) != null
    }

    /**
     * 检查物品是否应该保留指定数量
     */
    fun shouldKeepItem(item: ItemStack, currentCount: Int): Boolean {
        return ConfigManager.shouldKeepItem(item, currentCount)
    }

    /**
     * 获取物品配置
     */
    fun getItemConfig(item: ItemStack): ConfigContainerMenu.ConfigItem? {
        return ConfigManager.getItemConfig(item)
    }

    /**
     * 获取所有配置的物品
     */
    fun getConfiguredItems(): List<ConfigContainerMenu.ConfigItem> {
        return ConfigManager.getConfiguredItems()
    }
}
