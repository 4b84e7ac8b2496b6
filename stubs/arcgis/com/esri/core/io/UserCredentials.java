// Stand-in for the ArcGIS Runtime SDK class com.esri.core.io.UserCredentials (carried, never sent).
package com.esri.core.io;

public class UserCredentials {
    private String user, password;

    public void setUserAccount(String user, String password) {
        this.user = user;
        this.password = password;
    }
}
