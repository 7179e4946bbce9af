/*
 * Keeps one page of drop-rule items and a mod-enabled flag in memory, and stores each of nine
 * pages as SNBT text under the Forge config directory. initialize reads the page number saved in
 * active_profile.txt and loads that page. switchToPage and the next/previous helpers change the
 * page, save the new number and reload the list from that page's file. saveConfig replaces the
 * list and writes it to disk through serializeToNBT and saveToFile, and deserializeFromNBT
 * rebuilds the list on load. getItemConfig and shouldKeepItem check a stack against the list, and
 * a legacy single-file config is copied into page 1 when page 1 has no file yet.
 */
package ench.autodropx.forge.feature.config

import ench.autodropx.forge.AutoDropXForge
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.TagParser
import net.minecraft.world.item.ItemStack
import net.minecraftforge.fml.loading.FMLPaths

/**
 * 配置管理器
 */
object ConfigManager {

    /**
     * Holds the items of the current page only. saveConfig, deserializeFromNBT and
     * loadCurrentPageFromDisk replace its whole contents, and the getters return copies made with
     * toList.
     */
    private val configuredItems = mutableListOf<ConfigContainerMenu.ConfigItem>()
    /**
     * This flag is stored in each page file, so loading a page also resets it. It becomes false
     * when the file has no flag or the page has no file.
     */
    var modEnabled: Boolean = false

    // 配置文件落盘（纯 Java NIO）
    private val legacyConfigFileName = "autodropx.snbt" // 旧版兼容
    private val baseDirName = "autodropx"
    private val profilesDirName = "profiles"
    private val activeProfileFileName = "active_profile.txt"

    private fun baseDir(): Path = FMLPaths.CONFIGDIR.get().resolve(baseDirName)
    private fun profilesDir(): Path = baseDir().resolve(profilesDirName)
    private fun activeProfilePath(): Path = baseDir().resolve(activeProfileFileName)
    private fun legacyConfigPath(): Path = FMLPaths.CONFIGDIR.get().resolve(legacyConfigFileName)

    // 当前页（1..9）
    private const val TOTAL_PAGES = 9
    /**
     * Stays in 1..TOTAL_PAGES. Only switchToPage and initialize change it, and configPath reads it
     * each time a path is built.
     */
    var currentPage: Int = 1
        private set

    /**
     * For example, page 3 resolves to autodropx/profiles/page3.snbt inside the config directory.
     */
    private fun configPath(): Path = profilesDir().resolve("page$currentPage.snbt")

    /**
     * Failures here are swallowed, so a missing directory only shows up later, when a write fails
     * in the caller.
     */
    private fun ensureDirs() {
        baseDir().let { if (!Files.exists(it)) try { Files.createDirectories(it) } catch (_: Exception) {} }
        profilesDir().let { if (!Files.exists(it)) try { Files.createDirectories(it) } catch (_: Exception) {} }
    }

    val totalPages: Int get() = TOTAL_PAGES

    /**
     * Returns null when the file is missing, cannot be read, is not a number or is outside 1..9.
     * For example, " 4\n" trims to 4, and "12" gives null.
     */
    private fun readActivePageIfAny(): Int? {
        return try {
            val p = activeProfilePath()
            if (Files.exists(p)) {
                val s = Files.readString(p, StandardCharsets.UTF_8).trim()
                s.toIntOrNull()?.takeIf { it in 1..TOTAL_PAGES }
            } else null
        } catch (_: Exception) { null }
    }

    /**
     * Failures are logged and not thrown, so a page switch still goes ahead when this file cannot
     * be written.
     */
    private fun writeActivePage() {
        ensureDirs()
        try {
            val p = activeProfilePath()
            Files.writeString(p, currentPage.toString(), StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE)
        } catch (e: Exception) {
            AutoDropXForge.logger.info("Failed to write active page: ${e.message}")
        }
    }

