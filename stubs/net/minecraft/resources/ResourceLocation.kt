// Stand-in for Minecraft 1.20.1's net.minecraft.resources.ResourceLocation.
package net.minecraft.resources

data class ResourceLocation(val namespace: String, val path: String) {
    override fun toString() = "$namespace:$path"

    companion object {
        /** "path" alone is in the minecraft namespace; null where a character isn't allowed. */
        fun m_135820_(id: String): ResourceLocation? =
            id.indexOf(':').let { tryBuild(if (it < 0) "minecraft" else id.substring(0, it), id.substring(it + 1)) }

        fun tryBuild(namespace: String, path: String): ResourceLocation? =
            if (namespace.matches(Regex("[a-z0-9_.-]+")) && path.matches(Regex("[a-z0-9_./-]+"))) ResourceLocation(namespace, path) else null
    }
}
