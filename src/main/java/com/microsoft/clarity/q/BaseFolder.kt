package com.microsoft.clarity.q

import java.io.File

/**
 * A base folder: `path` is its path, and pathOf(name) the path of a file below it.
 */
class BaseFolder(val path: String) : FileStore {
    fun pathOf(name: String): String = arrayOf(path, name).joinToString(File.separator)
}
