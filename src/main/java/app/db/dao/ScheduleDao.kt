package app.db.dao

import androidx.lifecycle.LiveData
import app.model.RawSchedule

interface ScheduleDao {
    /**
     * The implementation uses OR REPLACE, so a conflicting stored row is overwritten.
     */
    suspend fun insertSchedule(schedule: RawSchedule)

    fun getAllSchedules(): LiveData<List<RawSchedule>>

    // The second argument is written to maxTemperature, the third to minTemperature.
    suspend fun updateSchedule(objectId: Long, max: Float, min: Float, updatedValue: List<*>)
}
