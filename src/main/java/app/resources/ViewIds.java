/*
 * Holds a single public int constant that other code reads directly.
 */
package app.resources;

public abstract class ViewIds {

    public static final int viewId = 2131296256;
}
