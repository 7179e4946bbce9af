/*
 * Edits a six-by-nine grid of configuration entries held by the menu. Each entry is drawn with its
 * amount, an enabled dot and a match-mode dot, and clicks, the scroll wheel and the F key on a
 * cell change that entry instead of reaching normal slot handling. The grid is built once in the
 * constructor, and getConfigSlotAt turns screen coordinates into a cell index that the click,
 * scroll, key, render and JEI-target code all share. The two header buttons pass the menu to
 * Config.saveCurrentConfig, switch profiles through ConfigManager, reload the menu's entries and
 * then rebuild themselves. When JEI's ghost-handler interface class can be loaded, an inner
 * handler offers one drop target per cell.
 */
package ench.autodropx.forge.feature.config

import ench.autodropx.forge.AutoDropXForge
import ench.autodropx.forge.Config
import java.awt.Color
import mezz.jei.api.constants.VanillaTypes
import mezz.jei.api.ingredients.ITypedIngredient
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.sounds.SoundEvents
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.inventory.Slot
import net.minecraft.world.item.ItemStack
import org.lwjgl.glfw.GLFW

/**
 * 配置容器屏幕
 */
class ConfigContainerScreen(
    container: ConfigContainerMenu,
    playerInventory: Inventory,
    title: Component
) : AbstractContainerScreen<ConfigContainerMenu>(container, playerInventory, title) {

    /**
     * Nullable only in its type: m_7286_ dereferences it with !!, so it must hold a value from
     * construction on.
     */
    private val containerBackground: ResourceLocation? = ResourceLocation.m_135820_("textures/gui/container/generic_54.png")

    /**
     * x and y are offsets from f_97735_ and f_97736_, not screen positions; index is the key
     * passed to every getConfigItem and setConfig* call on the menu.
     */
    private data class ConfigSlotInfo(val x: Int, val y: Int, val index: Int)

    /**
     * Filled once in init in row-major order, so a cell's position in this list equals its index
     * (0 to 53).
     */
    private val configSlotInfos = mutableListOf<ConfigSlotInfo>()
    /**
     * -1 means no highlight; the render pass overlays only the cell whose index matches. A left
     * click on an empty cell while nothing is carried just sets it.
     */
    private var selectedSlotIndex = -1
    /**
     * Stays null when the JEI class probe fails, so getJEIHandler then returns null.
     */
    private var jeiHandler: JEIGhostHandler? = null
    /**
     * Both buttons are kept so rebuildHeaderWidgets can remove the old pair before adding a new
     * one; without that, every profile switch would stack another pair of buttons.
     */
    private var btnPrev: Button? = null
    private var btnNext: Button? = null

    init {
        // 114 + 6 × 18 = 222, which is six 18-pixel rows plus a fixed 114; the next line derives
        // 222 − 94 = 128, the y used for the second label in m_280003_.
        f_97727_ = 114 + 6 * 18
        f_97731_ = f_97727_ - 94

        // Example: col 2, row 1 gives x = 8 + 36 = 44, y = 18 + 18 = 36 and index 2 + 9 = 11.
        for (row in 0 until 6) {
            for (col in 0 until 9) {
                val x = 8 + col * 18
                val y = 18 + row * 18
                val index = col + row * 9
                configSlotInfos.add(ConfigSlotInfo(x, y, index))
            }
        }

        initJEIIntegration()
    }

    /**
     * Rebuilds the header buttons after the superclass call, so their positions come from the
     * f_97735_ and f_97736_ values current at that moment.
     */
    override fun m_7856_() {
        super.m_7856_()
        rebuildHeaderWidgets()
    }

    /**
     * The buttons sit on either side of the "current/total" page text, and their x depends on that
     * text's width, so they are rebuilt whenever the page changes. With width w, "<" spans centerX
     * − w/2 − 30 to −12, and ">" starts at centerX + w/2 + 6. The text itself is drawn from
     * centerX − w/2 − 2, leaving gaps of 10 and 8 pixels.
     */
    private fun rebuildHeaderWidgets() {
        // 移除旧按钮
        btnPrev?.let { m_169411_(it) }
        btnNext?.let { m_169411_(it) }
        btnPrev = null
        btnNext = null

        val y = f_97736_ + 5
        val centerX = f_97735_ + f_97726_ / 2 + 48

        // 计算页码文本宽度
        val pageText = "${ConfigManager.currentPage}/${ConfigManager.totalPages}"
        val pageWidth = f_96547_.m_92895_(pageText)

        btnPrev = m_142416_(
            Button.m_253074_(Component.m_237113_("<")) { _ ->
                // 保存当前配置并切换到上一个配置
                Config.saveCurrentConfig(f_97732_)
                // The menu is handed to Config.saveCurrentConfig before the switch and before
                // loadConfig replaces its entries. The reload and rebuild happen only when the
                // switch reports true.
                if (ConfigManager.switchToPrevProfile()) {
                    f_97732_.setConfigItems(ConfigManager.loadConfig())
                    rebuildHeaderWidgets()
                }
            }
            .m_252794_(centerX - pageWidth / 2 - 30, y)
            .m_253046_(18, 10)
            .m_253136_()
        )

        btnNext = m_142416_(
            Button.m_253074_(Component.m_237113_(">")) { _ ->
                // 保存当前配置并切换到下一个配置
                Config.saveCurrentConfig(f_97732_)
                if (ConfigManager.switchToNextProfile()) {
                    f_97732_.setConfigItems(ConfigManager.loadConfig())
                    rebuildHeaderWidgets()
                }
            }
            .m_252794_(centerX + pageWidth / 2 + 6, y)
            .m_253046_(18, 10)
            .m_253136_()
        )
    }

    /**
     * Loads a JEI API class by name first, so JEIGhostHandler, whose method uses JEI types, is
     * created only when JEI is present. A missing class is swallowed and leaves jeiHandler null.
     */
    private fun initJEIIntegration() {
        try {
            Class.forName("mezz.jei.api.gui.handlers.IGhostIngredientHandler")
            jeiHandler = JEIGhostHandler()
        } catch (e: ClassNotFoundException) {
            // JEI 未安装，不报错
        }
    }

    /**
     * The background is centred, with left = (f_96543_ − f_97726_) / 2; for 400 and 176 that gives
     * 112. It is drawn one pixel above top from a 256×256 texture. A 14-pixel strip inset 4 pixels
     * on each side then shades the header behind the buttons.
     */
    override fun m_7286_(guiGraphics: GuiGraphics, partialTick: Float, mouseX: Int, mouseY: Int) {
        val left = (f_96543_ - f_97726_) / 2
        val top = (f_96544_ - f_97727_) / 2
        guiGraphics.m_280163_(containerBackground!!, left, top - 1, 0f, 0f, f_97726_, f_97727_, 256, 256)

        // 绘制顶部按钮区域的背景
        val y = f_97736_ + 1
        val x1 = f_97735_ + 4
        val x2 = f_97735_ + f_97726_ - 4
        guiGraphics.m_280509_(x1, y, x2, y + 14, 0x66000000.toInt())
    }

    /**
     * Coordinates here are relative to the GUI origin, while rebuildHeaderWidgets uses absolute
     * ones. The +46 here against the +48 there is what places the text between the two buttons.
     */
    override fun m_280003_(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int) {
        guiGraphics.m_280614_(f_96547_, f_96539_, 8, 6, 4210752, false)
        guiGraphics.m_280614_(f_96547_, f_169604_, 8, f_97731_, 4210752, false)

        // 渲染页码（使用实际渲染位置）
        val pageText = "${ConfigManager.currentPage}/${ConfigManager.totalPages}"
        val pageWidth = f_96547_.m_92895_(pageText)
        val centerX = f_97726_ / 2
        guiGraphics.m_280056_(f_96547_, pageText, centerX - pageWidth / 2 + 46, 6, 4210752, false)
    }

    /**
     * The superclass is never called, so every slot click is dropped except one case. A PICKUP
     * click on a non-empty PlayerInventorySlot while the carried stack is empty sets a one-count
     * copy as the carried stack.
     */
    override fun m_6597_(slot: Slot?, slotId: Int, button: Int, clickType: ClickType) {
        if (slotId >= 0 && slotId < f_97732_.f_38839_.size) {
            val playerSlot = f_97732_.f_38839_[slotId]
            // 如果是玩家背包槽位，并且玩家没有拿着物品
            if (playerSlot is ConfigContainerMenu.PlayerInventorySlot && clickType == ClickType.PICKUP) {
                val stackInSlot = playerSlot.m_7993_()
                if (!stackInSlot.m_41619_() && f_97732_.m_142621_().m_41619_()) {
                    // 玩家点击背包物品时，只复制一个
                    val copy = stackInSlot.m_41777_()
                    copy.m_41764_(1)
                    f_97732_.m_142503_(copy)
                    return
                }
            }
        }
    }

    /**
     * Config cells are checked first and always consume the click. Next, a left click away from
     * the header buttons while something is carried clears the carried stack, which discards a
     * picked-up ghost item. Only the remaining clicks, including those on the buttons, reach
     * super.
     */
    override fun m_6375_(mouseX: Double, mouseY: Double, button: Int): Boolean {
        val slotIndex = getConfigSlotAt(mouseX, mouseY)

        if (slotIndex >= 0) {
            handleConfigSlotClick(slotIndex, button)
            return true
        }

        // 检查是否点击了头部按钮
        val onButton = (btnPrev?.m_5953_(mouseX, mouseY) == true) ||
                      (btnNext?.m_5953_(mouseX, mouseY) == true)

        if (!onButton && button == 0 && !f_97732_.m_142621_().m_41619_()) {
            f_97732_.m_142503_(ItemStack.f_41583_)
            return true
        }

        return super.m_6375_(mouseX, mouseY, button)
    }

    /**
     * Only a filled cell reacts. Ctrl takes priority over Shift, giving a step of 64, 8 or 1;
     * scrolling up adds and scrolling down subtracts with a floor of 0, and the result is capped
     * at 999. Examples: 995 with Shift up gives 1003, stored as 999; 5 with Ctrl down gives −59,
     * stored as 0. Scrolling anywhere else goes to super.
     */
    override fun m_6050_(mouseX: Double, mouseY: Double, deltaY: Double): Boolean {
        val slotIndex = getConfigSlotAt(mouseX, mouseY)
        if (slotIndex >= 0) {
            val configItem = f_97732_.getConfigItem(slotIndex)
            if (!configItem.item.m_41619_()) {
                val shiftDown = isShiftPressed()
                val ctrlDown = isCtrlPressed()

                // Shift增加步长，Ctrl更大的步长
                val step = when {
                    ctrlDown -> 64
                    shiftDown -> 8
                    else -> 1
                }

                val currentAmount = configItem.leastAmount
                val newAmount = if (deltaY > 0) {
                    currentAmount + step
                } else {
                    (currentAmount - step).coerceAtLeast(0)
                }

                f_97732_.setConfigItemAmount(slotIndex, newAmount.coerceAtMost(999))

                f_96541_?.f_91074_?.m_5496_(SoundEvents.f_12490_.get(), 1.0f, 1.0f)
                return true
            }
        }
        return super.m_6050_(mouseX, mouseY, deltaY)
    }

    /**
     * Polls GLFW for the left key only, so right Shift (and right Ctrl below) does not change the
     * step; f_96541_ must be non-null.
     */
    private fun isShiftPressed(): Boolean {
        val window = f_96541_!!.m_91268_()
        return GLFW.glfwGetKey(window.m_85439_(), GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
    }

    private fun isCtrlPressed(): Boolean {
        val window = f_96541_!!.m_91268_()
        return GLFW.glfwGetKey(window.m_85439_(), GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
    }

    /**
     * Escape is consumed first. Key events carry no mouse position, so the raw cursor is scaled by
     * m_85445_ / m_85441_ (and the y pair): a cursor x of 800 with 427 / 854 gives 400. Only F
     * over a filled cell toggles enabled; every other key goes to super.
     */
    override fun m_7933_(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            f_96541_?.f_91074_?.m_6915_()
            return true
        }

        val mouseX = AutoDropXForge.MC.f_91067_.m_91589_() * AutoDropXForge.MC.m_91268_().m_85445_() / AutoDropXForge.MC.m_91268_().m_85441_()
        val mouseY = AutoDropXForge.MC.f_91067_.m_91594_() * AutoDropXForge.MC.m_91268_().m_85446_() / AutoDropXForge.MC.m_91268_().m_85442_()
        val slotIndex = getConfigSlotAt(mouseX, mouseY)

        if (slotIndex >= 0 && keyCode == GLFW.GLFW_KEY_F) {
            val configItem = f_97732_.getConfigItem(slotIndex)
            if (!configItem.item.m_41619_()) {
                f_97732_.setConfigItemEnabled(slotIndex, !configItem.enabled)
                f_96541_?.f_91074_?.m_5496_(SoundEvents.f_12490_.get(), 1.0f, 1.0f)
                return true
            }
        }

        return super.m_7933_(keyCode, scanCode, modifiers)
    }

    /**
     * The hit box runs from x − 1 up to, but not including, x + 17: 18 pixels, matching the
     * 18-pixel pitch, so neighbouring cells tile without gaps or overlap. Relative x 60.5 still
     * hits cell 11 (x = 44), while 61 hits cell 12 (x = 62). The first match wins, and -1 means
     * outside the grid.
     */
    private fun getConfigSlotAt(mouseX: Double, mouseY: Double): Int {
        val relativeX = mouseX - f_97735_
        val relativeY = mouseY - f_97736_

        for (slotInfo in configSlotInfos) {
            if (relativeX >= slotInfo.x - 1 && relativeX < slotInfo.x + 17 &&
                relativeY >= slotInfo.y - 1 && relativeY < slotInfo.y + 17) {
                return slotInfo.index
            }
        }
        return -1
    }

    /**
     * Left button: a carried stack overwrites the cell and is cleared; with nothing carried, a
     * filled cell's item becomes the carried stack, the cell is cleared and the highlight is
     * dropped. Middle button clears a filled cell. Right button cycles the match mode below.
     */
    private fun handleConfigSlotClick(slotIndex: Int, button: Int) {
        val carriedItem = f_97732_.m_142621_()
        val currentConfigItem = f_97732_.getConfigItem(slotIndex)

        when (button) {
            0 -> {
                selectedSlotIndex = slotIndex
                if (carriedItem.m_41619_()) {
                    if (!currentConfigItem.item.m_41619_()) {
                        f_97732_.m_142503_(currentConfigItem.item.m_41777_())
                        f_97732_.clearConfigItem(slotIndex)
                        selectedSlotIndex = -1
                    }
                } else {
                    f_97732_.setConfigItem(slotIndex, carriedItem)
                    f_97732_.m_142503_(ItemStack.f_41583_)
                    f_96541_?.f_91074_?.m_5496_(SoundEvents.f_12490_.get(), 1.0f, 1.0f)
                }
            }
            1 -> {
                if (!currentConfigItem.item.m_41619_()) {
                    selectedSlotIndex = slotIndex
                    // The cycle runs ID → ID_NBT → first tag → each later tag → ID, and ID_NBT
                    // goes straight back to ID when there are no tags. With tags [a, b]: ID,
                    // ID_NBT, a, b, ID. If currentTag is not in the list, indexOf returns −1, so
                    // the next step picks tags[0].
                    when (currentConfigItem.matchMode) {
                        ConfigContainerMenu.ConfigItem.MatchMode.ID -> {
                            f_97732_.setConfigItemMode(slotIndex, ConfigContainerMenu.ConfigItem.MatchMode.ID_NBT)
                        }
                        ConfigContainerMenu.ConfigItem.MatchMode.ID_NBT -> {
                            val tags = currentConfigItem.availableTags
                            if (tags.isNotEmpty()) {
                                f_97732_.setConfigItemMode(slotIndex, ConfigContainerMenu.ConfigItem.MatchMode.ITEM_TAG)
                                f_97732_.setConfigItemTag(slotIndex, tags[0])
                            } else {
                                f_97732_.setConfigItemMode(slotIndex, ConfigContainerMenu.ConfigItem.MatchMode.ID)
                            }
                        }
                        ConfigContainerMenu.ConfigItem.MatchMode.ITEM_TAG -> {
                            val tags = currentConfigItem.availableTags
                            if (tags.isEmpty()) {
                                f_97732_.setConfigItemMode(slotIndex, ConfigContainerMenu.ConfigItem.MatchMode.ID)
                            } else {
                                val currentTag = currentConfigItem.currentTag
                                val currentTagIndex = tags.indexOf(currentTag)
                                val newTagIndex = currentTagIndex + 1
                                if (newTagIndex >= tags.size) {
                                    f_97732_.setConfigItemMode(slotIndex, ConfigContainerMenu.ConfigItem.MatchMode.ID)
                                } else {
                                    f_97732_.setConfigItemTag(slotIndex, tags[newTagIndex])
                                }
                            }
                        }
                    }
                    f_96541_?.f_91074_?.m_5496_(SoundEvents.f_12490_.get(), 1.0f, 1.0f)
                }
            }
            2 -> {
                if (!currentConfigItem.item.m_41619_()) {
                    f_97732_.clearConfigItem(slotIndex)
                    selectedSlotIndex = -1
                    f_96541_?.f_91074_?.m_5496_(SoundEvents.f_12490_.get(), 1.0f, 1.0f)
                }
            }
        }
    }

    /**
     * Draw order is m_280273_, then super, then the cell overlays on top, then the tooltip. The
     * custom tooltip returns early, so m_280072_ runs only when the mouse is not over a filled
     * cell.
     */
    override fun m_88315_(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        m_280273_(guiGraphics)

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick)

        val slotIndex = getConfigSlotAt(mouseX.toDouble(), mouseY.toDouble())

        for (slotInfo in configSlotInfos) {
            val configItem = f_97732_.getConfigItem(slotInfo.index)
            val x = f_97735_ + slotInfo.x
            // The one-pixel upward shift keeps the items in line with the background drawn at
            // top − 1.
            val y = f_97736_ + slotInfo.y - 1

            if (!configItem.item.m_41619_()) {
                val alpha = if (configItem.enabled) 0xFF else 0x80
                val stack = configItem.item.m_41777_()
                // 显示正确的物品数量
                if (configItem.leastAmount > 0) {
                    stack.m_41764_(configItem.leastAmount)
                } else {
                    stack.m_41764_(1)  // 设置为1，避免显示为0
                }
                guiGraphics.m_280480_(stack, x, y)
                if (configItem.leastAmount > 0) {
                    val amountStr = "${configItem.leastAmount}"
                    val strWidth = f_96547_.m_92895_(amountStr)
                    val textX = x + 17 - strWidth
                    val textY = y + 9
                    // 绘制阴影
                    guiGraphics.m_280056_(f_96547_, amountStr, textX + 1, textY + 1, 0x000000, false)
                    // 绘制文字
                    guiGraphics.m_280056_(f_96547_, amountStr, textX, textY, 0xFFFFFF, false)
                } else {
                    guiGraphics.m_280370_(f_96547_, stack, x, y)
                }

                // 在槽位左上角绘制启用状态指示器
                val enabledColor = when {
                    configItem.enabled -> Color(0x00FF00).rgb  // 启用：绿色点
                    else -> Color(0xFF0000).rgb  // 禁用：红色点
                }
                // Two 2×2 markers: the enabled state at x + 1, y + 1 and the match mode at x + 13,
                // y + 1, both inside the 16-pixel item area.
                val indicatorSize = 2
                val bx = x + 1   // 左上角
                val by = y + 1
                guiGraphics.m_280509_(bx, by, bx + indicatorSize, by + indicatorSize, enabledColor)

                // 在槽位右上角绘制匹配模式指示器
                val modeColor = when (configItem.matchMode) {
                    ConfigContainerMenu.ConfigItem.MatchMode.ID -> Color(0x00FF00).rgb  // ID：绿色
                    ConfigContainerMenu.ConfigItem.MatchMode.ID_NBT -> Color(0xFF00FF).rgb  // ID+NBT：紫色
                    ConfigContainerMenu.ConfigItem.MatchMode.ITEM_TAG -> Color.ORANGE.rgb  // TAG：橙色
                }
                // 在槽位右上角绘制模式指示器
                val modeBx = x + 13
                val modeBy = y + 1
                guiGraphics.m_280509_(modeBx, modeBy, modeBx + indicatorSize, modeBy + indicatorSize, modeColor)
            }

            // Covers the same 18×18 area as the hit box in getConfigSlotAt.
            if (slotInfo.index == selectedSlotIndex) {
                guiGraphics.m_280509_(x - 1, y - 1, x + 17, y + 17, 0x80FFFFFF.toInt())
            }
        }

        // Lists name, rule status, the three match modes with the active one in brackets and
        // green, every available tag, the amount and control hints. The right-click hint changes
        // wording only in ITEM_TAG mode with more than one tag, where a right click moves to the
        // next tag rather than changing mode.
        if (slotIndex >= 0) {
            val configItem = f_97732_.getConfigItem(slotIndex)
            if (!configItem.item.m_41619_()) {
                val tooltip = mutableListOf<Component>()

                // 物品显示名称
                val stack = configItem.item
                tooltip.add(stack.m_41786_())
                tooltip.add(Component.m_237113_(""))

                // 启用/禁用状态
                val statusText = if (configItem.enabled) "启用" else "禁用"
                val statusColor = if (configItem.enabled) 0x55FF55 else 0xFF5555
                tooltip.add(Component.m_237113_("规则: $statusText").m_130938_ { it.m_178520_(statusColor) })
                tooltip.add(Component.m_237113_(""))

                // 显示匹配模式
                tooltip.add(Component.m_237113_("匹配模式:").m_130938_ { it.m_178520_(0xFFFF55) })

                // The ID line shows the registry key looked up for the stack's item, converted
                // with toString.
                val itemTag = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString()
                val currentTag = configItem.currentTag
                val availableTags = configItem.availableTags

                // ID 匹配模式
                val prefixId = if (configItem.matchMode == ConfigContainerMenu.ConfigItem.MatchMode.ID) "- [ID 匹配] - " else "- ID 匹配 - "
                tooltip.add(Component.m_237113_("$prefixId$itemTag").m_130938_ {
                    if (configItem.matchMode == ConfigContainerMenu.ConfigItem.MatchMode.ID) it.m_178520_(0x55FF55)
                    else it.m_178520_(0xAAAAAA)
                })

                // NBT 匹配模式
                val prefixNbt = if (configItem.matchMode == ConfigContainerMenu.ConfigItem.MatchMode.ID_NBT) "- [NBT 匹配]" else "- NBT 匹配"
                tooltip.add(Component.m_237113_(prefixNbt).m_130938_ {
                    if (configItem.matchMode == ConfigContainerMenu.ConfigItem.MatchMode.ID_NBT) it.m_178520_(0x55FF55)
                    else it.m_178520_(0xAAAAAA)
                })

                // 物品标签匹配模式 - 显示所有可用标签
                if (availableTags.isNotEmpty()) {
                    availableTags.forEach { tag ->
                        val isCurrentTag = configItem.matchMode == ConfigContainerMenu.ConfigItem.MatchMode.ITEM_TAG && tag == currentTag
                        val prefix = if (isCurrentTag) "- [物品标签] - " else "- 物品标签 - "
                        tooltip.add(Component.m_237113_("$prefix#$tag").m_130938_ {
                            if (isCurrentTag) it.m_178520_(0x55FF55)
                            else it.m_178520_(0xAAAAAA)
                        })
                    }
                } else {
                    // 没有标签时显示提示
                    val prefixTag = if (configItem.matchMode == ConfigContainerMenu.ConfigItem.MatchMode.ITEM_TAG) "- [物品标签] - " else "- 物品标签 - "
                    tooltip.add(Component.m_237113_("${prefixTag}无标签").m_130938_ {
                        if (configItem.matchMode == ConfigContainerMenu.ConfigItem.MatchMode.ITEM_TAG) it.m_178520_(0xFF5555)
                        else it.m_178520_(0xAAAAAA)
                    })
                }

                tooltip.add(Component.m_237113_(""))

                // 物品数量
                tooltip.add(Component.m_237113_("最小数量: ${configItem.leastAmount}").m_130938_ { it.m_178520_(0x55FFFF) })
                tooltip.add(Component.m_237113_(""))
                tooltip.add(Component.m_237113_("通过滚轮调整数量").m_130938_ { it.m_178520_(0xCCCCCC) })
                tooltip.add(Component.m_237113_("按住 [Shift] 步长8").m_130938_ { it.m_178520_(0x999999) })
                tooltip.add(Component.m_237113_("按住 [Ctrl] 步长64").m_130938_ { it.m_178520_(0x999999) })
                tooltip.add(Component.m_237113_(""))

                // 操作提示
                if (configItem.matchMode == ConfigContainerMenu.ConfigItem.MatchMode.ITEM_TAG && availableTags.size > 1) {
                    tooltip.add(Component.m_237113_("右键: 切换标签/模式").m_130938_ { it.m_178520_(0x888888) })
                } else {
                    tooltip.add(Component.m_237113_("右键: 切换匹配模式").m_130938_ { it.m_178520_(0x888888) })
                }
                tooltip.add(Component.m_237113_("中键: 删除配置").m_130938_ { it.m_178520_(0x888888) })
                tooltip.add(Component.m_237113_("[F]键: 切换启用状态").m_130938_ { it.m_178520_(0x888888) })

                guiGraphics.m_280666_(f_96547_, tooltip, mouseX, mouseY)
                return
            }
        }

        m_280072_(guiGraphics, mouseX, mouseY)
    }

    /**
     * Typed Any? so callers need no JEI types on their classpath; null when JEI was not found.
     */
    fun getJEIHandler(): Any? = jeiHandler

    /**
     * Returns one 16×16 target per cell for any non-empty item-stack ingredient, placed at the
     * same shifted position where items are rendered; any other ingredient yields an empty list.
     */
    inner class JEIGhostHandler {
        fun <I> getTargetsTyped(gui: ConfigContainerScreen, ingredient: I, doStart: Boolean): List<Any> {
            val targets = mutableListOf<Any>()

            if (ingredient is ITypedIngredient<*> && ingredient.type == VanillaTypes.ITEM_STACK) {
                val itemStack = ingredient.itemStack
                if (itemStack.isEmpty) return emptyList()

                for (slotInfo in configSlotInfos) {
                    val x = f_97735_ + slotInfo.x
                    val y = f_97736_ + slotInfo.y - 1

                    val target = ConfigTarget<I>(x, y, 16, 16, slotInfo.index, itemStack.get())
                    targets.add(target)
                }
            }
            return targets
        }
    }

    /**
     * getArea builds the rectangle through reflection and returns a plain Any if any step throws.
     * accept stores only ItemStack ingredients, overwriting the cell, and ignores all other types.
     */
    private inner class ConfigTarget<I>(
        private val x: Int,
        private val y: Int,
        private val width: Int,
        private val height: Int,
        private val slotIndex: Int,
        private val targetItem: ItemStack
    ) {
        fun getArea(): Any {
            return try {
                val rect2iClass = Class.forName("net.minecraft.client.renderer.Rect2i")
                val constructor = rect2iClass.getConstructor(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                constructor.newInstance(x, y, width, height)
            } catch (e: Exception) {
                Any()
            }
        }

        fun accept(ingredient: I) {
            if (ingredient is ItemStack) {
                f_97732_.setConfigItem(slotIndex, ingredient)
            }
        }
    }
}
