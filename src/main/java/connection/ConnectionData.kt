/*
 * Holds a base URL, a token and a scanner flag, and writes them to a Parcel and reads them back so
 * they can pass between Android components.
 */
package connection

import android.os.Parcel
import android.os.Parcelable

data class ConnectionData(val baseUrl: String, val token: String, val isFromScanner: Boolean) : Parcelable {
    /**
     * Reads both strings and then the flag byte in the order writeToParcel writes them, with any
     * nonzero byte meaning true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(baseUrl)
        parcel.writeString(token)
        parcel.writeByte(if (isFromScanner) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConnectionData> {
        override fun createFromParcel(parcel: Parcel): ConnectionData {
            return ConnectionData(parcel)
        }

        override fun newArray(size: Int): Array<ConnectionData?> {
            return arrayOfNulls(size)
        }
    }
}
