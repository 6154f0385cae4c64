package app.statistics2

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velretec.mygrenton.model.statistics.api.Converter

/**
 * Reads the demo interface's statistics from the asset [ASSET]: a JSON list of
 * [StatisticsObjectDemoDto], types and categories written as the measurement service writes them.
 */
object DemoDataLoader {
    const val ASSET = "statistics_demo.json"

    private val adapter = Moshi.Builder().add(Converter).add(KotlinJsonAdapterFactory()).build()
        .adapter<List<StatisticsObjectDemoDto>>(Types.newParameterizedType(List::class.java, StatisticsObjectDemoDto::class.java))

    fun load(context: Context): List<StatisticsObjectDemoDto> =
        context.assets.open(ASSET).bufferedReader().use { adapter.fromJson(it.readText())!! }
}
