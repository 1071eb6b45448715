/*
 * Maps each supported site type to the extractor class that handles it; ResourceCollector keeps
 * one shared instance in PARSERS.
 */
package app.media;

import sites.BrightcoveExtractor;
import sites.DailymotionExtractor;
import sites.FacebookExtractor;
import sites.InstagramExtractor;
import sites.RedditExtractor;
import video.sites.TikTokExtractor;
import video.sites.TwitchExtractor;
import sites.TwitterExtractor;
import video.sites.UrlType;
import sites.VimeoExtractor;
import sites.YoutubeExtractor;

import java.util.HashMap;

public final class SiteParserMap extends HashMap<UrlType, Class<?>> {

    /**
     * Ten fixed entries are added at construction; a HashMap lookup for any other UrlType returns
     * null, so callers must handle a missing extractor.
     */
    public SiteParserMap() {
        put(UrlType.TWITTER, TwitterExtractor.class);
        put(UrlType.TWITCH, TwitchExtractor.class);
        put(UrlType.INSTAGRAM, InstagramExtractor.class);
        put(UrlType.DAILYMOTION, DailymotionExtractor.class);
        put(UrlType.VIMEO, VimeoExtractor.class);
        put(UrlType.YOUTUBE, YoutubeExtractor.class);
        put(UrlType.REDDIT, RedditExtractor.class);
        put(UrlType.BRIGHTCOVE, BrightcoveExtractor.class);
        put(UrlType.FACEBOOK, FacebookExtractor.class);
        put(UrlType.TIKTOK, TikTokExtractor.class);
    }

}