    /**
     * Clamps out-of-range input, so 0 becomes 1 and 15 becomes 9. The page is set before the
     * reload because the load path comes from currentPage. The old page is not saved here. It
     * always returns true.
     */
    fun switchToPage(page: Int): Boolean {
        val newPage = page.coerceIn(1, TOTAL_PAGES)
        if (newPage == currentPage) return true
        currentPage = newPage
        writeActivePage()
        loadCurrentPageFromDisk()
        return true
    }

    fun switchToNextProfile(): Boolean {
        // Wraps forward: page 9 gives 9 % 9 + 1 = 1, and page 3 gives 4.
        val next = (currentPage % TOTAL_PAGES) + 1
        return switchToPage(next)
    }

    fun switchToPrevProfile(): Boolean {
        // Wraps backward: page 1 gives (1 - 2 + 9) % 9 + 1 = 9, and page 5 gives 12 % 9 + 1 = 4.
        val prev = ((currentPage - 2 + TOTAL_PAGES) % TOTAL_PAGES) + 1
        return switchToPage(prev)
    }

    /**
     * 保存配置物品列表（仅当前配置页）
     */
    fun saveConfig(items: List<ConfigContainerMenu.ConfigItem>) {
        // The in-memory list is replaced before the write, so it keeps the new items even if
        // writing fails and only a log line is produced. Only items for which m_41619_ is false
        // are kept.
        configuredItems.clear()
        configuredItems.addAll(items.filter { !it.item.m_41619_() }.map { ConfigContainerMenu.ConfigItem(it) })
        // 立即写入磁盘，包含 modEnabled
        try {
            saveToFile()
            AutoDropXForge.logger.info("Config saved for page #$currentPage with ${configuredItems.size} items.")
        } catch (e: Exception) {
            AutoDropXForge.logger.info("Failed to save config to file: ${e.message}")
        }
    }

    /**
     * 加载配置物品列表（仅当前配置页）
     */
    fun loadConfig(): List<ConfigContainerMenu.ConfigItem> {
        // Returns a snapshot, so changing the result does not change the stored list.
        return configuredItems.toList()
    }

    /**
     * 获取配置的物品列表
     */
    fun getConfiguredItems(): List<ConfigContainerMenu.ConfigItem> {
        return configuredItems.toList()
    }

    /**
     * 检查物品是否在配置列表中
     * 匹配规则：返回第一个已启用且匹配的配置项
     * - 仅ID匹配：minecraft:dirt 匹配所有泥土
     * - ID+NBT：精确匹配
     * - Tag：匹配所有具有此标签的物品（如所有木头）
     */
    fun getItemConfig(item: ItemStack): ConfigContainerMenu.ConfigItem? {
        // Entries are checked in list order and the first enabled match wins, so list order
        // decides which leastAmount applies.
        return configuredItems.filter { it.enabled }.find { configItem ->
            matchesItem(configItem, item)
        }
    }

    /**
     * 检查物品是否应该保留
     * @param item 玩家背包中的物品
     * @param currentCount 当前玩家背包中该物品的数量
     * @return 如果【物品数量】小于等于【least_amount】,则保留该物品
     */
    fun shouldKeepItem(item: ItemStack, currentCount: Int): Boolean {
        // Returns false when no rule matches. With leastAmount 16, a count of 16 gives true and a
        // count of 17 gives false.
        val configItem = getItemConfig(item) ?: return false
        return currentCount <= configItem.leastAmount
    }

    /**
     * 检查物品是否与配置项匹配
     * 按配置项的匹配模式进行检查
     */
    private fun matchesItem(configItem: ConfigContainerMenu.ConfigItem, item: ItemStack): Boolean {
        return when (configItem.matchMode) {
            ConfigContainerMenu.ConfigItem.MatchMode.ID -> {
                // 仅 ID 匹配
                configItem.item.m_41720_() == item.m_41720_()
            }
            ConfigContainerMenu.ConfigItem.MatchMode.ID_NBT -> {
                // ID + NBT 精确匹配
                ItemStack.m_150942_(configItem.item, item)
            }
            ConfigContainerMenu.ConfigItem.MatchMode.ITEM_TAG -> {
                // Tag 模式
                matchesItemByTag(configItem, item)
            }
        }
    }

