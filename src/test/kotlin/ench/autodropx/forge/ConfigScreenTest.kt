/*
 * Checks the config screen from end to end. Each test writes page 1, then plays a script that puts
 * three oak logs in inventory slot 9, presses N and ticks to open the screen, and then clicks,
 * scrolls, presses keys or drags at the gui points that cfg and inv give. Results are read three
 * ways: the printed tooltip lines, pixels of the harness's screenshots, and the page file's text.
 * That text must equal an snbt built by the same helpers, with modEnabled off because screen()
 * always writes the page with false.
 */
package ench.autodropx.forge

import java.nio.file.Path
import javax.imageio.ImageIO
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ConfigScreenTest {
    @TempDir
    lateinit var dir: Path

    /** Plays [script] with the config screen open on page 1 holding [rules], an oak log in inventory slot 9. */
    private fun screen(script: String, vararg rules: String): String {
        writePage(dir, 1, false, *rules)
        // trimIndent strips the margin of the raw-string scripts below. The tick after N is when
        // the queued key click can open the screen.
        return play(dir, "slot 9 minecraft:oak_log 3\nkey N\ntick\n" + script.trimIndent())
    }

    /** The match mode marked in each tooltip. */
    private fun modes(out: String) = tooltips(out).map { line -> line.split(" | ").single { it.startsWith("- [") } }

    @Test
    fun `a stack copied from the inventory becomes an enabled rule, and a copy carried off the grid is discarded`() {
        val out = screen("""
            click ${inv(9)} 0
            click ${cfg(0)} 0
            click ${inv(9)} 0
            click 300 100 0
            click ${cfg(1)} 0
            inv
        """)
        // The logs end back in slot 9 with their count of 3, and only config slot 0 holds a rule.
        // So the click off the grid at 300,100 left nothing for config slot 1 to receive.
        assertTrue(out.contains("slot 9: 3 minecraft:oak_log"), out)
        assertEquals(snbt(false, rule("oak_log", 0)), page(dir))
    }

    @Test
    fun `a left click lifts a rule and a middle click clears one`() {
        // A left click lifts dirt from slot 0 and puts it down in slot 5, and a middle click on
        // slot 1 clears the cobblestone. The page then stores dirt as item 0 with leastAmount 0,
        // not 2: the move keeps the item but not its amount, and file items are numbered from 0
        // rather than by slot.
        val out = screen("""
            click ${cfg(0)} 0
            click ${cfg(5)} 0
            click ${cfg(1)} 2
            mouse ${cfg(5)}
            screenshot $dir/s.png
        """, rule("dirt", 2), rule("cobblestone", 0))
        assertTrue(tooltips(out).single().startsWith("tooltip: Dirt |"), out)
        assertEquals(snbt(false, rule("dirt", 0)), page(dir))
    }

    @Test
    fun `a right click cycles the match mode through the item's tags, shown by the dot and the tooltip`() {
        // Six right clicks on the oak log rule, with a screenshot after each; every click also
        // moves the cursor there, so every shot prints that rule's tooltip.
        val clicks = (1..6).joinToString("\n") { "click ${cfg(0)} 1\nscreenshot $dir/$it.png" }
        val out = screen(clicks + "\nclick ${cfg(1)} 1\nclick ${cfg(1)} 1\nmouse ${cfg(1)}\nscreenshot $dir/b.png",
            rule("oak_log", 0, enabled = false), rule("bread", 0))
        // The oak log's marked mode goes from NBT through each of its three tags to ID and back to
        // NBT. Bread shows no tags, so its two clicks go ID, NBT, ID.
        assertEquals(listOf("- [NBT 匹配]", "- [物品标签] - #minecraft:oak_logs", "- [物品标签] - #minecraft:logs_that_burn",
            "- [物品标签] - #minecraft:logs", "- [ID 匹配] - minecraft:oak_log", "- [NBT 匹配]", "- [ID 匹配] - minecraft:bread"), modes(out))
        // The dots of the selected rule are seen through its white highlight.
        assertEquals(listOf(0xFF80FF, 0xFFE480, 0xFFE480, 0xFFE480, 0x80FF80, 0xFF80FF), (1..6).map { pixel(dir.resolve("$it.png"), 146, 27) })
        // The left dot keeps the tinted red of a disabled rule, while the right dot follows the
        // mode.
        assertEquals(0xFF8080, pixel(dir.resolve("6.png"), 134, 27))
        // ID_NBT is how the NBT mode is saved. selectedTag keeps minecraft:logs, the last tag
        // passed, even after the mode has left the tags.
        assertEquals(snbt(false, rule("oak_log", 0, "ID_NBT", false, more = ",selectedTag:\"minecraft:logs\""), rule("bread", 0)), page(dir))
    }

    @Test
    fun `scrolling steps the amount by 1, 8 with shift and 64 with control, within 0 to 999`() {
        val ctrl = (1..16).joinToString("\n") { "scroll ${cfg(0)} 1" }
        // Trace from 0: -1 stays at 0; +1 gives 1; shift +8 gives 9 (shot 9.png); control -64
        // clamps to 0 (shot 0.png). Sixteen control +64 would make 1024 but cap at 999, and the
        // final plain -1 leaves 998.
        val out = screen("""
            scroll ${cfg(0)} -1
            scroll ${cfg(0)} 1
            hold LEFT_SHIFT
            scroll ${cfg(0)} 1
            release LEFT_SHIFT
            screenshot $dir/9.png
            hold LEFT_CONTROL
            scroll ${cfg(0)} -1
            screenshot $dir/0.png
            $ctrl
            release LEFT_CONTROL
            scroll ${cfg(0)} -1
        """, rule("dirt", 0, enabled = false))
        assertEquals(listOf("最小数量: 9", "最小数量: 0"), tooltips(out).map { line -> line.split(" | ").single { it.startsWith("最小数量") } })
        val amount = ImageIO.read(dir.resolve("9.png").toFile())
        // These are window pixels, twice the gui's. Some pure white pixel in the box at gui x
        // 145–150, y 35–43 is taken as the amount 9 drawn beside config slot 0.
        assertTrue((290..300).any { x -> (70..86).any { y -> amount.getRGB(x, y) and 0xFFFFFF == 0xFFFFFF } })
        assertEquals(snbt(false, rule("dirt", 998, enabled = false)), page(dir))
    }

    @Test
    fun `F over a rule turns it off and on, shown by its dot`() {
        screen("""
            mouse ${cfg(0)}
            key F
            screenshot $dir/off.png
            key F
            screenshot $dir/on.png
            key F
        """, rule("dirt", 1))
        // The dot is pure red after one press and pure green after two. The third press leaves the
        // saved rule disabled.
        assertEquals(listOf(0xFF0000, 0x00FF00), listOf("off", "on").map { pixel(dir.resolve("$it.png"), 134, 27) })
        assertEquals(snbt(false, rule("dirt", 1, enabled = false)), page(dir))
    }

    @Test
    fun `the page buttons switch pages, wrapping, and show each page's rules`() {
        writePage(dir, 2, false, rule("cobblestone", 0))
        writePage(dir, 9, false, rule("bread", 0))
        // The scroll raises page 1's dirt to 1 before the button at 282,18 moves to page 2. Two
        // clicks at 234,18 go 2, 1, 9, and the last click at 282 wraps 9 to 1. So active_profile
        // ends at 1 and page 1 keeps the new amount.
        val out = screen("""
            scroll ${cfg(0)} 1
            click 282 18 0
            mouse ${cfg(0)}
            screenshot $dir/2.png
            click 234 18 0
            click 234 18 0
            mouse ${cfg(0)}
            screenshot $dir/9.png
            click 282 18 0
        """, rule("dirt", 0))
        assertEquals(listOf("Cobblestone", "Bread"), tooltips(out).map { it.removePrefix("tooltip: ").substringBefore(" |") })
        assertEquals(snbt(false, rule("dirt", 1)), page(dir))
        assertEquals("1", dir.resolve("config/autodropx/active_profile.txt").toFile().readText())
    }

    @Test
    fun `the tooltip over a rule lists its state, the modes, the item's tags and the amount`() {
        val out = screen("mouse ${cfg(0)}\nscreenshot $dir/t.png", rule("oak_log", 5))
        // Rows in order: name, blank, rule state, blank, mode heading, ID, NBT, one row per item
        // tag, blank, amount. The bracketed row is the active mode.
        assertTrue(tooltips(out).single().startsWith("tooltip: Oak Log |  | 规则: 启用 |  | 匹配模式: | - [ID 匹配] - minecraft:oak_log | " +
            "- NBT 匹配 | - 物品标签 - #minecraft:oak_logs | - 物品标签 - #minecraft:logs_that_burn | - 物品标签 - #minecraft:logs |  | 最小数量: 5 |"), out)
    }

    @Test
    fun `an item dragged from JEI onto the fifth config slot becomes a rule there, and a drop off the grid takes nothing`() {
        // The drop at 210,31 lands in the 16x16 area at 205,26, config slot 4, which takes one oak
        // log. The drop at 10,10 hits no target, and the page saves only the log.
        val out = screen("drag minecraft:oak_log 210 31\ndrag minecraft:dirt 10 10\nmouse ${cfg(4)}\nscreenshot $dir/j.png")
        assertTrue(out.contains("drag: 205,26 16x16 took 1 minecraft:oak_log\ndrag: nothing took 1 minecraft:dirt"), out)
        assertTrue(tooltips(out).single().startsWith("tooltip: Oak Log |"), out)
        assertEquals(snbt(false, rule("oak_log", 0)), page(dir))
    }
}
