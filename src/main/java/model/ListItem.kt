package model

/** A row of a settings list: its view type and the id of the tile it belongs to. */
abstract class ListItem(val viewType: Int, val id: Long)
