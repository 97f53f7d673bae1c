/*
 * Launches MainActivity once with Robolectric's native graphics, which captureToImage needs. It
 * saves the first screen as target/start.png and prints the server URL and every text on screen;
 * it asserts nothing.
 */
package lk.mathulan.qr_attendance

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app under Robolectric against the server replacement: mvn -q test -Dtest=RunApp */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    /**
     * Reading TestServer here starts the server and sets the base URL property before the activity
     * rule launches the app.
     */
    init {
        println("RunApp: server at ${TestServer.server.url}")
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        rule.waitForIdle()
        val png = File("target/start.png")
        png.outputStream().use {
            rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Collects texts depth first, a node's own before its children's; the unmerged tree keeps
        // each child's text apart.
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                node.children.flatMap(::texts)
        println("RunApp: screen shows ${texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())}")
        println("RunApp: screenshot at ${png.absolutePath}")
    }
}
