/*
 * Shows event rules in a RecyclerView: setItems keeps the repeating rules and folds all others
 * into one summary item, and each item's description picks its row layout. Binding gives every
 * holder the listener, so setListener must run before rows are bound, as reading the unset
 * lateinit field throws.
 */
package rules

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.event.model.EventRuleItem
import app.eventrule.ui.BaseViewHolder
import app.eventrule.ui.EventRuleViewHolder
import holders.UneditableRuleViewHolder

import com.velretec.mygrenton.R

import listeners.CoroutineBlock

class RuleAdapter : RecyclerView . Adapter <BaseViewHolder> () {
        private val items: MutableList<EventRuleItem> = java . util . ArrayList ();
        private lateinit var listener: CoroutineBlock;
        fun setItems(data: List<EventRuleItem>) {
            items.clear();
            val list: MutableList<EventRuleItem> = java . util . ArrayList ();
            val collection: MutableCollection<EventRuleItem> = java . util . ArrayList ();
            // Keeps repeating rules in input order; for example, five rules with two repeating
            // give those two, then a summary item built from data[0] and 3, while empty input
            // never reads data[0].
            for (o in data) {
                if (o.repeating) {
                    collection.add(o) ;
                }
            }
            list.addAll(collection);
            // The remaining items are represented by a single item carrying their count
            if (list.size < data.size) {
                list.add( EventRuleItem (data[0], data.size - list.size));
            }
            items.addAll(list);
            notifyDataSetChanged();
        }
        override fun getItemCount(): Int {
            return items.size; }


        override fun getItemViewType(position: Int): Int {
            // A null description gives type 0, the editable rule layout; any description gives
            // type 1, the uneditable one.
            return if (items[position].description == null) 0 else 1;
        }

        override fun onCreateViewHolder(parent: ViewGroup , viewType: Int): BaseViewHolder {
            if (viewType == 1) return UneditableRuleViewHolder( LayoutInflater.
            from(parent.context).inflate(R. layout . uneditable_rule_item, parent, false)); return EventRuleViewHolder( LayoutInflater.from(parent.context).inflate(R.layout.rule_item_view, parent, false));}
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val item = items[position]; holder.bind(item, listener); }

        fun removeItem(position: Int) {
            // Changes only the backing list and makes no notify call, so rows refresh only when
            // the adapter is notified elsewhere.
            items . removeAt (position); }
        fun getItem(position: Int): EventRuleItem {
            return items[position]; }

        fun isEnabledAt(position: Int): Boolean {
            return items [position].selected; }

        fun toggleItem(position: Int) {
            // Flips the flag on the stored item itself, so isEnabledAt reports the new value.
            val item = items[position]; item.selected = !item.selected; }
        fun setListener(timeItemListener: CoroutineBlock) {
            listener = timeItemListener; }
    }
