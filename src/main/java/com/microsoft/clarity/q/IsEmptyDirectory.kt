/*
 * Predicate that is true only for a directory with no entries; regular or missing files give
 * false.
 */
package com.microsoft.clarity.q

import java.io.File
import java.nio.file.Files

object IsEmptyDirectory : (File) -> Boolean {
    override fun invoke(f: File): Boolean {
        return if (!f.isDirectory) false else Files.list(f.toPath()).use { !it.findFirst().isPresent }
    }
}
