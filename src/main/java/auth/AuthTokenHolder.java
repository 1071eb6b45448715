package auth;

import app.auth.AuthTokenStore;
import app.auth.TokenManagerBase;

/** The AuthTokenStore singleton under the name `store` (TokenManagerBase.instance, made once). */
public abstract class AuthTokenHolder {
    public static final AuthTokenStore store = TokenManagerBase.instance;
}
