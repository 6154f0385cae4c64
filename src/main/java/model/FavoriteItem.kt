/*
 * List entry whose view type is ItemType.FAVORITE_TYPE's ordinal, holding a click callback and a
 * favorite flag.
 */
package model

import viewtypes.ItemType

class FavoriteItem(
    id: Long,
    private val favoriteClick: Function2<*, *, *>,
    private var favorite: Boolean
) : ListItem(FAVORITE_VIEW_TYPE, id) {

    companion object {

        private val FAVORITE_VIEW_TYPE = ItemType.FAVORITE_TYPE.ordinal
    }
}
