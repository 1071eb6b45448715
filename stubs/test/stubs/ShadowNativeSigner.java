/*
 * STAND-IN for the native library "mutils" (the app's signer, api.Utils.authFromJNI), which is
 * not to be had here. Not part of the app: a Robolectric shadow that refuses every request (no
 * signature), so the app's integrity check (AuthTokenStore.requestTokens) ends as it does when
 * the signer gives nothing: no token request is sent and nothing passes the check. Registered
 * for every test in src/test/resources/robolectric.properties.
 */
package stubs;

import android.content.Context;

import com.belvetia.firedown.api.Utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Utils.class)
public class ShadowNativeSigner {
    @Implementation
    protected byte[] authFromJNI(Context context, String pngHash, String payload) {
        return null;
    }
}
