// Stand-in for Minecraft 1.20.1's client main (net.minecraft.client.main.Main), with the part of Forge, Kotlin for
// Forge and JEI that loads a mod: it starts the game with --gameDir, loads the mods it finds, and plays the game from
// standard input, one line an event (see README.md). What the player sees and hears is printed.
package net.minecraft.client.main

import java.awt.Color
import java.awt.Polygon
import java.awt.image.BufferedImage
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.PrintStream
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import java.util.Optional
import javax.imageio.ImageIO
import mezz.jei.api.IModPlugin
import mezz.jei.api.JeiPlugin
import mezz.jei.api.constants.VanillaTypes
import mezz.jei.api.gui.handlers.IGhostIngredientHandler
import mezz.jei.api.ingredients.ITypedIngredient
import mezz.jei.api.registration.IGuiHandlerRegistration
import net.minecraft.client.KeyMapping
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.multiplayer.ClientPacketListener
import net.minecraft.client.multiplayer.MultiPlayerGameMode
import net.minecraft.client.player.LocalPlayer
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.locale.Language
import net.minecraft.nbt.TagParser
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemStack
import net.minecraftforge.client.event.RegisterKeyMappingsEvent
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import net.minecraftforge.eventbus.EventBus
import net.minecraftforge.fml.common.Mod
import net.minecraftforge.fml.loading.FMLPaths
import org.lwjgl.glfw.GLFW
import thedarkcolour.kotlinforforge.KotlinModLoadingContext

object Main {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("java.awt.headless", "true")
        System.setOut(PrintStream(FileOutputStream(FileDescriptor.out), true, "UTF-8"))
        // Only --gameDir is read, defaulting to the working dir; the game's main parses many more
        // options.
        val gameDir = args.indexOf("--gameDir").let { if (it >= 0) Path.of(args[it + 1]) else Path.of("") }
        val game = Game(gameDir)
        // Instead of a render loop, each standard-input line is one event, and the game ends when
        // the input does.
        System.`in`.bufferedReader().forEachLine { game.play(it) }
    }
}

private class Game(gameDir: Path) {
    private val minecraft = Minecraft.create()
    private val player = LocalPlayer(minecraft)
    private val connection = ClientPacketListener(minecraft)
    private val keyMappings = ArrayList<KeyMapping>()
    private val ghostHandlers = LinkedHashMap<Class<*>, IGhostIngredientHandler<*>>()

    init {
        FMLPaths.gameDir = gameDir
        minecraft.f_91074_ = player
        minecraft.gameMode = MultiPlayerGameMode()
        val loader = Main::class.java.classLoader
        val modIds = ArrayList<String>()
        val classes = ArrayList<Class<*>>()
        // A mod file is the class path root that holds META-INF/mods.toml; its mod class is the one annotated @Mod with
        // the modId, a Kotlin object that Kotlin for Forge constructs with its own event bus.
        for (url in loader.getResources("META-INF/mods.toml")) {
            val modId = Regex("modId\\s*=\\s*\"([^\"]+)\"").find(url.readText())!!.groupValues[1]
            val root = if (url.protocol == "jar") FileSystems.newFileSystem(url.toURI(), emptyMap<String, Any>()).getPath("/")
                else Path.of(url.toURI()).parent.parent
            val modClasses = Files.walk(root).use { paths ->
                paths.filter { it.toString().endsWith(".class") }.map {
                    Class.forName(root.relativize(it).toString().removeSuffix(".class").replace('/', '.'), false, loader)
                }.toList()
            }
            val modBus = EventBus()
            KotlinModLoadingContext.current = KotlinModLoadingContext(modBus)
            // Reading INSTANCE runs the mod object's initializer on its own bus. Only
            // RegisterKeyMappingsEvent is then posted, none of Forge's setup events.
            modClasses.first { it.getAnnotation(Mod::class.java)?.value == modId }.getField("INSTANCE").get(null)
            modBus.post(RegisterKeyMappingsEvent(keyMappings))
            modIds.add(modId)
            classes.addAll(modClasses)
        }
        Language.load(listOf("minecraft") + modIds)
        // JEI: each class annotated @JeiPlugin registers its gui handlers.
        val registration = object : IGuiHandlerRegistration {
            override fun <T : Screen> addGhostIngredientHandler(guiClass: Class<T>, handler: IGhostIngredientHandler<T>) {
                ghostHandlers[guiClass] = handler
            }
        }
        classes.filter { it.isAnnotationPresent(JeiPlugin::class.java) }
            .forEach { (it.getDeclaredConstructor().newInstance() as IModPlugin).registerGuiHandlers(registration) }
        println("loaded: " + modIds.joinToString())
    }

