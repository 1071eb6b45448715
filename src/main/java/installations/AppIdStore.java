/*
 * Holds a sender id derived from the app options and reads values kept in the
 * "com.google.android.gms.appid" preferences. The constructor uses the explicit sender id when one
 * is set. Otherwise it takes the second field of an application id that starts with "1:" or "2:"
 * and has exactly four colon-separated fields. Both readers lock on the preferences object, so
 * they never run their reads at the same time.
 */
package installations;

import android.content.SharedPreferences;
import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import core.CoreApp;
import core.CoreOptions;

public final class AppIdStore{

    public static final String[] FCM_SCOPES = new String[]{"*", "FCM", "GCM", ""};

    public final SharedPreferences preferences;

    public final String appId;

    public AppIdStore(CoreApp firebaseApp){
        firebaseApp.checkActive();
        // Mode 0 opens the preferences in private mode.
        preferences = firebaseApp.context.getSharedPreferences("com.google.android.gms.appid", 0);
        firebaseApp.checkActive();
        CoreOptions firebaseOptions = firebaseApp.options;
        String senderId = firebaseOptions.senderId;
        if(senderId == null){
            firebaseApp.checkActive();
            // An application id with any other prefix is kept whole as the sender id.
            senderId = firebaseOptions.applicationId;
            // Application ids of the form "1:<number>:..." carry the sender id as their second part.
            if(senderId.startsWith("1:") || senderId.startsWith("2:")){
                // "1:123:android:abc" splits into four parts and gives "123", while "1:123" has
                // two parts and gives null.
                String[] parts = senderId.split(":");
                if(parts.length == 4){
                    senderId = parts[1];
                    if(senderId.isEmpty()){
                        // An empty second part, as in "1::x:y", also gives null.
                        senderId = null;
                    }
                }else{
                    senderId = null;
                }
            }
        }
        appId = senderId;
    }

    public final String getStoredAppId(){
        synchronized(preferences){
            return preferences.getString("|S|id", null);
        }
    }

    public final String getKeyFingerprint(){
        synchronized(preferences){
            Key key = null;
            String string = preferences.getString("|S||P|", null);
            if(string == null){
                return null;
            }
            try{
                // Flag 8 is Base64.URL_SAFE; malformed input throws IllegalArgumentException,
                // which is caught below together with the key-format errors.
                byte[] bytes = Base64.decode(string, 8);
                key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
            }
            catch(InvalidKeySpecException | NoSuchAlgorithmException | IllegalArgumentException ex){
                ex.toString();
            }
            // Any parse failure leaves key null, so the method returns null rather than throwing.
            if(key == null){
                return null;
            }
            byte[] encoded = key.getEncoded();
            MessageDigest messageDigest;
            byte[] bytes;
            try{
                messageDigest = MessageDigest.getInstance("SHA1");
                bytes = messageDigest.digest(encoded);
                // The top four bits of the first byte become 0111 and the low four are kept: 0xAB
                // becomes 0x7B.
                bytes[0] = (byte)((112 + (bytes[0] & 0xF)) & 0xFF);
                // Only the first 8 digest bytes are encoded; flags 11 are URL_SAFE, NO_WRAP and
                // NO_PADDING, so the 64 bits give 11 characters.
                string = Base64.encodeToString(bytes, 0, 8, 11);
            }
            catch(NoSuchAlgorithmException nse){
                string = null;
            }
            return string;
        }
    }

}
