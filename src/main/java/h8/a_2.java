package h8;

/**
 * R8 name of the APK resource-table parser's chunk header (read by the parser half merged into
 * app.database.WebHistoryDao): the chunk's header size and total size. Library code.
 */
public class a_2 {
    public final int chunkSize;
    public final int headerSize;

    public a_2(int chunkSize, int headerSize) {
        this.chunkSize = chunkSize;
        this.headerSize = headerSize;
    }
}
