package interceptor;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import tokens.AccessTokenProvider;

/**
 * Bearer-token auth for the app's API clients and the Drive client. As an Interceptor it adds
 * "Authorization: Bearer <token>" to every request that has none; as an Authenticator it answers
 * a 401 by fetching a fresh token and retrying once. The classes of the same name in p6,
 * app.network and app.http.intercept extend this one.
 */
public class AuthInterceptor implements Interceptor, Authenticator {

    public final AccessTokenProvider tokenProvider;

    public AuthInterceptor(AccessTokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Authorization") == null && tokenProvider != null) {
            String token = TokenAuthenticator.current(tokenProvider);
            if (token != null && !token.isEmpty()) {
                request = request.newBuilder().header("Authorization", "Bearer " + token).build();
            }
        }
        return chain.proceed(request);
    }

    @Override
    public Request authenticate(Route route, Response response) {
        return TokenAuthenticator.retryWithFreshToken(tokenProvider, response);
    }
}
