/*
 * Maps the integer codes 1–8 to Android permission names, so callers can name permissions by small
 * numbers and get the matching strings back in the same order.
 */
package cn.meldetro.ctrl.util;

import android.Manifest;

import cn.meldetro.ctrl.interfaces.PermissionFace;

import java.util.HashMap;
import java.util.Map;

public class PermissionMap implements PermissionFace {

    private Map<Integer, String> permissionMap = new HashMap<>();

    public PermissionMap() {
        initData();
    }

    /**
     * Rebuilds the table from scratch, clearing it first, so calling it again never leaves stale
     * entries.
     */
    private void initData() {
        if (null == permissionMap) {
            permissionMap = new HashMap<>();
        } else {
            permissionMap.clear();
        }
        permissionMap.put(1, Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionMap.put(2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionMap.put(3, Manifest.permission.READ_CONTACTS);
        permissionMap.put(4, Manifest.permission.WRITE_CONTACTS);
        permissionMap.put(5, Manifest.permission.ACCESS_FINE_LOCATION);
        permissionMap.put(6, Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionMap.put(7, Manifest.permission.CAMERA);
        permissionMap.put(8, Manifest.permission.READ_PHONE_STATE);
    }

    public String[] getPermissionString(int[] codes) {
        // Refills the table if it has been emptied before lookup.
        if (null == permissionMap || permissionMap.size() == 0) {
            initData();
        }
        // The output keeps the input order. An empty codes array gives an empty result.
        String[] permissions = new String[codes.length];
        for (int i=0; i<codes.length; i++) {
            if (permissionMap.containsKey(codes[i])) {
                permissions[i] = permissionMap.get(codes[i]);
            } else {
                // An unknown code aborts the whole lookup, so no partly filled array is ever
                // returned.
                throw new IllegalArgumentException("Not define this code");
            }
        }
        return permissions;
    }
}
