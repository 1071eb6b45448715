package app.auth;

public abstract class TokenManagerBase {

    /**
     * Volatile, so a replaced store is seen by every thread without locking.
     */
    public static volatile AuthTokenStore instance = new AuthTokenStore();
}
