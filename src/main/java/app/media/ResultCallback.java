/*
 * Receives either a result string or an IOException describing a failure.
 */
package app.media;

import java.io.IOException;

public interface ResultCallback {
    void onResult(String title);
    void onError(IOException e);
}
