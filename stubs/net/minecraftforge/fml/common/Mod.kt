// Stand-in for Forge 47's net.minecraftforge.fml.common.Mod.
package net.minecraftforge.fml.common

annotation class Mod(val value: String)
