/*
 * Tells whether a package is installed by asking the package manager for it, treating
 * NameNotFoundException as absent.
 */
package com.tellerel.sdk2.utils.walle.payload_reader;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtil {
    public static boolean isApkInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
