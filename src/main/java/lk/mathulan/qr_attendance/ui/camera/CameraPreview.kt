/*
 * Shows the back camera inside an AndroidView and feeds its frames to a BarcodeAnalyzer, which
 * forwards decoded values to onQrDetected. The PreviewView and analyzer are remembered, so
 * recomposition reuses them. A DisposableEffect keyed on the lifecycle owner binds the preview and
 * analysis once the camera provider is ready. On dispose it unbinds them, then stops and releases
 * the analyzer.
 */
package lk.mathulan.qr_attendance.ui.camera

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat

@Composable
fun CameraPreview(
    onQrDetected: (String) -> Unit
) {

    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    val previewView = remember { PreviewView(context) }

    val analyzer = remember {
        BarcodeAnalyzer(onQrDetected)
    }

    DisposableEffect(lifecycleOwner) {

        val cameraProviderFuture =
            ProcessCameraProvider.getInstance(context)

        // The provider arrives asynchronously, so binding waits in this listener on the main
        // thread.
        cameraProviderFuture.addListener({

            val cameraProvider =
                cameraProviderFuture.get()

            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(previewView.surfaceProvider)

            // Frames that arrive while the analyzer still holds one are dropped, so the scanner
            // always gets the newest frame rather than a backlog.
            val imageAnalysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(
                    ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST
                )
                .build()

            imageAnalysis.setAnalyzer(
                ContextCompat.getMainExecutor(context),
                analyzer
            )

            // Clears any use cases bound earlier, so binding again does not clash; from here the
            // camera starts and stops with lifecycleOwner.
            cameraProvider.unbindAll()

            val cameraSelector =
                CameraSelector.DEFAULT_BACK_CAMERA

            cameraProvider.bindToLifecycle(
                lifecycleOwner,
                cameraSelector,
                preview,
                imageAnalysis
            )

        }, ContextCompat.getMainExecutor(context))

        onDispose {

            // get() is called only once the future is done, so disposing before the provider is
            // ready does not block.
            if (cameraProviderFuture.isDone) {
                val cameraProvider =
                    cameraProviderFuture.get()

                cameraProvider.unbindAll()
            }

            // stop scanning and release the scanner and tone when camera destroyed
            analyzer.stopScanning()
            analyzer.release()
        }
    }

    AndroidView(
        factory = { previewView }
    )
}
