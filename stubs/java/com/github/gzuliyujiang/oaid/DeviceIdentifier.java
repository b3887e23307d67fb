// Stand-in for com.github.gzuliyujiang.oaid.DeviceIdentifier (the library is not served). The OAID
// comes from a phone maker's ID service; no such service exists here, so the OAID is always "".
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;

public class DeviceIdentifier {

    public static void register(Application application) {
        // nothing to prepare: there is no vendor OAID service to bind to
    }

    public static String getOAID(Context context) {
        return "";
    }
}
