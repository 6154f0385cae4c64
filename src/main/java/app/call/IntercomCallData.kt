/*
 * Carries the optional details of an intercom call across Android Parcel boundaries. Strings are
 * written directly, while each nullable Long and lock component is preceded by an int flag (1 when
 * present, 0 when absent), so the reader knows whether a value follows. The secondary constructor
 * and writeToParcel must keep the same field order, and CREATOR unparcels through that
 * constructor.
 */
package app.call

import android.os.Parcel
import android.os.Parcelable
import widget.LockButtonComponent

data class IntercomCallData(
    val widgetName: String? = null,
    val label: String? = null,
    val interfaceId: Long? = null,
    val widgetId: Long? = null,
    val sipNumber: String? = null,
    val lock1: LockButtonComponent? = null,
    val lock2: LockButtonComponent? = null,
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; a zero flag yields null and
     * consumes nothing more, so any reordering shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { id -> parcel.readLong() },
        parcel.readInt().takeIf { it != 0 }?.let { id -> parcel.readLong() },
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { id -> LockButtonComponent.CREATOR.createFromParcel(parcel) },
    parcel.readInt().takeIf { it != 0 }?.let { id -> LockButtonComponent.CREATOR.createFromParcel(parcel) },
    ) {}

            /**
             * Lock components write themselves into the same parcel after their flag, so their
             * format must match what LockButtonComponent.CREATOR reads.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(widgetName)
                parcel.writeString(label)
                this.interfaceId
                    ?.let {
                        parcel.writeInt(1)
                        parcel.writeLong(it)
                    }
                    ?: parcel.writeInt(0)
                this.widgetId
                    ?.let {
                        parcel.writeInt(1)
                        parcel.writeLong(it)
                    }
                    ?: parcel.writeInt(0)
                parcel.writeString(sipNumber)
                this.lock1
                    ?.let {
                        parcel.writeInt(1)
                        it.writeToParcel(parcel, flags)
                    }
                    ?: parcel.writeInt(0)
                this.lock2
                    ?.let {
                        parcel.writeInt(1)
                        it.writeToParcel(parcel, flags)
                    }
                    ?: parcel.writeInt(0)

            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Named CREATOR so the Android framework finds it when rebuilding this class from a
             * parcel.
             */
            companion object CREATOR : Parcelable.Creator<IntercomCallData> {

                override fun newArray(size: Int): Array<IntercomCallData?> {
                    return arrayOfNulls(size)
                }

    override fun createFromParcel(parcel: Parcel): IntercomCallData {
        return IntercomCallData(parcel)
    }
            }
}
