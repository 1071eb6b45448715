package app.media;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.belvetia.firedown.pro.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * MIME type helpers of the download engine and the file lists: a type from a path or URL (by its
 * extension), the extension of a type, the kind of a type (media, package, document, ...) and the
 * icon and label the lists show for it. Types are compared without case and without parameters
 * ("video/MP4; codecs=..." is video/mp4).
 */
public final class MimeTypes {

    public static final String GENERIC = "application/octet-stream";
    public static final String APK = "application/vnd.android.package-archive";
    /** Split-APK bundles (.apks, .apkm): zips of the base and split APKs ("apkm", as the Apps filter asks). */
    public static final String APK_BUNDLE = "application/vnd.apkm";
    /** APK archives (.xapk): a zip of the APKs plus expansion files ("package-archive", as the Apps filter asks). */
    public static final String APK_ARCHIVE = "application/xapk-package-archive";
    public static final String TORRENT = "application/x-bittorrent";
    public static final String FOLDER = "inode/directory";
    /** The HLS playlist type the sniffer gives an m3u8 served as an octet stream. */
    public static final String M3U8_STREAM = "application/octet-stream-m3u8";

    /** Types that say nothing about the content: the file name or URL decides instead. */
    public static final List<String> genericMimeTypes = Collections.unmodifiableList(Arrays.asList(
            GENERIC, "binary/octet-stream", "application/unknown", "application/force-download",
            "application/download", "application/x-download", "text/plain", "text/plain; charset=utf-8"));

    /** The kinds the download list can filter by (the sort.mime preference values). */
    public static final List<String> TYPES = Collections.unmodifiableList(Arrays.asList(
            "all", "video", "audio", "images", "apk", "zip", "torrent", "documents"));

    private static final List<String> STREAM_TYPES = Arrays.asList(
            "application/vnd.apple.mpegurl", "application/x-mpegurl", "audio/mpegurl", "audio/x-mpegurl",
            "application/dash+xml", "video/mp2t", "audio/mp2t", M3U8_STREAM);

    private static final List<String> ARCHIVE_TYPES = Arrays.asList(
            "application/zip", "application/x-zip-compressed", "application/x-7z-compressed",
            "application/x-rar-compressed", "application/vnd.rar", "application/x-tar", "application/gzip",
            "application/x-gzip", "application/x-bzip2");

    private static final List<String> DOCUMENT_TYPES = Arrays.asList(
            "application/pdf", "application/msword", "application/rtf", "application/epub+zip",
            "application/vnd.ms-excel", "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.oasis.opendocument.text", "application/vnd.oasis.opendocument.spreadsheet");

    /** Page resources the sniffer never offers (styles, scripts, fonts, data). */
    private static final List<String> RESOURCE_TYPES = Arrays.asList(
            "text/css", "text/javascript", "application/javascript", "application/x-javascript",
            "application/json", "application/xml", "text/xml", "font/woff", "font/woff2", "font/ttf",
            "application/font-woff", "application/font-woff2", "image/x-icon", "image/svg+xml",
            "image/vnd.microsoft.icon");

    private MimeTypes() {
    }

