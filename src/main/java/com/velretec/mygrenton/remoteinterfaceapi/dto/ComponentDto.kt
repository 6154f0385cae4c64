/*
 * Holds one component as read by ComponentDtoJsonAdapter: type and rowId must be present, label
 * and image may be null, and every later property takes its declared default when its key is
 * absent.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import com.squareup.moshi.JsonClass
import app.widget4.WidgetType as ComponentTypeDto
import app.widget4.IndicationDto
import app.widget4.Theme as ThemeDto
import app.widget4.UnitDto

@JsonClass(generateAdapter = true)
data class ComponentDto(
    val type: ComponentTypeDto,
    val rowId: Int,
    val label: String?,
    val image: String?,
    val state: ValueDto? = null,
    val actions: List<ActionDto> = emptyList(),
    val range: RangeDto? = null,
    val unit: UnitDto = UnitDto.UNKNOWN,
    val indication: IndicationDto = IndicationDto.ON_OFF,
    val onIndication: String? = null,
    val offIndication: String? = null,
    val value: String? = null,
    val imageColor: ThemeDto = ThemeDto.BLUE,
    val schedule: List<ActionDto> = emptyList(),
)
