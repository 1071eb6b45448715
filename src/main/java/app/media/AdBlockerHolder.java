/*
 * Holds one shared AdBlocker, built when this class first loads.
 */
package app.media;

public abstract class AdBlockerHolder {

    public volatile static AdBlocker adBlocker = new AdBlocker();

}
