/*
 * Reads a packaged Android asset as text, one line at a time. Each line is appended with a
 * trailing newline, so Windows line endings become "\n" and a non-empty result always ends with
 * "\n".
 */
package app.icons

import android.content.Context

import java.io.BufferedReader
import java.io.InputStreamReader

class AssetReader(private val context: Context) {

    fun readAsset(path: String): String {
        val inputStream = context.assets.open(path)
        val stringBuilder = StringBuilder()
        val bufferReader = BufferedReader(InputStreamReader(inputStream))
        var line = bufferReader.readLine()
        while (line != null) {
            stringBuilder.append(line).append("\n")
            line = bufferReader.readLine()
        }
        bufferReader.close()

        return stringBuilder.toString()
    }
}
