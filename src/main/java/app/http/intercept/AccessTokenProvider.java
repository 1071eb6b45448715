package app.http.intercept;

/** The token source of the Drive client: see tokens.AccessTokenProvider. */
public interface AccessTokenProvider extends tokens.AccessTokenProvider {
}
