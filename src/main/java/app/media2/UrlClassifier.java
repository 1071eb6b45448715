/*
 * Holds compiled regular expressions that recognise supported sites, torrents, direct media files,
 * static resources and streams, plus static helpers that use them. classify runs a fixed sequence
 * of tests and returns the first matching UrlType. It falls back from site patterns to resource,
 * media-extension and MIME-type checks. isKnownSite accepts a string that URLUtil treats as valid
 * or that fits one of a group of the patterns. incrementFileName derives a numbered file name, and
 * containsType is the null-tolerant substring test the MIME checks share.
 */
package app.media2;

import android.text.TextUtils;
import android.webkit.URLUtil;

import app.media.MimeTypes;
import app.util.LoadStateHelper;
import video.sites.UrlType;

import java.util.Objects;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static URL classification utility holding the URL-detection regex patterns.
 */
public abstract class UrlClassifier {

    /**
     * Splits a file name into a base (group 1), an optional '(n)' counter whose digits are group
     * 3, and the extension from the last dot (group 4). The extension is required, so a name
     * without a dot does not match.
     */
    public static final Pattern numberedNamePattern = Pattern.compile("(.*?)(:?\\((\\d+)?\\))?(\\.[^.]*)");
    /**
     * Matches strings that start with 'gdrive:'; everything after the prefix is group 1.
     */
    public static final Pattern gdrivePattern = Pattern.compile("gdrive:(.*)");
    /** A web address (http or https, or a bare host), as the history checks visited pages. */
    public static final Pattern URL_PATTERN = android.util.Patterns.WEB_URL;

