package com.microsoft.clarity.q

import java.io.File

object f {
    @JvmStatic
    fun g.a(
        filename: String,
        createParents: Boolean = false,
        createNewFile: Boolean = false
    ) = File((this as e).a(filename)).apply {
        // The parent directories are also created for createNewFile, because the file cannot be
        // created without them.
        if (createParents || createNewFile) {
            parentFile?.mkdirs()
        }
        if (createNewFile) {
            createNewFile()
        }
    }

    @JvmStatic
    fun e.a(
        prefix: String = "",
        timestamp: Long = 0L
    ): List<File> {
        // listFiles returns null for a missing or unreadable directory, which gives an empty list.
        // Only entries modified strictly after the timestamp are kept.
        return File(arrayOf(a, prefix).joinToString(File.separator))
            .listFiles()
            ?.filter { it.lastModified() > timestamp }
            ?: emptyList()
    }

    @JvmStatic
    fun g.a(
        prefix: String = ""
    ): List<File> {
        // walkTopDown includes the root directory itself, before its children.
        return File(arrayOf((this as e).a, prefix).joinToString(File.separator))
            .walkTopDown()
            .filter(b(false))
            .toList()
    }
}
