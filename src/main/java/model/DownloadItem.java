package model;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import stream.FileVariant;

/**
 * A media file found on the current web page (by app.media.ResourceCollector, its MetadataTask
 * or a site extractor), offered to the user before anything is downloaded. Not stored: once the
 * user starts it, the download service turns it into a stored download (model.DownloadItem2).
 * The id is the hash of the url, so the same file found twice is listed once.
 */
public class DownloadItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    /** The UrlType kind of the site it was found on. */
    public int type;
    /** The media file's own address. */
    public String url;
    /** The page it was found on. */
    public String originUrl;
    public String referer;
    /** The page or site title. */
    public String title;
    /** The name shown for the media. */
    public String name;
    /** The file name it is saved under. */
    public String fileName;
    public String mimeType;
    public String thumbnailUrl;
    /** Size in bytes, 0 when unknown. */
    public long size;
    /** Length in ms, 0 when unknown. */
    public long duration;
    public int width;
    public int height;
    /** Request headers as a JSON object text. */
    public String headers;
    /** Extra text the probe gave (codec, bitrate ...). */
    public String metadata;
    /** The stream variants (qualities) of an adaptive stream; empty for a plain file. */
    public ArrayList<FileVariant> variants = new ArrayList<>();
    /** True when audio and video must be muxed by the downloader (adaptive streams). */
    public boolean keyMapper;
    public boolean filtered;
    /** False when the extractor could not resolve a playable url. */
    public boolean valid = true;

    public DownloadItem() {
    }

    public DownloadItem(DownloadItem other) {
        id = other.id;
        type = other.type;
        url = other.url;
        originUrl = other.originUrl;
        referer = other.referer;
        title = other.title;
        name = other.name;
        fileName = other.fileName;
        mimeType = other.mimeType;
        thumbnailUrl = other.thumbnailUrl;
        size = other.size;
        duration = other.duration;
        width = other.width;
        height = other.height;
        headers = other.headers;
        metadata = other.metadata;
        variants = other.variants;
        keyMapper = other.keyMapper;
        filtered = other.filtered;
        valid = other.valid;
    }

    /** Sets the media address; the id follows it. */
    public void setUrl(String url) {
        this.url = url;
        this.id = url != null ? url.hashCode() : 0;
    }

    public void setFileUrl(String url) {
        setUrl(url);
    }

    public String getUrl() {
        return url;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers != null ? new JSONObject(headers).toString() : null;
    }

    public String getHeaders() {
        return headers;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    /** The probe's tags (FFmpegMetaDataReader) as "key: value" lines. */
    public void setMetadata(Map<String, String> tags) {
        if (tags == null) {
            this.metadata = null;
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> tag : tags.entrySet()) {
            text.append(tag.getKey()).append(": ").append(tag.getValue()).append('\n');
        }
        this.metadata = text.toString().trim();
    }

    /** The streams the probe found (FFmpegMetaDataReader.getStreamInfo) as the variants. */
    public void setStreamInfo(java.util.List<FileVariant> streams) {
        this.variants = streams == null ? null : new ArrayList<>(streams);
    }

    public String getFilePath() {
        return fileName;
    }
}
