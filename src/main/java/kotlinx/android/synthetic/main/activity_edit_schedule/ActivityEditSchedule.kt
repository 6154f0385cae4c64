// Stands in for what the Kotlin Android Extensions plugin generated for layout activity_edit_schedule
// (that plugin is not part of Kotlin 2.x): one extension property on Activity for each view that
// EditThermostatScheduleActivity uses, found by its id in the activity's content view.
package kotlinx.android.synthetic.main.activity_edit_schedule

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.velretec.mygrenton.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.progress_bar: ProgressBar get() = findViewById(R.id.progress_bar)
val Activity.layout_error: View get() = findViewById(R.id.layout_error)
val Activity.btn_retry: Button get() = findViewById(R.id.btn_retry)
val Activity.layout_content: View get() = findViewById(R.id.layout_content)
val Activity.et_weekdays_day_start: EditText get() = findViewById(R.id.et_weekdays_day_start)
val Activity.np_weekdays_day: NumberPicker get() = findViewById(R.id.np_weekdays_day)
val Activity.et_weekdays_night_start: EditText get() = findViewById(R.id.et_weekdays_night_start)
val Activity.np_weekdays_night: NumberPicker get() = findViewById(R.id.np_weekdays_night)
val Activity.et_weekend_day_start: EditText get() = findViewById(R.id.et_weekend_day_start)
val Activity.np_weekend_day: NumberPicker get() = findViewById(R.id.np_weekend_day)
val Activity.et_weekend_night_start: EditText get() = findViewById(R.id.et_weekend_night_start)
val Activity.np_weekend_night: NumberPicker get() = findViewById(R.id.np_weekend_night)
