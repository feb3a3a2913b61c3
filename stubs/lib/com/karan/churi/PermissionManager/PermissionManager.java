/*
 * Stand-in for the PermissionManager library (com.karan.churi.PermissionManager), which no
 * registry here serves: only the members MainActivity calls.
 */
package com.karan.churi.PermissionManager;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public abstract class PermissionManager {
    private static final int REQUEST_CODE = 7;

    /**
     * Requests the manifest's permissions that are not granted yet: Android grants the normal ones
     * at install, so these are the dangerous ones. Returns true when none is left to ask for.
     */
    public boolean checkAndRequestPermissions(Activity activity) {
        ArrayList<String> needed = new ArrayList<>();
        try {
            String[] requested = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String permission : requested == null ? new String[0] : requested) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    needed.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed.
        }
        if (needed.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, needed.toArray(new String[0]), REQUEST_CODE);
        return false;
    }

    /** Returns the permissions that the answer to this manager's request denied. */
    public ArrayList<String> checkResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
        }
        return denied;
    }
}
