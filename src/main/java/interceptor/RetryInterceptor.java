package interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import tokens.AccessTokenProvider;

/**
 * Sends each request with the provider's bearer token, and once more with a refreshed token when
 * the server answers 403 (an expired or revoked token on the Drive and app APIs). The classes of
 * the same name in p6, app.network and app.http.intercept extend this one.
 */
public class RetryInterceptor implements Interceptor {

    public final AccessTokenProvider tokenProvider;

    public RetryInterceptor(AccessTokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (tokenProvider == null) {
            return chain.proceed(request);
        }
        String token = TokenAuthenticator.current(tokenProvider);
        if (token != null && !token.isEmpty() && request.header("Authorization") == null) {
            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
        }
        Response response = chain.proceed(request);
        if (response.code() == 403) {
            String fresh = TokenAuthenticator.refreshed(tokenProvider);
            if (fresh != null && !fresh.isEmpty() && !fresh.equals(token)) {
                response.close();
                return chain.proceed(request.newBuilder().header("Authorization", "Bearer " + fresh).build());
            }
        }
        return response;
    }
}
