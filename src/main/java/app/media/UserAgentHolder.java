/*
 * Holds one shared UserAgent; creating it loads the saved desktop-mode flag.
 */
package app.media;

public abstract class UserAgentHolder {

    public volatile static UserAgent userAgent = new UserAgent();

}
