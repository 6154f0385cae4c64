/*
 * Holds min and max floats with value arrays; the Triple constructor converts both bounds to
 * Float.
 */
package schedule

class TemperatureRange (
    val min:Float,
    val max:Float,
    val temperatureValues : List<FloatArray>
    ){
    constructor(triple: Triple<Number, Number, List<FloatArray>>): this(
        triple.first.toFloat(),
        triple.second.toFloat(),
        triple.third
    )
}
