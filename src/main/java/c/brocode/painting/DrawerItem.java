/*
 * A drawer row's label, fixed at construction and read directly by the adapter.
 */
package c.brocode.painting;

/** One entry of the drawer. */
public class DrawerItem {
    final String title;

    public DrawerItem(String title) {
        this.title = title;
    }
}
