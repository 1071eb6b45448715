package items;

/** The single instance of the upload list's extra row, so a re-emitted list is recognised. */
public final class CloudHeaders {

    public static final CloudHeader HEADER = new CloudHeader();

    private CloudHeaders() {
    }
}
