package com.microsoft.clarity.q

import java.io.File

/**
 * A base folder: `a` is its path, and a(name) the path of a file below it.
 */
class e(val a: String) : g {
    fun a(name: String): String = arrayOf(a, name).joinToString(File.separator)
}
