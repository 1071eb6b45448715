package popular;

/** The popular list's server actions under this package's name (see api.PopularActions). */
public final class PopularActions extends api.PopularActions {
}
