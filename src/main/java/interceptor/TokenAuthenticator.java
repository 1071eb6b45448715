package interceptor;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import tokens.AccessTokenProvider;

/**
 * Answers a 401 from the app's API by refreshing the access token and sending the request again
 * with it. A request that already failed with a refreshed token is not retried again, and no
 * token means no retry (the call then fails with the 401).
 */
public class TokenAuthenticator implements Authenticator {

    public final AccessTokenProvider tokenProvider;

    public TokenAuthenticator(AccessTokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        return retryWithFreshToken(tokenProvider, response);
    }

    /**
     * The provider's token, or null when it has none or cannot be read (a token store whose
     * encrypted file could not be opened): the request then goes without one.
     */
    public static String current(AccessTokenProvider provider) {
        try {
            return provider != null ? provider.getAccessToken() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A fresh token from the provider, or null (as current()). */
    public static String refreshed(AccessTokenProvider provider) {
        try {
            return provider != null ? provider.refreshAccessToken() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The request again with a refreshed bearer token, or null to give up. */
    public static Request retryWithFreshToken(AccessTokenProvider provider, Response response) {
        if (provider == null || response.priorResponse() != null) {
            return null;
        }
        String token = refreshed(provider);
        if (token == null || token.isEmpty()) {
            return null;
        }
        return response.request().newBuilder().header("Authorization", "Bearer " + token).build();
    }
}
