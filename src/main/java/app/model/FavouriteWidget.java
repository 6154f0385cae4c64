package app.model;

/**
 * Class containing information for favourite widgets.
 *
 * @param id         Widget ID.
 * @param isFavourite Favourite widget state
 */
public record FavouriteWidget(long id, boolean isFavourite) {

    /**
     * Both components are hashed, so this stays consistent with the record's generated equals.
     */
    @Override
    public int hashCode() {
        return Long.hashCode(id) * 31 + Boolean.hashCode(isFavourite);
    }

    @Override
    public String toString() {
        return "FavouriteWidget(id=" + id + ", isFavourite=" + isFavourite + ")";
    }
}
