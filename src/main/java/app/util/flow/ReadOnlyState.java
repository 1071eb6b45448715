/*
 * Exposes a DownloadItem only through getValue, forwarding each read to the wrapped delegate.
 */
package app.util.flow;

import androidx.annotation.NonNull;

public final class ReadOnlyState implements DownloadItem {

    public final DownloadItem delegate;

    public ReadOnlyState(@NonNull DownloadItem delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object getValue() {
        return delegate.getValue();
    }
}
