package tokens;

/** Something that hands out a bearer token for API requests and can get a fresh one. */
public interface AccessTokenProvider {

    /** The current access token (fetched when none is stored yet); null when none can be had. */
    String getAccessToken();

    /** Asks the server for a new access token; null when that fails. */
    String refreshAccessToken();
}
