package viewtypes

/** The kinds of rows in a tile's settings list; a row's view type is its kind's ordinal. */
enum class ItemType {
    FAVORITE_TYPE,
}
