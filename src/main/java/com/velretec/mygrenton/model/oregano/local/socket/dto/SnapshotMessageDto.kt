/*
 * Describes a snapshot message for Moshi to parse: an api string and a msg holding Data, which
 * carries an id, label, revision and a list of objects. Each object pairs a hash with its
 * configuration and a state that may be null. The nested classes follow the JSON nesting, so
 * property names must match the JSON keys unless @Json renames them.
 */
package com.velretec.mygrenton.model.oregano.local.socket.dto

import com.squareup.moshi.Json

data class SnapshotMessageDto(
	val api: String,
	val msg: Message<Data>
) {
	data class Data(
		val id: String,
		val label: String,
		val objects: List<Object>,
		val revision: String,
	) {
		data class Object(
			val hash: String,
			@Json(name = "object")
			val objectData: ObjectData,
			val state: State?,
		)

		data class ObjectData(
			val config: Config,
			val id: String,
		) {
			data class Config(
				val funcType: String,
				val impl: Impl,
				val name: String,
				val protocol: Protocol,
				val scripts: List<Any>?,
				val tags: List<String>?,
				val priority: Int,
			) {
				data class Impl(
					val componentId: String?,
					val component: Component?,
					val type: String,
				) {
					data class Component(
						val componentId: String,
						val objectId: String,
					)
				}

				data class Protocol(
					val ref: String?,
					val spec: Spec?,
					val type: String,
				) {
					data class Spec(
						val extending: List<Any>,
						val methods: List<Method>?,
					) {
						data class Method(
							val id: String,
							val name: String,
							val scene: Boolean,
						)
					}
				}
			}
		}

		data class State(
			val features: Map<String, Any>,
		)
	}

	companion object {
		const val TYPE = "snapshot"
	}
}
