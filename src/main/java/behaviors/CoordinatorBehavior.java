package behaviors;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A CoordinatorLayout.Behavior whose subclasses answer dependsOn / onDependencyChanged (the
 * layoutDependsOn / onDependentViewChanged pair without the parent or with it). By default a view
 * depends on nothing.
 */
public class CoordinatorBehavior extends CoordinatorLayout.Behavior<View> {

    public final int kind;

    public CoordinatorBehavior() {
        this(0);
    }

    public CoordinatorBehavior(int kind) {
        this.kind = kind;
    }

    public boolean dependsOn(View child, View dependency) {
        return false;
    }

    public boolean onDependencyChanged(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    @Override
    public final boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependsOn(child, dependency);
    }

    @Override
    public final boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return onDependencyChanged(parent, child, dependency);
    }
}
