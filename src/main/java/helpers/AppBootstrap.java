package helpers;

/** The app's static helpers under this package's name: see bootstrap.AppBootstrap. */
public class AppBootstrap extends bootstrap.AppBootstrap {
}
