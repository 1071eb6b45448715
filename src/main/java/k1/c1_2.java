// R8 name of androidx.recyclerview.widget.RecyclerView.ItemDecoration: maps a to getItemOffsets, b to onDraw and c to onDrawOver.
package k1;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Each framework callback is sealed as final and forwards to a, b or c, so subclasses change
 * offsets or drawing only through those hooks. A hook left alone calls the framework default,
 * which gives zero offsets and draws nothing. The framework's three-argument onDraw calls the
 * two-argument one overridden here, so b runs on every draw pass.
 */
public abstract class c1_2 extends RecyclerView.ItemDecoration {

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        a(outRect, view, parent, state);
    }

    @Override
    public final void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent) {
        b(c, parent);
    }

    @Override
    public final void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        this.c(c, parent, state);
    }

    public void a(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The super call reaches the framework's own default, not the final override above, so the
        // hook cannot recurse into itself.
        super.getItemOffsets(outRect, view, parent, state);
    }

    public void b(@NonNull Canvas c, @NonNull RecyclerView parent) {
        super.onDraw(c, parent);
    }

    public void c(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
