/*
 * Bundles a snapshot's data with an optional language, an optional page grouping (a type plus an
 * optional tag name) and an optional widget grouping.
 */
package com.velretec.mygrenton.model.oregano.local.http.dto

import com.velretec.mygrenton.model.oregano.local.socket.dto.SnapshotMessageDto

data class MyVelretecInterfaceRequestDto(
    val language: String?,
    val pageGrouping: PageGrouping?,
    val widgetsGrouping: WidgetsGrouping?,
    val snapshot: SnapshotMessageDto.Data,
) {
    data class PageGrouping(val type: String, val tagName: String?)
    data class WidgetsGrouping(val type: String)
}
