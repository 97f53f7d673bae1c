/*
 * Exercises FileHelpers inside a JUnit temporary folder. It covers BaseFolder's file creation, its
 * listing by modification time and its recursive walk, and IsEmptyDirectory on an empty folder, a
 * filled folder and a plain file.
 */
package com.microsoft.clarity.q

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class FileHelpersTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun createListAndWalk() = with(FileHelpers) {
        val base = BaseFolder(folder.root.path)
        // With createNewFile the file exists at once, and its missing parent folders are made too.
        val created = base.file("logs/day/one.txt", createNewFile = true)
        assertTrue(created.isFile)
        // createParents alone makes the folders but not the file.
        val parentOnly = base.file("logs/other/two.txt", createParents = true)
        assertTrue(parentOnly.parentFile!!.isDirectory)
        assertFalse(parentOnly.exists())

        // Only entries strictly newer than the time; a missing folder gives an empty list.
        created.setLastModified(5_000)
        assertEquals(listOf(created), base.listFiles(prefix = "logs/day", timestamp = 4_999))
        assertEquals(emptyList<Any>(), base.listFiles(prefix = "logs/day", timestamp = 5_000))
        assertEquals(emptyList<Any>(), base.listFiles(prefix = "missing", timestamp = 0))

        // The walk leaves directories out, its root among them.
        assertEquals(listOf(created), base.walkFiles(prefix = "logs"))
    }

    @Test
    fun onlyAnEmptyDirectoryIsEmpty() {
        val dir = folder.newFolder("empty")
        // A fresh folder counts as empty. Once full.txt is in it, it no longer does, and the file
        // itself is not an empty directory either.
        assertTrue(IsEmptyDirectory(dir))
        val file = folder.newFile("empty/full.txt")
        assertFalse(IsEmptyDirectory(dir))
        assertFalse(IsEmptyDirectory(file))
    }
}
