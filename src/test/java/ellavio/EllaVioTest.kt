/*
 * Reads zipped interface files through EllaVio.readInterface. Each file is built in memory with a
 * manifest naming the version and the demo JSON as data. Version 1.0 is read with or without a
 * leading directory entry, and version 2.0 is refused with IncorrectUiFileException naming that
 * version. The storage cache is cleared after every test.
 */
package ellavio

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velretec.mygrenton.model.storage.exception.IncorrectUiFileException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(AndroidJUnit4::class)
class EllaVioTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val storage = EllaVio(context)

    /**
     * putNextEntry closes the previous entry itself. use closes the zip, which writes its central
     * directory before toByteArray reads the bytes.
     */
    private fun interfaceFile(version: String, directoryEntry: Boolean = false) = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip ->
            if (directoryEntry) zip.putNextEntry(ZipEntry("ui/")) // as zip -r writes it
            zip.putNextEntry(ZipEntry("ui/manifest"))
            // The manifest is the single line "version=<v>", the value the reader checks against
            // 1.0.
            zip.write("version=$version\n".toByteArray())
            zip.putNextEntry(ZipEntry("ui/data.json"))
            // The data is the storage's own demo JSON, which the reader returns with id "demo".
            zip.write(storage.getDemoJson().toByteArray())
        }
    }.toByteArray()

    @After
    fun clearCache() = storage.clearCache()

    @Test
    fun fileOfTheKnownVersionIsRead() {
        assertEquals("demo", storage.readInterface(ByteArrayInputStream(interfaceFile("1.0"))).id)
    }

    @Test
    fun fileWithADirectoryEntryIsRead() {
        assertEquals("demo", storage.readInterface(ByteArrayInputStream(interfaceFile("1.0", directoryEntry = true))).id)
    }

    @Test
    fun fileOfAnotherVersionIsRefused() {
        val error = assertThrows(IncorrectUiFileException::class.java) {
            storage.readInterface(ByteArrayInputStream(interfaceFile("2.0")))
        }
        assertEquals("No such version 2.0", error.message)
    }
}
