/*
 * Starts the full harness on fresh temp dirs and checks the mod from load onward: which page it
 * uses, the B toggle with its action bar text and sound, and the N screen opening and closing.
 * Since the harness loads mods it finds through META-INF/mods.toml on the class path, these tests
 * cover startup too.
 */
package ench.autodropx.forge

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.writeText
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class StartTest {
    @TempDir
    lateinit var dir: Path

    @Test
    fun `the mod loads with the page that active_profile names in force`() {
        writePage(dir, 3, true, rule("dirt", 1))
        dir.resolve("config/autodropx/active_profile.txt").writeText("3")
        val out = play(dir, "slot 9 minecraft:dirt 4\ntick 12")

        assertTrue(Files.isDirectory(dir.resolve("config/autodropx/profiles")))
        // Page 3 keeps 1 of the 4 dirt, so exactly 3 single throws show that page 3 was the one in
        // force.
        assertEquals(3, out.lines().count { it == "thrown: 1 minecraft:dirt" }, out)
    }

    @Test
    fun `B turns the mod on and off, saved to the page file`() {
        val on = play(dir, "key B\ntick")
        assertTrue(on.contains("action bar: Auto-drop on (green)\nsound: minecraft:f_11871_ volume 0.8 pitch 1.2"), on)
        assertTrue(page(dir).contains("modEnabled:1b"))

        // This second run on the same dir starts from the page file that the first run saved with
        // modEnabled on, so B now turns it off.
        val off = play(dir, "key B\ntick")
        assertTrue(off.contains("action bar: Auto-drop off (gray)"), off)
        assertTrue(page(dir).contains("modEnabled:0b"))
    }

    @Test
    fun `N opens the config screen with the page's rules and ESCAPE closes it`() {
        writePage(dir, 1, false, rule("cobblestone", 5))
        val out = play(dir, "key N\ntick\nmouse ${cfg(0)}\nscreenshot $dir/n.png\nkey ESCAPE")

        assertTrue(out.contains("screen opened: Auto-drop config\n"), out)
        assertTrue(tooltips(out).single().startsWith("tooltip: Cobblestone |"), out)
        assertTrue(out.contains("screen closed: Auto-drop config"), out)
    }
}
