package metadata;

import java.util.HashMap;

/** What FFmpegMetaDataReader learned from probing a media address or file. */
public final class MetadataResult {

    /** Length in ms, 0 when unknown. */
    public long duration;

    /** The container's tags (title, artist, album, ...), never null. */
    public HashMap<String, String> metadata = new HashMap<>();

    /** False when the address could not be opened as media. */
    public boolean valid;

    public boolean isValid() {
        return valid;
    }
}
