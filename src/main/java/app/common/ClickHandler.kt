package app.common

import app.connection.CodedOption
import app.model.WidgetAction
import io.reactivex.Completable

/**
 * Sends a tile's action (with an optional component id and option) to the controller.
 */
typealias ClickHandler = (WidgetAction?, Long?, CodedOption?) -> Completable
