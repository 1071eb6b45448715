package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA encryption of short texts for the app's API with its public key (assets/public.pem). */
public final class Crypto {

    private Crypto() {
    }

    /**
     * The UTF-8 text encrypted with the PEM (or bare base64) X.509 public key, RSA/PKCS#1, as
     * base64 without line breaks; "" when the key is missing or unusable.
     */
    public static String encrypt(String text, String publicKeyPem) {
        if (text == null || publicKeyPem == null || publicKeyPem.isEmpty()) {
            return "";
        }
        try {
            String base64Key = publicKeyPem
                    .replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "")
                    .replaceAll("\\s", "");
            byte[] keyBytes = Base64.decode(base64Key, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
