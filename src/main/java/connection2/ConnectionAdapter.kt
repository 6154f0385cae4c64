/*
 * Shows the two connection types LOCAL and CLOUD as rows, ticking the one held in selectedType,
 * and publishes each row click through a subject that callers reach via observeSelection. A click
 * does not change the tick by itself; the caller must answer with selectConnectionType or
 * updateConnectionType. Those store the new type at once and post the row refresh to the main
 * looper.
 */
package connection2

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemConnectionTypeBinding
import app.model.StorageMode as ConnectionType
import com.velretec.mygrenton.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ConnectionAdapter(private val context: Context) :
    RecyclerView.Adapter<ConnectionAdapter.ConnectionViewHolder>() {

    /**
     * Null until the first update, so no row is ticked at first.
     */
    private var selectedType: ConnectionType? = null

    /**
     * applySelection refreshes rows by ordinal, so each type's ordinal has to match its index
     * here.
     */
    private val types: List<ConnectionType> = listOf(ConnectionType.LOCAL, ConnectionType.CLOUD)
    /**
     * A PublishSubject does not replay, so a subscriber only gets clicks made after it subscribes.
     */
    private val selectionSubject: PublishSubject<ConnectionType> = PublishSubject.create()
    /**
     * Built on the context's main looper, so posted refreshes run on the UI thread whichever
     * thread calls updateConnectionType.
     */
    private val handler: Handler = Handler(context.mainLooper)

    private fun postAction(action: () -> Unit) {
        handler.post { runAction(action) }
    }

    private fun runAction(action: () -> Unit) {
        action()
    }

    fun observeSelection(): Observable<ConnectionType> = selectionSubject

    /**
     * Passing false refreshes only the old and new rows, not the whole list.
     */
    fun selectConnectionType(connectionType: ConnectionType) {
        updateConnectionType(connectionType, false)
    }

    fun updateConnectionType(connectionType: ConnectionType, isSelected: Boolean) {
        // The old type is captured before it is overwritten, because the posted refresh runs later
        // and must still find the row to untick.
        val previousType = this.selectedType
        selectedType = connectionType

        postAction { applySelection(isSelected, previousType) }
    }

    // Either redraws the whole list or only the previously and newly selected rows.
    private fun applySelection(isSelected: Boolean, previousType: ConnectionType?) {
        if (isSelected) {
            notifyDataSetChanged()
        } else {
            previousType?.let { notifyItemChanged(it.ordinal) }
            // selectedType is read when the posted action runs, so after two quick updates this
            // refreshes the latest type.
            selectedType?.let { notifyItemChanged(it.ordinal) }
        }
    }

    override fun onBindViewHolder(holder: ConnectionViewHolder, position: Int) {
        val type: ConnectionType = types.get(position)
        // The tick is decided by equality with selectedType at bind time.
        holder.bind(type, (type == selectedType), selectionSubject)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectionViewHolder {
        val inflater = LayoutInflater.from(context)
        val binding = ItemConnectionTypeBinding.inflate(inflater, parent, false)

        return ConnectionViewHolder(binding)
    }

    override fun getItemCount(): Int = types.size

    class ConnectionViewHolder(private val binding: ItemConnectionTypeBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ConnectionType, isChecked: Boolean, clickBS: PublishSubject<ConnectionType>) {
            val textId = when (item) {
                ConnectionType.LOCAL ->
                    R.string.tv_settings_connection_type_local_only

                // DEMO is never in types but shares the cloud label, so the when stays exhaustive.
                ConnectionType.CLOUD,
                ConnectionType.DEMO ->
                    R.string.tv_settings_connection_type_cloud_only
            }
            binding.tvName.setText(textId)

            binding.rbTick.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE

            // The listener is set again on every bind, so a recycled view reports the item it now
            // shows.
            binding.cardView.setOnClickListener { view: View ->
                onItemClicked(clickBS, item, view)
            }
        }

        private fun onItemClicked(
            clickBS: PublishSubject<ConnectionType>,
            item: ConnectionType,
            view: View
        ) {
            clickBS.onNext(item)
        }
    }
}
