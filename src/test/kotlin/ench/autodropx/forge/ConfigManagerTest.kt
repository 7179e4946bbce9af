/*
 * Drives ConfigManager directly against a temporary game dir: page files are saved, reloaded,
 * switched between and migrated from the legacy file, and DropAlgorithm's solver is checked.
 * Before each test, start() points FMLPaths at the temp dir, writes 1 into active_profile.txt and
 * initializes. Later calls therefore act on page 1 unless a test rewrites that pointer file and
 * initializes again.
 */
package ench.autodropx.forge

import ench.autodropx.forge.feature.config.ConfigContainerMenu.ConfigItem
import ench.autodropx.forge.feature.config.ConfigContainerMenu.ConfigItem.MatchMode
import ench.autodropx.forge.feature.config.ConfigManager
import ench.autodropx.forge.feature.drop.DropAlgorithm
import ench.autodropx.forge.feature.drop.DropManager.Action
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.readText
import kotlin.io.path.writeText
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.TagParser
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemStack
import net.minecraftforge.fml.loading.FMLPaths
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ConfigManagerTest {
    @TempDir
    lateinit var dir: Path
    private val activePage get() = dir.resolve("config/autodropx/active_profile.txt")

    /** Starts the config on page 1 of a fresh config dir, as the mod does at start. */
    @BeforeEach
    fun start() {
        // This has to be set before initialize, which reads active_profile.txt under this dir.
        FMLPaths.gameDir = dir
        Files.createDirectories(activePage.parent)
        activePage.writeText("1")
        ConfigManager.initialize()
    }

    private fun stack(id: String, tag: String? = null) =
        ItemStack(BuiltInRegistries.f_257033_.get(ResourceLocation("minecraft", id))!!, 1, tag?.let { TagParser.m_129359_(it) })

    @Test
    fun `a page is saved to its file and loaded back`() {
        ConfigManager.modEnabled = true
        ConfigManager.saveConfig(listOf(
            ConfigItem(stack("oak_log"), MatchMode.ITEM_TAG, 12, "minecraft:logs", false),
            ConfigItem(ItemStack.EMPTY),
            ConfigItem(stack("dirt", "{name:\"a \\\"b\\\"\"}"), MatchMode.ID_NBT, 3),
        ))
        ConfigManager.deserializeFromNBT(CompoundTag())
        ConfigManager.initialize()

        // The test expects the empty ConfigItem to be left out on load, so the second rule that
        // comes back is the dirt one.
        val (log, dirt) = ConfigManager.loadConfig()
        assertTrue(ConfigManager.modEnabled)
        assertEquals(listOf(MatchMode.ITEM_TAG, 12, "minecraft:logs", false), listOf(log.matchMode, log.leastAmount, log.currentTag, log.enabled))
        assertEquals(listOf(MatchMode.ID_NBT, 3, true), listOf(dirt.matchMode, dirt.leastAmount, dirt.enabled))
        // The saved NBT holds escaped quotes, so this checks that the item tag is written and
        // parsed back intact.
        assertTrue(ItemStack.isSameItemSameTags(stack("dirt", "{name:\"a \\\"b\\\"\"}"), dirt.item))
    }

    @Test
    fun `pages wrap from 9 to 1 and from 1 to 9, remembered across initialize`() {
        activePage.writeText("9")
        ConfigManager.initialize()
        // From page 9, next wraps to 1 and writes "1" to the pointer file. From page 1, prev wraps
        // to 9, and the second initialize reading 9 shows that the switch was saved as well.
        ConfigManager.switchToNextProfile()
        assertEquals(1, ConfigManager.currentPage)
        assertEquals("1", activePage.readText())
        ConfigManager.switchToPrevProfile()
        ConfigManager.initialize()
        assertEquals(9, ConfigManager.currentPage)
    }

    @Test
    fun `a legacy autodropx snbt is migrated to page 1 and kept`() {
        val legacy = dir.resolve("config/autodropx.snbt")
        legacy.writeText(snbt(true, rule("dirt", 7)))
        // Initialize reads the single legacy file under config/ into page 1 and leaves the old
        // file in place.
        ConfigManager.initialize()

        assertTrue(ConfigManager.modEnabled)
        assertEquals(7, ConfigManager.loadConfig().single().leastAmount)
        assertTrue(Files.exists(legacy))
        assertTrue(page(dir).contains("leastAmount:7"))
    }

    @Test
    fun `DropAlgorithm solves a partial drop and gives null for one it can't`() {
        // Only the actions are compared, not their counts: one two-step plan, and two argument
        // sets for which the solver is expected to give null.
        val solution = DropAlgorithm.solve(10, 4, 3)!!
        assertEquals(listOf(Action.TAKE_HALF, Action.DROP_HAND), solution.operations.map { it.action })
        assertNull(DropAlgorithm.solve(10, 8, 5))
        assertNull(DropAlgorithm.solve(5, 5, 0))
    }
}
