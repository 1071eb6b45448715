package info;

/** Title and cover image of a video page, as a site's metadata query gives them. */
public final class VideoInfo {

    public final String title;

    public final String thumbnailUrl;

    public VideoInfo(String title, String thumbnailUrl) {
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
    }
}
