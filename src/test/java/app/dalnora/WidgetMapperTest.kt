/*
 * Checks that mapping empty label or icon lists onto a double contact sensor returns the very same
 * WidgetContent instance, as assertSame demands, not an equal copy.
 */
package app.dalnora

import app.model.Widget
import app.model.WidgetContent
import app.widget4.WidgetType2
import org.junit.Assert.assertSame
import org.junit.Test

class WidgetMapperTest {

    @Test
    fun aDoubleContactSensorWithoutLabelsOrIconsIsLeftUnchanged() {
        val sensor = WidgetContent(Widget(1, 1, 0, WidgetType2.CONTACT_SENSOR_DOUBLE, null))

        assertSame(sensor, WidgetMapper().withLabels(sensor, emptyList()))
        assertSame(sensor, WidgetMapper().withIcons(sensor, emptyList()))
    }
}
