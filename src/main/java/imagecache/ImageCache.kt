package imagecache

import timber.log.Timber

import android.content.Context
import gq.s_2
import hr.b_2
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import st.g_2
import st.o_2

/**
 * The "image_cache" directory name is repeated in loadCachedImage and saveImage; both must match
 * for saved images to be found.
 */
class ImageCache(private val context: Context) {
    private val scope: CoroutineScope = CoroutineScope(ps.z0_2.b())
    private val exceptionHandler: CoroutineExceptionHandler = ErrorHandler()
    private val updates: b_2<String> = b_2.s0()

    /**
     * The name depends only on url, so saveImage and getImage for the same url meet on the same
     * file.
     */
    private fun hashedFileName(url: String) = g_2.A.d(url).v().n() + ".jpg"

    private fun loadCachedImage(fileName: String): s_2<ByteArray> {
        val cacheDirectory = File(context.cacheDir, "image_cache")
        val file = File(cacheDirectory, fileName)
        // When the file is absent, nothing is read and s_2.O is returned instead.
        if (file.exists()) {
            val source = o_2.b(o_2.g(file))
            val bytes = source.w0()
            source.close()
            return s_2.L(bytes)
        } else {
            return s_2.O<ByteArray>()
        }
    }

    fun getImage(url: String): s_2<ByteArray> {
        val fileName = hashedFileName(url)
        // Starts with the current file and re-emits whenever the same file is saved again
        val waitForUpdate = updates.x { it == fileName }
            .Z(fileName)
            .n(1, TimeUnit.SECONDS)
        return waitForUpdate.z { loadCachedImage(fileName) }.f0(gr.a_2.b()).P(
            jq.a_2.a())
    }


    fun saveImage(url: String, image: ByteArray) {
        // Exceptions thrown while writing go to ErrorHandler instead of propagating out of scope.
        scope.launch(exceptionHandler) {
            val cacheDirectory = File(context.cacheDir, "image_cache")
            val fileName = hashedFileName(url)

            // The directory must exist before the file is opened; mkdir on an existing directory
            // just returns false.
            cacheDirectory.mkdir()

            val file = File(cacheDirectory, fileName)
            val fileSource = o_2.a(o_2.d(file, false))
            fileSource.write(image)
            fileSource.flush()
            fileSource.close()

            // This is signalled only after close, so a reload for this name reads the complete
            // file.
            updates.e(fileName)
        }
    }

    private class ErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.e(exception)
        }
    }

    companion object

}
