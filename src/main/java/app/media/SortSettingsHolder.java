/*
 * Holds the app-wide SortSettings, built when this class first loads.
 */
package app.media;

public abstract class SortSettingsHolder {
    public static volatile SortSettings settings = new SortSettings();
}
