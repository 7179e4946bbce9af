// Stand-in for Minecraft 1.20.1's net.minecraft.locale.Language: en_us from the lang files on the class path.
package net.minecraft.locale

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStreamReader

/**
 * An object here, while Minecraft's Language is an abstract class reached through getInstance().
 */
object Language {
    private val strings = HashMap<String, String>()

    fun load(namespaces: List<String>) {
        for (namespace in namespaces) {
            for (url in Language::class.java.classLoader.getResources("assets/$namespace/lang/en_us.json")) {
                InputStreamReader(url.openStream(), Charsets.UTF_8).use {
                    strings.putAll(Gson().fromJson<Map<String, String>>(it, object : TypeToken<Map<String, String>>() {}.type))
                }
            }
        }
    }

    fun getOrDefault(key: String) = strings[key] ?: key
}