    // --- Site patterns ---
    public static final Pattern facebookPattern = Pattern.compile("https?://.*facebook\\.com/(?:photo.php\\?v=|watch/\\?v=|story\\.php/\\?story_fbid=|story\\.php\\?story_fbid=|.*/videos/|video/embed\\?video_id=|v/?).*|https?://(?:[\\w-]+\\.)?facebook\\.com/plugins/video\\.php\\?.*?\\bhref=(https.+)");
    public static final Pattern facebookMediaPattern = Pattern.compile("https?://video.*fbcdn.net.*\\.(?:mp4|webm).*&bytestart=.*&byteend=.*");
    public static final Pattern dailymotionPattern = Pattern.compile("(?:https?://)?(?:www\\.)?dai\\.?ly(motion)?(?:\\.com)?/?.*(?:video|embed)?(?:.*v=|v/|/)([a-z0-9]{7}).*");
    public static final Pattern instagramPattern = Pattern.compile("(https?://(?:www\\.|m\\.)?instagram\\.com/(?:p|reel|tv)/[^/?#&]+).*|https://www\\.instagram\\.com/graphql/query/\\?query_hash=[a-fA-F0-9]{32}&variables=.*");
    public static final Pattern magnetPattern = Pattern.compile("magnet:\\?xt=urn:btih:[a-zA-Z0-9].*");
    public static final Pattern tiktokPattern = Pattern.compile("https?://.*tiktok\\.com/(?:embed/|v|embed/v2/|@.*/video/)[0-9].*|(https?://|)?(www\\.)?(vm\\.tiktok\\.com/)(.*)");
    public static final Pattern tiktokMediaPattern = Pattern.compile("(https?://|)?(v[1-9][0-9]?-.*\\.tiktok\\.com/).*video/tos.*");
    /**
     * Matches a whole string ending in '.torrent' that does not start with 'magnet:?'.
     */
    public static final Pattern torrentPattern = Pattern.compile("^(?!magnet:\\?).+(.*)\\.torrent");
    public static final Pattern twitchPattern = Pattern.compile("(?x)https?://(?:(?:(?:www|go|m)\\.)?twitch\\.tv/(?:[^/]+/v(?:ideo)?|videos)/|player\\.twitch\\.tv/\\?.*?\\bvideo=v?)(\\d+)|(?:https?://)?(?:www\\.|go\\.)?twitch\\.tv/([a-z0-9_]+)($|\\?)");
    public static final Pattern twitterPattern = Pattern.compile("(?:https?://|)?.*twitter\\.com/.*/status/((?=\\d{10})\\d+).*|https?://.*twitter\\.com/i/api/graphql/.*\"focalTweetId\":\"(.*?)\".*|https?://.*twitter\\.com/graphql/.*\"focalTweetId\":\"(.*?)\".*|https?://.*twitter\\.com/embed/Tweet\\.html?.*id=.*|https?://video\\.twimg\\.com/ext_tw_video.*|https?://.*twitter\\.com/.*/broadcasts/show\\.json\\?ids=.*");
    public static final Pattern vimeoPattern = Pattern.compile("https?://:?(www\\.|m\\.)?(player\\.)?vimeo\\.com/(?:channels/(?:\\w+/)?|groups/[^/]*/videos/|video/|)?[0-9]+.*");
    public static final Pattern youtubePattern = Pattern.compile("(?:https?://|)?(?:www\\.|m\\.|go\\.|music\\.)?youtu(?:\\.be/|be-nocookie|be\\.com/(?:watch\\?v=|v/|embed/|shorts|watch|user/(?:[\\w#]+/)+))([^&#?\\n]+).*");
    /**
     * Both alternatives need http or https and a listed extension. The first requires at least one
     * character after the extension, such as a query; the second requires the string to end right
     * at the extension.
     */
    public static final Pattern directMediaPattern = Pattern.compile("https?://[-a-zA-Z0-9+&@/%?=~_|!:,.;#()\\s]+\\.(?:mp4|flv|avi|mpeg|mkv|mpd|m3u8|mp3)+[-a-zA-Z0-9+&@,/%?:!=~_|\\\"{}\\.\\[\\]]*[-a-zA-Z0-9+&@/%?:!=~_|\\\"{}\\.\\s]|(https?)://[-a-zA-Z0-9+&@/%?=~_|\\\"{}!:,.;#()\\s]+\\.(?:mp4|flv|avi|mpeg|mkv|m3u8|mpd|mp3)");
    public static final Pattern soundcloudPattern = Pattern.compile("https?://.*(?:soundcloud\\.com|snd\\.sc|sndcdn\\.com).*\\.mp3[-a-zA-Z0-9+&@,/%?:!=~_|\\.{}\"::\\[\\]]*[-a-zA-Z0-9+&@/%?:!=~_|\\.{}\\\":\\[\\]]?");

    // --- Resource and stream patterns, then further site patterns ---
    public static final Pattern mediaResourcePattern = Pattern.compile("https?://[-a-zA-Z0-9+&@/%?=~_|!:,.;#\\\\s].*\\.(?:m4s|css|js|jpeg|wotf|woff2|woff|png|gif|ico|bin|svg|json|webp|ts|aac|bif|mp4a)|(https?)://.*(twitter|twimg|pscp.tv).*\\.(mp4|m3u8|m4s)([-a-zA-Z0-9+&@,/%?:!=~_|\\.]*[-a-zA-Z0-9+&@/%?:!=~_|\\.])?|(https?://|)?(www\\.|m\\.|go\\.)?youtu(?:\\.be/|be\\.com/).*.mp3|.*googlevideo.com/videoplayback.*");
    /**
     * URLs fitting this are turned into DISCARD instead of MEDIA by both classifiers, even when
     * they carry a media extension or type.
     */
    public static final Pattern streamPattern = Pattern.compile("(https?://|)?(www\\.|m\\.|go\\.)?youtu(?:\\.be/|be\\.com/).*.mp3|.*googlevideo.com/videoplayback.*|(https?)://.*(twitter|twimg|pscp.tv).*\\.(mp4|m3u8|m4s)([-a-zA-Z0-9+&@,/%?:!=~_|\\.]*[-a-zA-Z0-9+&@/%?:!=~_|\\.])?|https?://proxy-\\d+.*dailymotion.com/sec.*|");
    public static final Pattern redditPattern = Pattern.compile("^https?://(?:www\\.)?(?:[\\w-]+?\\.)?reddit.com/r/.*|https://v\\.redd\\.it/.*/DASH_.*\\.mp4|https://v\\.redd\\.it/.*/HLS_.*\\.m3u8");
    public static final Pattern brightcovePattern = Pattern.compile("https?://players\\.brightcove\\.net/.*/.*js|https://players\\.brightcove\\.net/\\d+/.*videoId=\\d+.*");
    public static final Pattern megaPattern = Pattern.compile("https?://g\\.api\\.mega\\.co\\.nz/cs\\?id=.*|https?://.*userstorage\\.mega\\.co\\.nz.*");