    /** 检查物品是否带有配置项当前选择的标签 */
    private fun matchesItemByTag(configItem: ConfigContainerMenu.ConfigItem, item: ItemStack): Boolean {
        // A tag-mode entry with no currentTag matches nothing. Otherwise the tag names are
        // compared as strings.
        val currentTag = configItem.currentTag ?: return false
        val itemTags = item.m_41720_().m_204114_().m_203616_().map { it.f_203868_().toString() }.toList()
        return itemTags.contains(currentTag)
    }

    /** 序列化到 NBT */
    fun serializeToNBT(): CompoundTag {
        // The layout is an "items" compound keyed "0", "1", and so on, plus "count" and
        // "modEnabled". "selectedTag" is left out when it is null.
        val root = CompoundTag()
        val itemsTag = CompoundTag()
        configuredItems.forEachIndexed { index, configItem ->
            val itemTag = CompoundTag()
            itemTag.m_128365_("item", configItem.item.m_41739_(CompoundTag()))
            itemTag.m_128359_("matchMode", configItem.matchMode.name)
            itemTag.m_128405_("leastAmount", configItem.leastAmount)
            itemTag.m_128379_("enabled", configItem.enabled)
            configItem.selectedTag?.let { itemTag.m_128359_("selectedTag", it) }
            itemsTag.m_128365_(index.toString(), itemTag)
        }
        root.m_128365_("items", itemsTag)
        root.m_128405_("count", configuredItems.size)
        root.m_128379_("modEnabled", modEnabled)
        return root
    }

    /** 从 NBT 反序列化 */
    fun deserializeFromNBT(nbt: CompoundTag) {
        // The list is cleared first and modEnabled is read before the items check, so a file
        // without items still sets the flag.
        configuredItems.clear()

        // 缺少 modEnabled 时缺省为 false
        modEnabled = if (nbt.m_128441_("modEnabled")) nbt.m_128471_("modEnabled") else false

        if (!nbt.m_128441_("items")) {
            // 没有物品，直接返回（但已加载 modEnabled）
            return
        }
        val itemsTag = nbt.m_128469_("items")
        // The loop is driven by the stored count. Entries for which m_128456_ is true are skipped,
        // and an entry that throws is logged while the rest still load.
        val count = nbt.m_128451_("count")
        for (i in 0 until count) {
            val itemTag = itemsTag.m_128469_(i.toString())
            if (itemTag.m_128456_()) continue
            try {
                val item = ItemStack.m_41712_(itemTag.m_128469_("item"))
                // An unknown or missing mode name falls back to ID.
                val matchMode = try {
                    ConfigContainerMenu.ConfigItem.MatchMode.valueOf(itemTag.m_128461_("matchMode"))
                } catch (_: Exception) {
                    ConfigContainerMenu.ConfigItem.MatchMode.ID
                }
                val leastAmount = itemTag.m_128451_("leastAmount")
                val selectedTag = if (itemTag.m_128441_("selectedTag")) itemTag.m_128461_("selectedTag") else null
                // An entry without an "enabled" flag loads as enabled.
                val enabled = if (itemTag.m_128441_("enabled")) itemTag.m_128471_("enabled") else true
                val configItem = ConfigContainerMenu.ConfigItem(item, matchMode, leastAmount, selectedTag, enabled)
                configuredItems.add(configItem)
            } catch (e: Exception) {
                AutoDropXForge.logger.info("Failed to load config item at index $i: ${e.message}")
            }
        }
        AutoDropXForge.logger.info("Loaded ${configuredItems.size} config items from NBT.")
    }

