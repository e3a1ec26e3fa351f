/*
 * Loads Lottie animations stored as zip files under the app's "app/spgg" storage directory.
 * getCompositionFromCache builds the path through buildLottieFilePath and parses the zip
 * synchronously. It returns the composition, or null when the file is absent or parsing fails.
 */
package app.ad

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipInputStream
import app.logging.Logger2
import org.velreren.basecore.storage.StorageManager
import org.velreren.context.QyContext
import app.error.ErrorReporter

@Suppress("ObjectPropertyName")
object ShakeGuideLottieUtils {

    private const val TAG = "ShakeGuideLottieUtils"

    private val lottieDir = StorageManager.getStorageDir(QyContext.getAppContext(), "app/spgg")

    private fun buildLottieFilePath(lottieId: String): String {
        Logger2.logParts(TAG, "buildLottieFilePath()  lottieId: ", lottieId)
        val lottieDir = File(lottieDir, "lottie")
        // Only the "lottie" subfolder is created here, because mkdir does not create missing
        // parent directories.
        if (!lottieDir.exists()) {
            lottieDir.mkdir()
        }
        // The extension is added after the absolute path, so id "abc" maps to
        // <dir>/lottie/abc.zip.
        return File(lottieDir, lottieId).absolutePath + ".zip"
    }

    /**
     * 需要在非UI线程
     */
    fun getCompositionFromCache(lottieId: String): LottieComposition? {
        Logger2.logParts(TAG, "getCompositionFromCache()  lottieId: ", lottieId)
        val file = File(buildLottieFilePath(lottieId))
        if (file.exists()) {
            try {
                Logger2.log(TAG, "getCompositionFromCache()  file is exists")
                val streamPair = ZipInputStream(FileInputStream(file))
                val compositionResult =
                    LottieCompositionFactory.fromZipStreamSync(streamPair, null)
                return compositionResult.value
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }
        return null
    }
}
