package widget

import app.model.Widget
import app.model.WidgetContent

class AcWidget(widget: Widget) : WidgetContent(widget) {

    /**
     * Ids do not follow declaration order (SET_WORK_MODE is 6, SET_TEMPERATURE is 7), so match on
     * id, never ordinal.
     */
    enum class AcCommand(val id: Int) {
        SET_STATE(5), // изменение статуса
        SET_TEMPERATURE(7), //отправка значения температуры
        SET_WORK_MODE(6), //отправка режимов работы
        SET_SPEED(8), // скорость
        SET_ROTATION(9), // направление воздуха
        ON(10), // включение
        OFF(11)  // выключение
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var acComponent: AcComponent

}
