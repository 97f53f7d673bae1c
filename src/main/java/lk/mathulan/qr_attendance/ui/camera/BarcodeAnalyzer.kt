/*
 * Receives camera frames from CameraX, runs each through the ML Kit barcode scanner and, on the
 * first barcode with a non-empty raw value, beeps, stops itself and passes that value to
 * onQrDetected. A single isScanning flag gates the work: it starts true, a capture or stopScanning
 * clears it, and only resumeScanning sets it again. After a capture, every frame is closed unread
 * until the caller resumes. Each frame is closed once, either at once when it is skipped or has no
 * image, or in the completion listener after scanning.
 */
package lk.mathulan.qr_attendance.ui.camera

import android.media.AudioManager
import android.media.ToneGenerator
import android.util.Log
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

class BarcodeAnalyzer(
    private val onQrDetected: (String) -> Unit
) : ImageAnalysis.Analyzer {

    private val scanner = BarcodeScanning.getClient()

    private var isScanning = true
    /**
     * Plays on the music stream at maximum volume; it is held for the analyzer's whole life and
     * freed only by release.
     */
    private val toneGenerator = ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME)

    fun resumeScanning() {
        isScanning = true
        Log.d("BarcodeAnalyzer", "Scanning resumed")
    }

    fun stopScanning() {
        isScanning = false
        Log.d("BarcodeAnalyzer", "Scanning stopped")
    }

    fun release() {
        scanner.close()
        toneGenerator.release()
    }

    @OptIn(ExperimentalGetImage::class)
    override fun analyze(imageProxy: ImageProxy) {

        // A skipped frame must still be closed, or CameraX stops delivering new frames to this
        // analyzer.
        if (!isScanning) {
            Log.d("BarcodeAnalyzer", "Ignoring frame - scanner stopped")
            imageProxy.close()
            return
        }

        val mediaImage = imageProxy.image


        if (mediaImage != null) {

            val image = InputImage.fromMediaImage(
                mediaImage,
                imageProxy.imageInfo.rotationDegrees
            )

            scanner.process(image)

                .addOnSuccessListener { barcodes ->

                    Log.d("BarcodeAnalyzer", "Detected barcodes: ${barcodes.size}")

                    for (barcode in barcodes) {

                        val token = barcode.rawValue

                        Log.d("BarcodeAnalyzer", "QR Value: $token")

                        if (!token.isNullOrEmpty()) {

                            // Clearing the flag makes every later frame take the early-return path
                            // until resumeScanning is called.
                            isScanning = false   // stop scanning after first QR

                            Log.d("BarcodeAnalyzer", "QR captured successfully")

                            // Play scan capture sound
                            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150)

                            Log.d("BarcodeAnalyzer", "Sending token to ViewModel: $token")

                            onQrDetected(token)

                            // Only the first non-empty barcode in a frame is reported; any others
                            // found in the same frame are ignored.
                            break
                        }
                    }
                }

                .addOnFailureListener {
                    Log.e("BarcodeAnalyzer", "ML Kit Error: ${it.message}")
                }

                .addOnCompleteListener {

                    // Runs after both success and failure, so the frame stays open while ML Kit
                    // reads it and is closed either way.
                    imageProxy.close()
                    Log.d("BarcodeAnalyzer", "Frame closed")
                }

        } else {
            Log.d("BarcodeAnalyzer", "Image is null")
            imageProxy.close()
        }
    }
}
