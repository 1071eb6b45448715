package auth;

/** The AuthTokenStore singleton under this name: `instance` is app.auth.TokenManagerBase's. */
public abstract class AuthTokenStoreHolder extends app.auth.TokenManagerBase {
}
