/*
 * Holds the signed-in user's details in one lazily created shared instance and shows or hides the
 * map screen's import-data panel as the login state changes.
 */
package garrerix.nbtc.Dtv.about;

import android.view.View;

import garrerix.nbtc.Dtv.MapViewHolder;

public class User {
    public String username;
    public String department;
    public String name;
    public int id;
    public boolean login = false;
    public static User instance;
    /**
     * Created on the first call; later calls return the same object.
     */
    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public void setLogin(String username, String name, String department, int id) {
        this.username = username;
        this.department = department;
        this.name = name;
        this.id = id;
        this.login = true;
        // MapViewHolder.llyImportData must already be set, because it is dereferenced here and on
        // logout.
        MapViewHolder.llyImportData.setVisibility(View.VISIBLE);
    }

    public void setLogout() {
        this.username = null;
        this.department = null;
        this.name = null;
        this.id = 0;
        this.login = false;
        MapViewHolder.llyImportData.setVisibility(View.GONE);

    }

}
