/*
 * Stores image bytes as files in a folder under the app's cache directory and streams them back to
 * readers. Each file is named by the MD5 hex of its URL. Saves run on an IO coroutine scope and
 * then publish the file name on a shared subject. Every reader filters that subject for its own
 * file, debounces, and reads the file again, so it also receives later saves. Results are
 * delivered on the Android main thread, and save failures are only logged.
 */
package imagecache

import timber.log.Timber

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import okio.ByteString.Companion.encodeUtf8
import okio.buffer
import okio.sink
import okio.source

class ImageCache(private val context: Context) {
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    private val exceptionHandler: CoroutineExceptionHandler = ErrorHandler()
    private val updates: PublishSubject<String> = PublishSubject.create()

    /**
     * Any URL maps to 32 hex characters plus .jpg, so equal URLs share one file and the name never
     * contains path separators.
     */
    private fun hashedFileName(url: String) = url.encodeUtf8().md5().hex() + ".jpg"

    private fun loadCachedImage(fileName: String): Observable<ByteArray> {
        val cacheDirectory = File(context.cacheDir, "image_cache")
        val file = File(cacheDirectory, fileName)
        // When the file is absent, nothing is read and an empty stream is returned instead.
        if (file.exists()) {
            return Observable.just(file.source().buffer().use { source -> source.readByteArray() })
        } else {
            return Observable.empty<ByteArray>()
        }
    }

    /**
     * The subject is never completed, so this stream does not end by itself and callers must
     * dispose it.
     */
    fun getImage(url: String): Observable<ByteArray> {
        val fileName = hashedFileName(url)
        // Starts with the current file and re-emits whenever the same file is saved again
        val waitForUpdate = updates.filter { it == fileName }
            .startWith(fileName)
            .debounce(1, TimeUnit.SECONDS)
        // The debounce delays every trigger by one second, the initial one included, and several
        // saves within one second cause a single read.
        return waitForUpdate.flatMap { loadCachedImage(fileName) }.subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread())
    }


    fun saveImage(url: String, image: ByteArray) {
        scope.launch(exceptionHandler) {
            val cacheDirectory = File(context.cacheDir, "image_cache")
            val fileName = hashedFileName(url)

            // The folder is created on the first save; when it already exists, this call changes
            // nothing.
            cacheDirectory.mkdir()

            val file = File(cacheDirectory, fileName)
            // Passing false truncates the file, so a new save replaces the previous bytes instead
            // of appending to them.
            file.sink(false).buffer().use { fileSource ->
                fileSource.write(image)
                fileSource.flush()
            }

            // The name is published only after the sink is closed, so readers that reload on this
            // signal see the whole file; the lock keeps concurrent saves from calling onNext at
            // the same time.
            synchronized(updates) { updates.onNext(fileName) }
        }
    }

    /**
     * Attached to every save coroutine, so a write failure is logged rather than reaching the
     * thread's uncaught exception handler, and no update is then published.
     */
    private class ErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.e(exception)
        }
    }

    companion object

}
