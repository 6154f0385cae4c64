// Stand-in for the statistics (measurement) service, served by OkHttp's MockWebServer on loopback:
// GET /measurement/{key}/metadata lists the measured objects of a measurement key, and
// GET /measurement/{key}?period&from&objectNames[] answers the slots of one period that starts at
// `from` (day: 96 quarter hours, week: 7 days, month: the days of from's month, year: 12 months,
// counted in from's own offset) with each object's samples aggregated per slot (summed for
// energy, water, gas and counters, averaged otherwise); slots without samples are left out.
// Objects and samples are kept in memory. Start it alone with main() (see stubs/README.md).
package standin.statistics

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.Closeable
import java.time.Duration
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.concurrent.LinkedBlockingQueue
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class StatisticsStandIn(port: Int = 0) : Closeable {

    class MeasuredObject(val objectName: String, val friendlyName: String, val type: String, val category: String) {
        /** Samples by the instant they were taken. */
        val samples = sortedMapOf<Instant, Float>()
    }

    private val server = MockWebServer()
    private val json = Moshi.Builder().build().adapter<Any>(Any::class.java)
    private val bucketFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    /** Measured objects by measurement key. */
    private val objects = mutableMapOf<String, MutableList<MeasuredObject>>()

    /** Every request received. */
    val requests = LinkedBlockingQueue<RecordedRequest>()

    val port: Int get() = server.port

    /** The base URL that the app's measurement API is pointed at. */
    val url: String get() = server.url("/").toString()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                return answer(request)
            }
        }
        server.start(port)
    }

    @Synchronized
    fun addObject(key: String, objectName: String, friendlyName: String, type: String, category: String): MeasuredObject =
        MeasuredObject(objectName, friendlyName, type, category).also { objects.getOrPut(key) { mutableListOf() }.add(it) }

    @Synchronized
    fun record(key: String, objectName: String, at: Instant, value: Float) {
        objects[key]!!.single { it.objectName == objectName }.samples[at] = value
    }

    @Synchronized
    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val segments = url.pathSegments
        if (request.method != "GET" || segments.size !in 2..3 || segments[0] != "measurement") return MockResponse().setResponseCode(404)
        val measured = objects[segments[1]] ?: return MockResponse().setResponseCode(404)
        if (segments.size == 3) {
            if (segments[2] != "metadata") return MockResponse().setResponseCode(404)
            return ok(measured.map { describe(it) })
        }
        val from = try {
            OffsetDateTime.parse(url.queryParameter("from") ?: return MockResponse().setResponseCode(400))
        } catch (e: DateTimeParseException) {
            return MockResponse().setResponseCode(400)
        }
        val slots = slots(url.queryParameter("period"), from) ?: return MockResponse().setResponseCode(400)
        val names = url.queryParameterValues("objectNames[]")
        val measurements = measured.filter { it.objectName in names }.map { measuredObject ->
            describe(measuredObject) + ("values" to slots.zipWithNext().mapNotNull { (start, end) ->
                val inSlot = measuredObject.samples.subMap(start.toInstant(), end.toInstant()).values
                if (inSlot.isEmpty()) null else mapOf("bucket" to bucketFormat.format(start), "value" to aggregate(measuredObject.type, inSlot))
            })
        }
        return ok(mapOf("buckets" to slots.dropLast(1).map { bucketFormat.format(it) }, "measurements" to measurements))
    }

    /** The slot boundaries of one period from [from], the end of the last slot included. */
    private fun slots(period: String?, from: OffsetDateTime): List<OffsetDateTime>? = when (period) {
        "day" -> (0..96).map { from.plus(Duration.ofMinutes(15L * it)) }
        "week" -> (0..7).map { from.plusDays(it.toLong()) }
        "month" -> (0..from.toLocalDate().lengthOfMonth()).map { from.plusDays(it.toLong()) }
        "year" -> (0..12).map { from.plusMonths(it.toLong()) }
        else -> null
    }

    private fun aggregate(type: String, values: Collection<Float>): Float =
        if (type.startsWith("energy") || type in setOf("water", "gas", "counter")) values.sum() else values.average().toFloat()

    private fun describe(measured: MeasuredObject) = mapOf(
        "objectName" to measured.objectName,
        "friendlyName" to measured.friendlyName,
        "type" to measured.type,
        "category" to measured.category,
    )

    private fun ok(body: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(json.toJson(body))

    override fun close() = server.shutdown()

    companion object {
        /**
         * Serves one measurement key on a port, with objects given as name:friendlyName:type:category,
         * each sampled every quarter hour over the last 400 days:
         * key port name:friendlyName:type:category...
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = StatisticsStandIn(args[1].toInt())
            val now = Instant.now()
            for (spec in args.drop(2)) {
                val (name, friendlyName, type, category) = spec.split(":")
                val measured = standIn.addObject(args[0], name, friendlyName, type, category)
                var at = now.minus(Duration.ofDays(400))
                while (at < now) {
                    val hour = at.atOffset(ZoneOffset.UTC).hour
                    measured.samples[at] = if (type.startsWith("energy")) 0.05f + 0.01f * hour else 18f + hour % 12
                    at = at.plus(Duration.ofMinutes(15))
                }
            }
            println("statistics stand-in on ${standIn.url} for key ${args[0]}")
            Thread.currentThread().join()
        }
    }
}
