// R8 name of a class of small Kotlin lambdas merged by kind; the ones the app calls are kept:
// w (a view's parent view), x (the NavController set on a view) and A (the identity indent of
// trimMargin). AppUtils.getNavController walks w and maps x, as Navigation.findNavController does.
package androidx.lifecycle;

import android.view.View;
import android.view.ViewParent;

import androidx.navigation.NavController;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function1;

public final class n0_2 implements Function1<Object, Object> {

    public static final n0_2 w = new n0_2(0);
    public static final n0_2 x = new n0_2(1);
    public static final n0_2 A = new n0_2(2);

    public final int kind;

    public n0_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 0: {
                final ViewParent parent = ((View) value).getParent();
                return parent instanceof View ? parent : null;
            }
            case 1: {
                final Object tag = ((View) value).getTag(androidx.navigation.R.id.nav_controller_view_tag);
                if (tag instanceof WeakReference) {
                    return (NavController) ((WeakReference) tag).get();
                }
                return tag instanceof NavController ? tag : null;
            }
            default:
                return value;
        }
    }
}
