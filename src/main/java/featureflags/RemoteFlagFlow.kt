/*
 * Wraps a flow of flag lists so collectors never see an empty list; each upstream emission passes
 * through an inner collector that forwards only non-empty lists, which lets first() in the
 * synchronizer skip empty batches.
 */
package featureflags

import app.model.FeatureFlag
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteFlagFlow(
    private val flow: Flow<List<FeatureFlag>>
) : Flow<List<FeatureFlag>> {

    override suspend fun collect(collector: FlowCollector<List<FeatureFlag>>) {
        flow.collect(
            FlagFlowCollector(
                collector = collector
            )
        )
    }

    private class FlagFlowCollector(
        private val collector: FlowCollector<List<FeatureFlag>>
    ) : FlowCollector<List<FeatureFlag>> {
        override suspend fun emit(value: List<FeatureFlag>) {
            if (value.isNotEmpty()) {
                collector.emit(value)
            }
        }
    }
}
