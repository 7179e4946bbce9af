/*
 * Holds the mod identifier that the Forge entry point passes to @Mod.
 */
package ench.autodropx

object AutoDropX {
    const val MOD_ID = "autodropx"
}