    static {
        Pattern.compile("^(.*blank\\.mp4).*");
    }

    /**
     * Returns true for a valid URL or for one that matches a known site or media pattern.
     */
    public static boolean isKnownSite(String inputUrl) {
        // A URL that URLUtil.isValidUrl accepts returns true at once, and only other non-empty
        // strings reach the patterns. The Facebook pattern uses find and can match inside the
        // string, while the rest must match it in full.
        return URLUtil.isValidUrl(inputUrl)
                || !TextUtils.isEmpty(inputUrl) && (
                        facebookPattern.matcher(inputUrl).find()
                        || facebookMediaPattern.matcher(inputUrl).matches()
                        || instagramPattern.matcher(inputUrl).matches()
                        || magnetPattern.matcher(inputUrl).matches()
                        || tiktokPattern.matcher(inputUrl).matches()
                        || tiktokMediaPattern.matcher(inputUrl).matches()
                        || torrentPattern.matcher(inputUrl).matches()
                        || youtubePattern.matcher(inputUrl).matches()
                        || twitchPattern.matcher(inputUrl).matches()
                        || twitterPattern.matcher(inputUrl).matches()
                        || vimeoPattern.matcher(inputUrl).matches()
                        || gdrivePattern.matcher(inputUrl).matches()
                        || directMediaPattern.matcher(inputUrl).matches()
                        || dailymotionPattern.matcher(inputUrl).matches()
                        || redditPattern.matcher(inputUrl).matches()
                        || megaPattern.matcher(inputUrl).matches()
                        || brightcovePattern.matcher(inputUrl).matches());
    }

    // --- File name helpers ---

    public static String incrementFileName(String fileName) {
        // An unmatched name is returned unchanged. Example: 'clip.mp4' has no counter and becomes
        // 'clip (1).mp4', and 'clip (2).mp4' has the base 'clip ' and becomes 'clip (3).mp4'.
        // 'clip(2).mp4' becomes 'clip(3).mp4', since the increment branch adds no space.
        String result = fileName;
        final Matcher matcher = numberedNamePattern.matcher(fileName);
        if (matcher.matches()) {
            try {
                result = matcher.group(1) +
                        (matcher.group(3) == null ? " (1" : "(" + (Long.parseLong(
                                Objects.requireNonNull(matcher.group(3), "10")) + 1L)) + ")"
                        + (matcher.group(4) == null ? "" : matcher.group(4));
            } catch (NumberFormatException e) {
                // A counter too large for a long, such as twenty nines, makes parseLong throw, and
                // the counter is then replaced by a random value from 0 to 24.
                final Random random = new Random();
                result = LoadStateHelper.concat(new StringBuilder().append(matcher.group(1)).append(" (")
                                .append(random.nextInt(25)),
                        "", ")" + (matcher.group(4) == null ? "" : matcher.group(4)));
            }
        }
        return result;
    }

    // --- Type classification ---

