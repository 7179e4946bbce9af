package ench.autodropx.forge

import java.awt.image.BufferedImage
import java.nio.file.Files
import java.nio.file.Path
import javax.imageio.ImageIO
import kotlin.io.path.readText
import kotlin.io.path.writeText
import org.junit.jupiter.api.Assertions.assertEquals

/** Runs the stand-in game as the README's start command does, on [dir], with [script] as its input; returns its output. */
fun play(dir: Path, script: String): String {
    val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
    val process = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", "--gameDir", dir.toString())
        .redirectErrorStream(true).start()
    process.outputStream.use { it.write(script.trimIndent().toByteArray()) }
    val out = process.inputStream.readBytes().toString(Charsets.UTF_8)
    assertEquals(0, process.waitFor(), out)
    return out
}

fun pageFile(dir: Path, page: Int): Path = dir.resolve("config/autodropx/profiles/page$page.snbt")

/** A page file's text: its rules and modEnabled. */
fun snbt(on: Boolean, vararg rules: String) =
    "{count:${rules.size},items:{${rules.withIndex().joinToString(",") { "${it.index}:${it.value}" }}},modEnabled:${if (on) 1 else 0}b}"

fun writePage(dir: Path, page: Int, on: Boolean, vararg rules: String) =
    pageFile(dir, page).also { Files.createDirectories(it.parent) }.writeText(snbt(on, *rules))

/** A rule as the page file stores it; [more] goes into the rule, [itemTag] onto its item. */
fun rule(id: String, keep: Int, mode: String = "ID", enabled: Boolean = true, itemTag: String? = null, more: String = "") =
    "{enabled:${if (enabled) 1 else 0}b,item:{Count:1b,id:\"minecraft:$id\"${itemTag?.let { ",tag:$it" } ?: ""}},leastAmount:$keep,matchMode:\"$mode\"$more}"

fun page(dir: Path, n: Int = 1) = pageFile(dir, n).readText()

/** The gui point over config slot [i] and over inventory slot [n] of the open config screen. */
fun cfg(i: Int) = "${140 + i % 9 * 18} ${32 + i / 9 * 18}"
fun inv(n: Int) = if (n < 9) "${140 + n * 18} 213" else "${140 + n % 9 * 18} ${155 + (n - 9) / 9 * 18}"

/** The lines that the game printed as tooltips. */
fun tooltips(out: String) = out.lines().filter { it.startsWith("tooltip: ") }

/** The colour at gui point x, y of a screenshot (window pixels are twice the gui's). */
fun pixel(file: Path, x: Int, y: Int) = ImageIO.read(file.toFile()).let { image: BufferedImage -> image.getRGB(x * 2 + 1, y * 2 + 1) and 0xFFFFFF }
