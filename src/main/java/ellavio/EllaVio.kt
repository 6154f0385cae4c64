/*
 * Unpacks a zipped interface package into the cache "interface" folder, reads the "version" key
 * from its manifest and hands the unpacked project folder to the protocol loader for that version,
 * which builds the returned DTO. installInterface then copies the first project folder found in
 * that cache into files storage under the given key, so it depends on readInterface having run
 * first. deleteInterface removes one installed copy, and clearCache removes the whole unpacked
 * cache. It also returns a demo JSON asset chosen by the device language.
 */
package ellavio

import android.content.Context
import com.velretec.mygrenton.model.storage.exception.IncorrectUiFileException
import com.velretec.mygrenton.remoteinterfaceapi.dto.MelviVioDto
import logging.Logger
import protocol.ProtocolFactory
import protocol.ProtocolVersion
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.util.Locale
import java.util.Properties
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class EllaVio(private val context: Context) {
  fun getDemoJson(): String = readDemoJson(context)

  private fun readDemoJson(context: Context): String {
    // The case-sensitive substring test runs on the locale's display name, so "polski" selects
    // demopl.json and any other name selects demoen.json.
    val language = Locale.getDefault().displayLanguage
    val file = when {
      language.contains("pol") -> "pl"
      else -> "en"
    }
    try {
      val inputStream = context.assets.open("demo$file.json")
      val size = inputStream.available()
      val buffer = ByteArray(size)
      inputStream.read(buffer)
      inputStream.close()
      return String(buffer, Charset.defaultCharset())
    } catch (e: IOException) {
      e.printStackTrace()

      // Read failures print a stack trace and return an empty result instead of throwing.
      return ""
    }
  }

  fun installInterface(filesKey: Long) {
    val cacheDir = File(context.cacheDir, "interface")
    // Takes the first subdirectory in the cache, which readInterface unpacked; with no
    // subdirectory, indexing throws.
    val cacheProjectDir = cacheDir.listFiles().filter { it.isDirectory }[0]

    val databaseDir = File(context.filesDir, "interface/$filesKey")
    databaseDir.mkdirs()
    // With the default overwrite=false, a file that already exists under this key makes the copy
    // throw.
    cacheProjectDir.copyRecursively(databaseDir)
  }

  fun readInterface(inputStream: InputStream): MelviVioDto {
    val buffer = ByteArray(4096)

    val cacheDir = File(context.cacheDir, "interface")
    cacheDir.mkdir()
    ZipInputStream(inputStream).use {
      lateinit var entry: ZipEntry
      // Stores each entry and stops when getNextEntry returns null at the end of the archive.
      while (it.getNextEntry()?.let { entry = it } != null) {
        val file = File(cacheDir, entry.name)
        // Rejects any entry whose name resolves outside the cache folder, such as "../x", before
        // anything is written.
        if (!file.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) {
          throw SecurityException("File's canonical path doesn't match cache directory")
        }

        Logger.instance.log("Extracting ${file.absoluteFile}")

        // Creates the parent folders first, because a file entry can come before its folder entry.
        File(file.parent).mkdirs()

        if (entry.isDirectory) {
          file.mkdirs()
          continue
        }

        FileOutputStream(file).use { fout ->
          var len = 0
          // Stops when read returns -1 at the end of the current entry, and writes only the len
          // bytes that were read.
          while (it.read(buffer).apply { len = this } > 0) {
            fout.write(buffer, 0, len)
          }
        }
      }
    }

    val cacheProjectDir = cacheDir
        .listFiles()
        .filter { file -> file.isDirectory }[0]

    val manifest = Properties().apply {
      File(cacheProjectDir, "manifest").inputStream().use(this::load)
    }

    // The version string selects the protocol loader, so a manifest without it is rejected here.
    val version = manifest.getProperty("version")
        ?: throw IncorrectUiFileException(
            "Manifest file does match expected format")

    val protocolLoader = ProtocolFactory.create(ProtocolVersion.parse(version))
    return protocolLoader.loadInterface(context, cacheProjectDir)
  }

  fun deleteInterface(uuid: Long): Boolean {
    val dir = File(context.filesDir, "interface/$uuid")
    Logger.instance.log("Deleting ${dir.absolutePath}")
    return dir.deleteRecursively()
  }

  fun clearCache() {
    File(context.cacheDir, "interface").deleteRecursively()
  }

  companion object
}
