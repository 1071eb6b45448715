/*
 * Checks that UrlClassifier sorts page requests by their URL and, where one is given, their
 * content type. The cases cover media files, HLS playlists, scripts and images to drop, site
 * pages, magnet and torrent links, and a gdrive-prefixed address.
 */
package app.media2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import video.sites.UrlType;

/** How requests a page makes are sorted: what is probed as media, what goes to a site's reader, what is dropped. */
@RunWith(RobolectricTestRunner.class)
public class UrlClassifierTest {
    @Test
    public void pageRequestsAreSortedIntoTypes() {
        // Each row holds the URL, a content type or null, and the name of the expected UrlType.
        String[][] cases = {
                {"https://cdn.example.org/media/clip.mp4?token=1", null, "MEDIA"},
                {"https://cdn.example.org/live/index.m3u8", null, "MEDIA"},
                {"https://cdn.example.org/stream/chunk", "application/x-mpegURL", "MEDIA"},
                {"https://cdn.example.org/js/player.js", null, "DISCARD"},
                {"https://cdn.example.org/img/poster.png", null, "DISCARD"},
                {"https://r4---sn-abc.googlevideo.com/videoplayback?id=1", null, "DISCARD"},
                {"https://www.example.org/about", null, "UNKNOWN"},
                {"https://www.youtube.com/watch?v=abcdefghijk", null, "YOUTUBE"},
                {"https://www.reddit.com/r/videos/comments/abc/title/", null, "REDDIT"},
                {"magnet:?xt=urn:btih:0123456789abcdef", null, "MAGNET"},
                {"https://files.example.org/linux.torrent", null, "TORRENT"},
                {"gdrive:https://www.googleapis.com/drive/v3/files/1?alt=media", null, "GDRIVE"},
        };
        for (String[] c : cases) {
            // The URL is the assertion message, so a failure names its case.
            assertEquals(c[0], UrlType.valueOf(c[2]), UrlClassifier.classify(c[0], c[1]));
        }
    }
}
