package video.sites;

/**
 * What a URL is, as the classifiers (app.media2.UrlClassifier, TaskStarter) see it: a site whose
 * pages need an extractor, a direct media file, a torrent or magnet link, a Google Drive file or
 * upload, or something to skip. The code is the number that travels in intents ("download_type")
 * and is stored with a download (requestType); type and typeId are the same number under the
 * callers' other names. MAGNET and TORRENT keep codes 2 and 3 (the download list tells them apart
 * by these), GDRIVE_UPLOAD code 16 (uploads are never reported to the popular list).
 */
public enum UrlType {
    DUMMY(0),
    UNKNOWN(1),
    MAGNET(2),
    TORRENT(3),
    MEDIA(4),
    /** Audio-only source (ordinal 5: TaskStarter marks its items audio only). */
    SOUNDCLOUD(5),
    GDRIVE_UPLOAD(16),
    DISCARD(6),
    GDRIVE(7),
    FACEBOOK(8),
    FACEBOOK_MEDIA(9),
    YOUTUBE(10),
    INSTAGRAM(11),
    TIKTOK(12),
    TIKTOK_MEDIA(13),
    TWITCH(14),
    TWITTER(15),
    DAILYMOTION(17),
    VIMEO(18),
    REDDIT(19),
    MEGA(20),
    BRIGHTCOVE(21);

    public final int code;
    public final int type;
    public final int typeId;
    /** The same code under the phone browser's name. */
    public final int value;

    UrlType(int code) {
        this.code = code;
        this.type = code;
        this.typeId = code;
        this.value = code;
    }

    /** The type with this code; an unknown code gives UNKNOWN (so the URL gets classified). */
    public static UrlType fromCode(int code) {
        for (UrlType value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
