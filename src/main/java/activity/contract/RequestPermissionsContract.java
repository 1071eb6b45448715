/*
 * Reads the permission names and grant codes that a permission request puts in its result intent
 * and pairs them up by position. A non-OK result code, a null intent or either array missing gives
 * s_2.f instead.
 */
package activity.contract;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import g7.b_2;

import app.util.collections.j_2;
import app.util.collections.l_2;
import app.util.collections.s_2;

import i5.c1_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Parses the result of a permission request into a map of each requested
 * permission and whether it was granted.
 */
public final class RequestPermissionsContract extends c1_2 {

    @Override
    public final Object O(Intent intent, int resultCode) {
        Map result;
        // Both conditions are needed before any extra is read; a cancelled request or a null
        // intent skips straight to s_2.f.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (grantResults != null && permissions != null) {
                // Only PERMISSION_GRANTED (0) becomes true, so PERMISSION_DENIED (-1) or any other
                // code becomes false.
                ArrayList<Boolean> granted = new ArrayList<>(grantResults.length);
                for (int grantResult : grantResults) {
                    granted.add(grantResult == PackageManager.PERMISSION_GRANTED);
                }
                ArrayList permissionList = j_2.X(permissions);
                Iterator permissionIterator = permissionList.iterator();
                Iterator grantedIterator = granted.iterator();
                ArrayList pairs = new ArrayList<>(Math.min(l_2.W(permissionList, 10), l_2.W(granted, 10)));
                // Pairing stops at the shorter sequence, so three names with two codes yields two
                // pairs and the third name is dropped.
                while (permissionIterator.hasNext() && grantedIterator.hasNext()) {
                    Object permission = permissionIterator.next();
                    Object isGranted = grantedIterator.next();
                    pairs.add(new b_2(permission, isGranted));
                }
                result = j_2.a0(pairs);
            } else {
                result = s_2.f;
            }
        } else {
            result = s_2.f;
        }
        return result;
    }

}
