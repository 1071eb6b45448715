/*
 * Passes the returned intent and result code, unchanged, to a new a_2 and returns it as the
 * result.
 */
package activity.contract;

import android.content.Intent;

import androidx.activity.result.a_2;

import i5.c1_2;

public final class DefaultResultContract extends c1_2 {

    @Override
    public final Object O(Intent intent, int resultCode) {
        return new a_2(intent, resultCode);
    }

}
