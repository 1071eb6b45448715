package app.ui.dialog;

/**
 * Listener type that SideBar.setOnExpandCollapseListener takes for its expand and collapse.
 */
public interface ExpandCollapseListener {
}
