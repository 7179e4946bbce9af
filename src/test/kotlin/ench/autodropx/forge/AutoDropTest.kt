/*
 * Checks, through the game harness, which stacks the mod throws and what it leaves. Each test
 * writes page 1's rule file under a temporary game dir and plays a script of inventory changes and
 * ticks. It then compares the printed "thrown:" lines, followed by the inventory dump, in the
 * order they were printed.
 */
package ench.autodropx.forge

import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class AutoDropTest {
    @TempDir
    lateinit var dir: Path

    /** The stacks thrown, and then the inventory. */
    private fun drops(script: String) = play(dir, script).lines().filter { it.startsWith("thrown: ") || it.startsWith("slot ") }

    @Test
    fun `the surplus of new dirt is thrown once the mod is on`() {
        writePage(dir, 1, false, rule("dirt", 5))
        // The page is saved off, and key B turns the mod on before the dirt arrives. Twelve ticks
        // after 20 dirt land in slot 9, the 15 above the keep of 5 go one at a time: 15 single
        // throws, and slot 9 is left with 5.
        assertEquals(List(15) { "thrown: 1 minecraft:dirt" } + "slot 9: 5 minecraft:dirt", drops("key B\ntick\nslot 9 minecraft:dirt 20\ntick 12\ninv"))
    }

    @Test
    fun `new dirt in several slots is drained from the higher slot first`() {
        writePage(dir, 1, true, rule("dirt", 4))
        // Slot 20's 10 dirt is thrown as one stack first. Then slot 3 gives up 6 singles, so 4 of
        // the 20 remain.
        assertEquals(listOf("thrown: 10 minecraft:dirt") + List(6) { "thrown: 1 minecraft:dirt" } + "slot 3: 4 minecraft:dirt",
            drops("slot 3 minecraft:dirt 10\nslot 20 minecraft:dirt 10\ntick 12\ninv"))
    }

    @Test
    fun `nothing is thrown with the mod off`() {
        writePage(dir, 1, false, rule("dirt", 5))
        assertEquals(listOf("slot 9: 20 minecraft:dirt"), drops("slot 9 minecraft:dirt 20\ntick 12\ninv"))
    }

    @Test
    fun `an ID_NBT rule drops only the stack with the same NBT`() {
        writePage(dir, 1, true, rule("dirt", 0, "ID_NBT", itemTag = "{a:1}"))
        assertEquals(listOf("thrown: 5 minecraft:dirt {a:1}", "slot 10: 5 minecraft:dirt {a:2}", "slot 11: 5 minecraft:dirt"),
            drops("slot 9 minecraft:dirt 5 {a:1}\nslot 10 minecraft:dirt 5 {a:2}\nslot 11 minecraft:dirt 5\ntick 12\ninv"))
    }

    @Test
    fun `an ITEM_TAG rule on logs made from an oak log drops birch logs`() {
        writePage(dir, 1, true, rule("oak_log", 0, "ITEM_TAG", more = ",selectedTag:\"minecraft:logs\""))
        assertEquals(listOf("thrown: 3 minecraft:birch_log", "slot 10: 3 minecraft:dirt"),
            drops("slot 9 minecraft:birch_log 3\nslot 10 minecraft:dirt 3\ntick 12\ninv"))
    }

    @Test
    fun `the throws wait while the config screen is open and run once it closes`() {
        writePage(dir, 1, true, rule("dirt", 5))
        // While the screen is open, 15 ticks throw nothing and inv still lists 20 dirt. All 15
        // throws print only on the tick after ESCAPE.
        assertEquals(listOf("slot 9: 20 minecraft:dirt") + List(15) { "thrown: 1 minecraft:dirt" },
            drops("slot 9 minecraft:dirt 20\nkey N\ntick 15\ninv\nkey ESCAPE\ntick"))
    }
}