    fun play(line: String) {
        val words = line.trim().split(Regex("\\s+"), 5)
        fun int(i: Int) = words[i].toInt()
        when (words[0]) {
            "", "#" -> {}
            "tick" -> repeat(if (words.size > 1) int(1) else 1) {
                player.tickCount++
                MinecraftForge.EVENT_BUS.post(TickEvent.ClientTickEvent(TickEvent.Phase.START))
                MinecraftForge.EVENT_BUS.post(TickEvent.ClientTickEvent(TickEvent.Phase.END))
            }
            "key" -> key(words[1]).let { code ->
                minecraft.screen?.m_7933_(code, 0, 0) ?: keyMappings.filter { it.key == code }.forEach { it.click() }
            }
            "hold" -> GLFW.held.add(key(words[1]))
            "release" -> GLFW.held.remove(key(words[1]))
            "slot" -> connection.handleContainerSetSlot(ClientboundContainerSetSlotPacket(-2, int(1), stack(words[2], int(3), words.getOrNull(4))))
            "inv" -> player.inventory.items.forEachIndexed { i, stack -> if (!stack.isEmpty) println("slot $i: $stack") }
            "mouse" -> mouse(int(1), int(2))
            "click" -> mouse(int(1), int(2)).also { minecraft.screen?.m_6375_(int(1).toDouble(), int(2).toDouble(), int(3)) }
            "scroll" -> mouse(int(1), int(2)).also { minecraft.screen?.m_6050_(int(1).toDouble(), int(2).toDouble(), words[3].toDouble()) }
            "screenshot" -> screenshot(File(words[1]))
            "drag" -> drag(stack(words[1], 1, null), int(2), int(3))
            else -> println("unknown: $line")
        }
    }

    private fun key(name: String) = GLFW::class.java.getField("GLFW_KEY_$name").getInt(null)

    private fun stack(id: String, count: Int, snbt: String?) =
        ItemStack(BuiltInRegistries.f_257033_.get(ResourceLocation.m_135820_(id)!!) ?: error("unknown item $id"), count, snbt?.let { TagParser.m_129359_(it) })

    /** The mouse handler reports window pixels. */
    private fun mouse(x: Int, y: Int) = minecraft.f_91067_.run {
        xpos = x * 2.0
        ypos = y * 2.0
    }

    /**
     * The game captures its framebuffer; here only the open screen is painted, black if there is
     * none, plus a white triangle for the cursor.
     */
    private fun screenshot(file: File) {
        val window = minecraft.m_91268_()
        val image = BufferedImage(window.m_85441_(), window.m_85442_(), BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.scale(2.0, 2.0)
        val x = (minecraft.f_91067_.xpos / 2).toInt()
        val y = (minecraft.f_91067_.ypos / 2).toInt()
        minecraft.screen?.m_88315_(GuiGraphics(g), x, y, 0f)
        g.color = Color.WHITE
        g.fillPolygon(Polygon(intArrayOf(x, x, x + 4), intArrayOf(y, y + 6, y + 4), 3))
        ImageIO.write(image, "png", file)
        println("screenshot: $file")
    }

    /**
     * JEI fetches targets when a drag starts; here they are fetched at the drop, and the first
     * area holding the point takes the stack.
     */
    private fun drag(stack: ItemStack, x: Int, y: Int) {
        val screen = minecraft.screen ?: return
        @Suppress("UNCHECKED_CAST")
        val handler = ghostHandlers.entries.firstOrNull { it.key.isInstance(screen) }?.value as IGhostIngredientHandler<Screen>? ?: return
        val ingredient = object : ITypedIngredient<ItemStack> {
            override val type = VanillaTypes.ITEM_STACK
            override val itemStack: Optional<ItemStack> = Optional.of(stack)
        }
        val target = handler.getTargetsTyped(screen, ingredient, true).firstOrNull { it.getArea().contains(x, y) }
        target?.accept(stack)
        handler.onComplete()
        println(if (target != null) "drag: ${target.getArea()} took $stack" else "drag: nothing took $stack")
    }
}
