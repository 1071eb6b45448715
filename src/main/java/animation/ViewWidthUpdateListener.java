package animation;

/**
 * The width animation listener under the name SideBar imports; see listeners.ViewWidthUpdateListener.
 */
public class ViewWidthUpdateListener extends listeners.ViewWidthUpdateListener {

    public ViewWidthUpdateListener(int kind, Object target) {
        super(kind, target);
    }
}
