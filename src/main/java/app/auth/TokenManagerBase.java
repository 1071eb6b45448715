/*
 * Holds the single AuthTokenStore, created eagerly when this class is first initialized.
 */
package app.auth;

public abstract class TokenManagerBase implements tokens.AccessTokenProvider {

    public static volatile AuthTokenStore instance = new AuthTokenStore();

    public static AuthTokenStore getInstance() {
        return instance;
    }
}
