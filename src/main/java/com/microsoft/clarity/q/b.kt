package com.microsoft.clarity.q

import java.io.File

/**
 * Keeps files, and directories only when `a` is true.
 */
class b(private val a: Boolean) : (File) -> Boolean {
    override fun invoke(f: File): Boolean = a || !f.isDirectory
}
