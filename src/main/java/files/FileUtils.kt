package files

import java.io.File

object FileUtils {
    /** The whole file as UTF-8 text. */
    fun readText(file: File): String = file.readText(Charsets.UTF_8)
}
