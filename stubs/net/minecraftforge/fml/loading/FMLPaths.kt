// Stand-in for Forge 47's net.minecraftforge.fml.loading.FMLPaths: CONFIGDIR is <gameDir>/config.
package net.minecraftforge.fml.loading

import java.nio.file.Path

enum class FMLPaths(private val relative: String) {
    CONFIGDIR("config");

    fun get(): Path = gameDir.resolve(relative)

    companion object {
        var gameDir: Path = Path.of("")
    }
}
