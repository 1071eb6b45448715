package app.network;

/** Bearer-token auth under this package's name: see interceptor.AuthInterceptor. */
public class AuthInterceptor extends interceptor.AuthInterceptor {
    public AuthInterceptor(tokens.AccessTokenProvider tokenProvider) {
        super(tokenProvider);
    }
}
