package app.browser;

/**
 * Keys of the device-code reply of the OAuth device sign-in (RFC 8628 as Google serves it) that
 * the TV sign-in screen reads.
 */
public final class DeviceCredentialsItem {

    public static final String USER_CODE = "user_code";

    public static final String VERIFICATION_URL = "verification_url";

    public static final String DEVICE_CODE = "device_code";

    public static final String EXPIRE_IN = "expires_in";

    public static final String INTERVAL = "interval";

    private DeviceCredentialsItem() {
    }
}
