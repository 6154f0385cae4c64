package app.db.dao;

import androidx.lifecycle.d0_2;

import java.util.List;

import app.model.RawSchedule;

public interface ScheduleDao {
    /**
     * The implementation uses OR REPLACE, so a conflicting stored row is overwritten.
     */
    Object insertSchedule(RawSchedule schedule, ur.d_2 $completion);

    d0_2 getAllSchedules();

    // The second argument is written to maxTemperature, the third to minTemperature.
    Object updateSchedule(long objectId, float max, float min,
            List updatedValue,
            ur.d_2 $completion);
}
