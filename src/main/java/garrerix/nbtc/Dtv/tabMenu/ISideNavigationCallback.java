/*
 * Single-method listener taking an item id; SideNavigationView stores one through
 * setMenuClickCallback.
 */
package garrerix.nbtc.Dtv.tabMenu;

public interface ISideNavigationCallback {
    public void onSideNavigationItemClick(int itemId);
}
