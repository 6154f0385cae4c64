/*
 * Carries a lock button's label and optional visibility flag as a Parcelable, so writeToParcel and
 * LockButtonCreator must write and read the fields in the same order.
 */
package widget

import android.os.Parcel
import android.os.Parcelable

data class LockButtonComponent(
        val label: String?,
        val buttonVisibility: Boolean?
) : Parcelable
{
    class LockButtonCreator : Parcelable.Creator<LockButtonComponent> {
        // A leading 0 marks a missing visibility flag, otherwise the flag follows
        override fun createFromParcel(parcel: Parcel): LockButtonComponent =
                LockButtonComponent(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )

        override fun newArray(size: Int): Array<LockButtonComponent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LockButtonComponent> = LockButtonCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    // Writes the label, then a presence marker: true gives label,1,1; false gives label,1,0; null
    // gives label,0, which createFromParcel reads back as null.
    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeString(label)
        buttonVisibility?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
    }
}
