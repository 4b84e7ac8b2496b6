/*
 * Application subclass holding user, pass and iv as public instance fields.
 */
package garrerix.nbtc.Dtv;

import android.app.Application;

public class GlobalClass extends Application {

    public String user;
    public String pass;
    public String iv;
}
