package stream;

import java.io.Serializable;

/**
 * One quality of an adaptive media stream found on a page (a DASH/HLS rendition): its own url,
 * a label for the list, and whether it carries only video or only audio.
 */
public class FileVariant implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    /** The label shown in the variants list (e.g. "1080p"). */
    public String name;
    public String mimeType;
    public int width;
    public int height;
    /** Bits per second, 0 when unknown. */
    public long bitrate;
    /** Size in bytes, 0 when unknown. */
    public long size;
    public boolean videoOnly;
    public boolean audioOnly;

    public FileVariant() {
    }

    public FileVariant(String url, String name, String mimeType, int width, int height) {
        this.url = url;
        this.name = name;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }
}