    /** Lower case, without parameters; null stays null. */
    private static String base(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        int semicolon = mimeType.indexOf(';');
        String type = semicolon >= 0 ? mimeType.substring(0, semicolon) : mimeType;
        return type.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean startsWith(String mimeType, String prefix) {
        String type = base(mimeType);
        return type != null && type.startsWith(prefix);
    }

    // --- type from a path or URL ---

    /** The extension of a path or URL (no query or fragment), lower case; "" when there is none. */
    private static String extensionOf(String path) {
        if (path == null) {
            return "";
        }
        String clean = path;
        int cut = clean.indexOf('#');
        if (cut >= 0) {
            clean = clean.substring(0, cut);
        }
        cut = clean.indexOf('?');
        if (cut >= 0 && clean.contains("://")) {
            clean = clean.substring(0, cut);
        }
        int slash = clean.lastIndexOf('/');
        int dot = clean.lastIndexOf('.');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return clean.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The type of a file by its extension; octet-stream when it is not known. */
    public static String getMimeType(String path) {
        String extension = extensionOf(path);
        switch (extension) {
            case "":
                return GENERIC;
            case "apk":
                return APK;
            case "apks":
            case "apkm":
                return APK_BUNDLE;
            case "xapk":
                return APK_ARCHIVE;
            case "torrent":
                return TORRENT;
            case "m3u8":
                return "application/x-mpegurl";
            case "mpd":
                return "application/dash+xml";
            case "ts":
                return "video/mp2t";
            case "mkv":
                return "video/x-matroska";
            case "flv":
                return "video/x-flv";
            case "m4a":
                return "audio/mp4";
            case "opus":
                return "audio/opus";
            default:
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                return type != null ? type : GENERIC;
        }
    }

    public static String fromPath(String path) {
        return getMimeType(path);
    }

    public static String getMimeFromPath(String path) {
        return getMimeType(path);
    }

    public static String getMimeFromUrl(String url) {
        return getMimeType(url);
    }

    public static String getMimeTypeFromUrl(String url) {
        return getMimeType(url);
    }

    /** The usual extension of a type, without the dot; "bin" when the type is not known. */
    public static String getExtension(String mimeType) {
        String type = base(mimeType);
        if (TextUtils.isEmpty(type)) {
            return "bin";
        }
        switch (type) {
            case APK:
                return "apk";
            case APK_BUNDLE:
                return "apks";
            case APK_ARCHIVE:
                return "xapk";
            case TORRENT:
                return "torrent";
            case "application/x-mpegurl":
            case "application/vnd.apple.mpegurl":
            case M3U8_STREAM:
                // HLS and DASH streams are saved remuxed into MP4
            case "application/dash+xml":
            case "video/mp2t":
                return "mp4";
            case "audio/mpeg":
            case "audio/mp3":
                return "mp3";
            case "audio/mp4":
                return "m4a";
            case "video/x-matroska":
                return "mkv";
            case "text/plain":
                return "txt";
            case "image/jpeg":
                return "jpg";
            default:
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                return extension != null ? extension : "bin";
        }
    }

    // --- kinds ---

    public static boolean isVideo(String mimeType) {
        return startsWith(mimeType, "video/");
    }

    public static boolean isAudio(String mimeType) {
        return startsWith(mimeType, "audio/");
    }

    public static boolean isImage(String mimeType) {
        return startsWith(mimeType, "image/");
    }

    /** Text, or a generic type: neither names the file, so HttpDownloadTask takes the type from the path. */
    public static boolean isText(String mimeType) {
        return startsWith(mimeType, "text/") || isGeneric(mimeType);
    }

    public static boolean isHtml(String mimeType) {
        String type = base(mimeType);
        return "text/html".equals(type) || "application/xhtml+xml".equals(type);
    }

    public static boolean isWebPage(String mimeType) {
        return isHtml(mimeType) || "multipart/related".equals(base(mimeType))
                || "application/x-mimearchive".equals(base(mimeType));
    }

    /** Types the in-app browser shows itself (pages and plain text). */
    public static boolean isBrowsable(String mimeType) {
        return isWebPage(mimeType) || "text/plain".equals(base(mimeType));
    }

    public static boolean isApk(String mimeType) {
        return APK.equals(base(mimeType));
    }

    public static boolean isApkBundle(String mimeType) {
        return APK_BUNDLE.equals(base(mimeType));
    }

    public static boolean isApkArchive(String mimeType) {
        return APK_ARCHIVE.equals(base(mimeType));
    }

    public static boolean isPackageBundle(String mimeType) {
        return isApkBundle(mimeType);
    }

    public static boolean isPackageArchive(String mimeType) {
        return isApkArchive(mimeType);
    }

    /** A split-APK bundle (installed through the app's own installer). */
    public static boolean isPackage(String mimeType) {
        return isApkBundle(mimeType);
    }

    /** An APK archive (installed through the app's own installer). */
    public static boolean isInstallable(String mimeType) {
        return isApkArchive(mimeType);
    }

    public static boolean isTorrent(String mimeType) {
        return TORRENT.equals(base(mimeType));
    }

    public static boolean isArchive(String mimeType) {
        return ARCHIVE_TYPES.contains(base(mimeType));
    }

    /** A folder: a directory, a local-files folder entry or a Drive folder. */
    public static boolean isFolder(String mimeType) {
        String type = base(mimeType);
        return type != null && (type.equals(FOLDER) || type.startsWith("aaaaa.local-files.folder")
                || type.startsWith("application/vnd.google-apps.folder"));
    }

    public static boolean isFolderType(String mimeType) {
        return isFolder(mimeType);
    }

    /** No type at all, or one that says nothing about the content. */
    public static boolean isUnknown(String mimeType) {
        return TextUtils.isEmpty(mimeType) || isGeneric(mimeType);
    }

    public static boolean isGeneric(String mimeType) {
        String type = base(mimeType);
        return type != null && genericMimeTypes.contains(type);
    }

    public static boolean isGenericType(String mimeType) {
        return isGeneric(mimeType);
    }

    /** An HLS or DASH stream (a playlist, not the media itself). */
    public static boolean isStreamable(String mimeType) {
        return STREAM_TYPES.contains(base(mimeType));
    }

    public static boolean isMediaFile(String mimeType) {
        return isVideo(mimeType) || isAudio(mimeType) || isStreamable(mimeType);
    }

    /** Streams and containers the FFmpeg downloader has to fetch and remux. */
    public static boolean requiresFfmpeg(String mimeType) {
        return isStreamable(mimeType) || "video/x-flv".equals(base(mimeType));
    }

    public static boolean isResourceType(String mimeType) {
        return RESOURCE_TYPES.contains(base(mimeType));
    }

    public static boolean isDocumentType(String mimeType) {
        String type = base(mimeType);
        return DOCUMENT_TYPES.contains(type) || (type != null && type.startsWith("application/vnd.oasis"));
    }

    /** Files a thumbnail can be made of (video, image, PDF, APK). */
    public static boolean supportsThumbnail(String mimeType) {
        return isVideo(mimeType) || isImage(mimeType) || isApk(mimeType)
                || "application/pdf".equals(base(mimeType));
    }

    public static boolean hasThumbnail(String mimeType) {
        return supportsThumbnail(mimeType);
    }

    // --- what the lists show ---

    /** The list icon of a type. */
    public static int getIcon(String mimeType) {
        if (isFolder(mimeType)) {
            return R.drawable.ic_baseline_folder_24;
        } else if (isVideo(mimeType) || isStreamable(mimeType)) {
            return R.drawable.ic_movie_24;
        } else if (isAudio(mimeType)) {
            return R.drawable.ic_baseline_audiotrack_24;
        } else if (isImage(mimeType)) {
            return R.drawable.ic_baseline_image_24;
        } else if (isApk(mimeType) || isApkBundle(mimeType) || isApkArchive(mimeType)) {
            return R.drawable.ic_baseline_android_24;
        } else if (isTorrent(mimeType)) {
            return R.drawable.ic_magnet_24;
        } else if (isArchive(mimeType)) {
            return R.drawable.ic_folder_zip_24;
        } else if (isWebPage(mimeType)) {
            return R.drawable.ic_web_24;
        } else if (isDocumentType(mimeType) || startsWith(mimeType, "text/")) {
            return R.drawable.ic_description_24;
        }
        return R.drawable.ic_draft_24;
    }

    public static int getIconRes(String mimeType) {
        return getIcon(mimeType);
    }

    public static int getIconResId(String mimeType) {
        return getIcon(mimeType);
    }

    public static int getIconResource(String mimeType) {
        return getIcon(mimeType);
    }

    /** A short label of a type: its usual extension in capitals ("MP4", "APK"). */
    public static String getLabel(String mimeType) {
        if (isFolder(mimeType)) {
            return "";
        }
        return getExtension(mimeType).toUpperCase(Locale.ROOT);
    }

    public static String getTypeLabel(String mimeType) {
        return getLabel(mimeType);
    }

    public static String getDescription(String mimeType) {
        return getLabel(mimeType);
    }
}
