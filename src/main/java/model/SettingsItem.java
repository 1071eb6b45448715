package model;

/** One row of the settings list: its type (0 header, 1 button, 2 switch) and its label. */
public final class SettingsItem {

    public final int type;

    public final String title;

    public SettingsItem(int type, String title) {
        this.type = type;
        this.title = title;
    }
}
