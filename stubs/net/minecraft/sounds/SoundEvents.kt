// Stand-in for Minecraft 1.20.1's net.minecraft.sounds.SoundEvent and SoundEvents: the two sounds the mod plays.
package net.minecraft.sounds

import net.minecraft.core.Holder
import net.minecraft.resources.ResourceLocation

class SoundEvent(val location: ResourceLocation)

object SoundEvents {
    /** Named here by its SRG name: the stand-in doesn't know its vanilla name. */
    val f_11871_ = SoundEvent(ResourceLocation("minecraft", "f_11871_"))
    val f_12490_ = Holder.Reference(SoundEvent(ResourceLocation("minecraft", "ui.button.click")), emptyList())
}