    /** 将当前配置写入SNBT文本（原子写入） */
    @Throws(Exception::class)
    fun saveToFile() {
        // Any exception reaches the caller. saveConfig and the migration code catch it and log it.
        ensureDirs()
        val snbt = serializeToNBT().toString()
        val path = configPath()
        // The SNBT is written to a sibling file first, for example page2.snbt.tmp, and then moved
        // over the real file. With ATOMIC_MOVE a reader sees either the old file or the new one,
        // never a half-written one.
        val tmp = path.resolveSibling(path.fileName.toString() + ".tmp")
        Files.writeString(
            tmp,
            snbt,
            StandardCharsets.UTF_8,
            StandardOpenOption.CREATE,
            StandardOpenOption.TRUNCATE_EXISTING,
            StandardOpenOption.WRITE
        )
        Files.move(
            tmp,
            path,
            StandardCopyOption.REPLACE_EXISTING,
            StandardCopyOption.ATOMIC_MOVE
        )
    }

    /** 加载当前页配置（兼容旧版 autodropx.snbt 迁移） */
    private fun loadCurrentPageFromDisk() {
        try {
            ensureDirs()
            val path = configPath()
            if (!Files.exists(path)) {
                // 兼容：若旧版文件存在，迁移到第一页
                val legacy = legacyConfigPath()
                // Migration happens only for page 1 and only while page1.snbt is missing. The
                // legacy file is left in place, and once page 1 has a file the legacy file is not
                // read again.
                if (currentPage == 1 && Files.exists(legacy)) {
                    try {
                        val snbtLegacy = Files.readString(legacy, StandardCharsets.UTF_8)
                        val tagLegacy = TagParser.m_129359_(snbtLegacy)
                        if (tagLegacy != null) {
                            deserializeFromNBT(tagLegacy)
                            // 迁移完成后写入新页并保留旧文件
                            // A failed write is logged, and the migrated items stay in memory for the
                            // next save.
                            try {
                                saveToFile()
                            } catch (e: Exception) {
                                AutoDropXForge.logger.info("Failed to save config to file: ${e.message}")
                            }
                            AutoDropXForge.logger.info("Migrated legacy config to page #$currentPage.")
                            // If parsing the legacy file throws, the error is logged and control
                            // falls through, so the page is reset to defaults below.
                            return
                        }
                    } catch (e: Exception) {
                        AutoDropXForge.logger.info("Failed to migrate legacy config: ${e.message}")
                    }
                }
            }

            // Reached when there was no migration or the migration failed.
            if (!Files.exists(path)) {
                // 此页没有配置，初始化为空
                AutoDropXForge.logger.info("Config file not found for page #$currentPage, using defaults.")
                configuredItems.clear()
                modEnabled = false
                return
            }

            val snbt = Files.readString(path, StandardCharsets.UTF_8)
            // When the parser returns null, the method returns early and leaves the previous items
            // and modEnabled unchanged.
            val tag = TagParser.m_129359_(snbt) ?: run {
                AutoDropXForge.logger.info("Config file root is not a CompoundTag, ignoring.")
                return
            }
            deserializeFromNBT(tag)
            AutoDropXForge.logger.info("Config loaded from file: autodropx/profiles/${path.fileName}")
        } catch (e: Exception) {
            // A read or parse error is logged, and the in-memory state stays as it was when the
            // error happened.
            AutoDropXForge.logger.info("Failed to load config from file: ${e.message}")
        }
    }

    /** 应在 mod 初始化时调用，从激活页加载 */
    fun initialize() {
        try {
            ensureDirs()
            // A saved page number is used only if it is valid. Otherwise currentPage stays at 1,
            // and the matching page is loaded afterwards.
            readActivePageIfAny()?.let { currentPage = it }
        } catch (_: Exception) {
            // ignore
        }
        loadCurrentPageFromDisk()
    }
}
