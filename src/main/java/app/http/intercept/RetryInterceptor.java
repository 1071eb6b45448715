package app.http.intercept;

/** Bearer token with one refresh on 403, under this package's name: see interceptor.RetryInterceptor. */
public class RetryInterceptor extends interceptor.RetryInterceptor {
    public RetryInterceptor(tokens.AccessTokenProvider tokenProvider) {
        super(tokenProvider);
    }
}
