// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.CompoundTag and TagParser: compounds of ints, bytes, strings
// and compounds, written as SNBT text and read back from it.
package net.minecraft.nbt

class CompoundTag {
    private val values = LinkedHashMap<String, Any>()

    internal fun put(key: String, value: Any) { values[key] = value }
    fun m_128365_(key: String, tag: CompoundTag) = put(key, tag)
    fun m_128359_(key: String, value: String) = put(key, value)
    fun m_128405_(key: String, value: Int) = put(key, value)
    fun m_128379_(key: String, value: Boolean) = put(key, (if (value) 1 else 0).toByte())
    fun m_128441_(key: String) = key in values
    fun m_128451_(key: String) = (values[key] as? Number)?.toInt() ?: 0
    fun m_128471_(key: String) = m_128451_(key) != 0
    fun m_128461_(key: String) = values[key] as? String ?: ""
    fun m_128469_(key: String) = values[key] as? CompoundTag ?: CompoundTag()
    fun m_128456_() = values.isEmpty()

    fun copy(): CompoundTag = CompoundTag().also { c -> values.forEach { (k, v) -> c.put(k, if (v is CompoundTag) v.copy() else v) } }

    override fun equals(other: Any?) = other is CompoundTag && other.values == values
    override fun hashCode() = values.hashCode()

    /** SNBT, keys sorted: {Count:1b,id:"minecraft:dirt"} */
    override fun toString() = values.keys.sorted().joinToString(",", "{", "}") { key ->
        val value = values.getValue(key)
        (if (key.matches(SIMPLE)) key else quote(key)) + ":" + when (value) {
            is Byte -> "${value}b"
            is String -> quote(value)
            else -> value.toString()
        }
    }

    private companion object {
        val SIMPLE = Regex("[A-Za-z0-9._+-]+")
        /**
         * Always uses double quotes with escapes, where the game picks single quotes for a string
         * that holds a double quote.
         */
        fun quote(s: String) = "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
    }
}

object TagParser {
    /** Throws on text that isn't one whole compound. */
    fun m_129359_(text: String): CompoundTag = SnbtReader(text).run { compound().also { skipSpace(); if (pos < text.length) fail() } }
}

private class SnbtReader(val text: String) {
    var pos = 0

    /**
     * Throws IllegalArgumentException, where the game's parser throws Brigadier's
     * CommandSyntaxException.
     */
    fun fail(): Nothing = throw IllegalArgumentException("Bad SNBT at $pos: $text")
    fun skipSpace() { while (pos < text.length && text[pos].isWhitespace()) pos++ }
    fun peek(): Char { skipSpace(); return if (pos < text.length) text[pos] else fail() }
    fun expect(c: Char) { if (peek() != c) fail(); pos++ }

    fun compound(): CompoundTag {
        val tag = CompoundTag()
        expect('{')
        if (peek() == '}') { pos++; return tag }
        while (true) {
            val key = if (peek() == '"' || peek() == '\'') quoted() else bare()
            expect(':')
            tag.put(key, value())
            when (peek()) { ',' -> pos++; '}' -> { pos++; return tag }; else -> fail() }
        }
    }

    fun value(): Any = when (peek()) {
        '{' -> compound()
        '"', '\'' -> quoted()
        else -> bare().let {
            // Only byte and int numbers are read: 1.5 or 5L stay strings and lists fail, where the
            // game's parser reads a double, a long and a list.
            when {
                it == "true" || it == "false" -> (if (it == "true") 1 else 0).toByte()
                it.matches(Regex("[-+]?\\d+[bB]")) -> it.dropLast(1).toByte()
                it.matches(Regex("[-+]?\\d+")) -> it.toInt()
                else -> it
            }
        }
    }

    fun bare(): String {
        val start = pos
        while (pos < text.length && (text[pos].isLetterOrDigit() || text[pos] in "._+-")) pos++
        return if (pos > start) text.substring(start, pos) else fail()
    }

    fun quoted(): String {
        val quote = text[pos++]
        val out = StringBuilder()
        while (pos < text.length) {
            val c = text[pos++]
            when (c) {
                quote -> return out.toString()
                '\\' -> if (pos < text.length) out.append(text[pos++]) else fail()
                else -> out.append(c)
            }
        }
        fail()
    }
}
