package protocol

import android.content.Context
import com.velretec.mygrenton.remoteinterfaceapi.dto.MelviVioDto
import java.io.File

/** Reads an interface stored under interfaceRootDir, in the format of one ProtocolVersion. */
interface InterfaceLoader {
    fun loadInterface(context: Context, interfaceRootDir: File): MelviVioDto
}