    /**
     * Classifies a URL into a UrlType. Checks specific site patterns first, then
     * media formats and MIME types, discarding streams, and returns UNKNOWN otherwise.
     */
    public static UrlType classify(String url, String mimeType) {
        // A null URL yields DUMMY. Later tests look only at the URL and the MIME type, never at a
        // page URL.
        if (url == null) return UrlType.DUMMY;
        if (gdrivePattern.matcher(url).matches()) return UrlType.GDRIVE;
        if (facebookPattern.matcher(url).matches()) return UrlType.FACEBOOK;
        if (facebookMediaPattern.matcher(url).matches()) return UrlType.FACEBOOK_MEDIA;
        if (youtubePattern.matcher(url).matches()) return UrlType.YOUTUBE;
        if (instagramPattern.matcher(url).matches()) return UrlType.INSTAGRAM;
        if (magnetPattern.matcher(url).matches()) return UrlType.MAGNET;
        if (tiktokPattern.matcher(url).matches()) return UrlType.TIKTOK;
        if (tiktokMediaPattern.matcher(url).matches()) return UrlType.TIKTOK_MEDIA;
        // containsType makes the MIME half of this test false for a null or empty type instead of
        // throwing.
        if (torrentPattern.matcher(url).matches()
                || containsType(mimeType, "torrent")) return UrlType.TORRENT;
        if (twitchPattern.matcher(url).matches()) return UrlType.TWITCH;
        if (twitterPattern.matcher(url).matches()) return UrlType.TWITTER;
        if (dailymotionPattern.matcher(url).matches()) return UrlType.DAILYMOTION;
        if (vimeoPattern.matcher(url).matches()) return UrlType.VIMEO;
        if (soundcloudPattern.matcher(url).matches()) return UrlType.SOUNDCLOUD;
        if (megaPattern.matcher(url).matches()) return UrlType.MEGA;
        if (redditPattern.matcher(url).matches()) return UrlType.REDDIT;
        if (brightcovePattern.matcher(url).matches()) return UrlType.BRIGHTCOVE;
        // Static resources, by URL or MIME type, are discarded
        if (mediaResourcePattern.matcher(url).matches()
                || !TextUtils.isEmpty(mimeType)
                && (MimeTypes.isResourceType(mimeType) || MimeTypes.isDocumentType(mimeType))) return UrlType.DISCARD;
        // Direct media file extensions
        if (directMediaPattern.matcher(url).matches()) {
            // Even with a media extension, a URL that also fits streamPattern is discarded.
            if (streamPattern.matcher(url).matches()) {
                return UrlType.DISCARD;
            }
            return UrlType.MEDIA;
        }
        // Media MIME types; streams are still discarded
        if (containsType(mimeType, "video/mp4")
                || containsType(mimeType, "binary/octet-stream")
                || containsType(mimeType, "application/octet-stream")
                || containsType(mimeType, "text/html")
                || containsType(mimeType, "application/vnd.apple.mpegurl")
                || containsType(mimeType, "application/x-mpegURL")
                || containsType(mimeType, "application/x-mpegurl")
                || containsType(mimeType, "video/webm")
                || containsType(mimeType, "application/octet-stream-m3u8")) {
            // Unlike classifyRequest, an octet-stream or text/html type leads here to MEDIA. Both
            // case spellings of the mpegurl type are listed because containsType compares
            // case-sensitively.
            if (streamPattern.matcher(url).matches()) {
                return UrlType.DISCARD;
            }
            return UrlType.MEDIA;
        }
        // With no media signal left, stream URLs are still discarded and anything else is UNKNOWN.
        if (streamPattern.matcher(url).matches()) {
            return UrlType.DISCARD;
        }
        return UrlType.UNKNOWN;
    }

    public static boolean containsType(String str, String type) {
        // A null or empty string never contains a type. Otherwise this is a plain substring test,
        // so 'video/mp4; codecs=avc1' still counts as video/mp4.
        if (TextUtils.isEmpty(str)) return false;
        return str.contains(type);
    }

}
