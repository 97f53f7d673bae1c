package com.microsoft.clarity.q

import java.io.File

/**
 * Keeps files, and directories only when `keepDirectories` is true.
 */
class DirectoryFilter(private val keepDirectories: Boolean) : (File) -> Boolean {
    override fun invoke(f: File): Boolean = keepDirectories || !f.isDirectory
}
