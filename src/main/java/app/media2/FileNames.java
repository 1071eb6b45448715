package app.media2;

/** File-name helpers of the download workers. */
public final class FileNames {

    private FileNames() {
    }

    /** "clip.mp4" -> "clip (1).mp4", "clip (1).mp4" -> "clip (2).mp4" (UrlClassifier.incrementFileName). */
    public static String increment(String fileName) {
        return UrlClassifier.incrementFileName(fileName);
    }
}
