/*
 * Wraps a flow so that each collection passes through CluSessionManager.TrueFilterCollector, with
 * the downstream collector cast to FlowCollector<Any> to fit its type.
 */
package app.clu

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.clu.CluSessionManager.TrueFilterCollector

class TransformingCollector<T>(private val upstream: Flow<T>) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        upstream
            .collect(TrueFilterCollector(collector as FlowCollector<Any>))
    }
}
