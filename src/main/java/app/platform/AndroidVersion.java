package app.platform;

/** The platform-version checks under this package's name: see util.AndroidVersion. */
public class AndroidVersion extends util.AndroidVersion {
}
