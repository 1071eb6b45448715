package app.popular;

/** The popular list's server actions under the name the TV popular screen uses (see api.PopularActions). */
public final class PopularActions extends api.PopularActions {
}
