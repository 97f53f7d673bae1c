/*
 * Resolves and lists files under a storage folder. file builds a File for a name and can create
 * its directories and the file itself. listFiles returns a subfolder's direct children newer than
 * a timestamp, and walkFiles recursively collects entries that pass a DirectoryFilter.
 */
package com.microsoft.clarity.q

import java.io.File

object FileHelpers {
    @JvmStatic
    fun FileStore.file(
        filename: String,
        createParents: Boolean = false,
        createNewFile: Boolean = false
    ) = File((this as BaseFolder).pathOf(filename)).apply {
        // Asking only for a new file still creates the parents, because File.createNewFile throws
        // IOException when the parent directory is missing.
        if (createParents || createNewFile) {
            parentFile?.mkdirs()
        }
        if (createNewFile) {
            createNewFile()
        }
    }

    @JvmStatic
    fun BaseFolder.listFiles(
        prefix: String = "",
        timestamp: Long = 0L
    ): List<File> {
        // A missing or unreadable folder makes listFiles return null, which gives an empty list.
        return File(arrayOf(path, prefix).joinToString(File.separator))
            .listFiles()
            ?.filter { it.lastModified() > timestamp }
            ?: emptyList()
    }

    @JvmStatic
    fun FileStore.walkFiles(
        prefix: String = ""
    ): List<File> {
        return File(arrayOf((this as BaseFolder).path, prefix).joinToString(File.separator))
            .walkTopDown()
            .filter(DirectoryFilter(false))
            .toList()
    }
}
