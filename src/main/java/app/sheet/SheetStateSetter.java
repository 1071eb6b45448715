/*
 * Applies a requested state to a side sheet as a ViewCommand. The passing states 1 and 2 are
 * refused. Without a live child the state goes straight to sheet.s; otherwise a
 * DatabaseTaskRunnable carries it, posted to the child when a layout is pending and the child is
 * laid out, or run at once.
 */
package app.sheet;

import android.view.View;
import android.view.ViewParent;

import app.accessibility.ViewCommand;
import app.color.DatabaseTaskRunnable;
import app.text.LoadStateHelper;
import app.viewcompat.LayoutState;
import app.viewcompat.ViewRegistry;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.WeakHashMap;

public final class SheetStateSetter implements ViewCommand {
    public final SideSheetBehavior sheet;
    public final int state;

    public SheetStateSetter(SideSheetBehavior sheet, int state) {
        this.sheet = sheet;
        this.state = state;
    }

    @Override
    public boolean settle(View view) {
        sheet.getClass();
        int i = state;
        // States 1 and 2 throw an IllegalArgumentException whose message names STATE_DRAGGING or
        // STATE_SETTLING.
        if (i == 1 || i == 2) {
            throw new IllegalArgumentException(
                    LoadStateHelper.concat(new StringBuilder("STATE_"), i == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        }
        if (sheet.n != null && sheet.n.get() != null) {
            View child = (View) sheet.n.get();
            final DatabaseTaskRunnable databaseTaskRunnable = new DatabaseTaskRunnable(sheet, i, 1);
            ViewParent parent = child.getParent();
            boolean retVal = false;
            // Posting puts the runnable on the child's message queue, so the state is applied
            // after the pending layout request rather than in the middle of it.
            if (parent != null && parent.isLayoutRequested()) {
                WeakHashMap views = ViewRegistry.views;
                retVal = LayoutState.isLaidOut(child);
            }
            if (retVal) {
                child.post(databaseTaskRunnable);
            } else {
                databaseTaskRunnable.run();
            }
        } else {
            sheet.s(i);
        }
        // Returns true on every path that does not throw, the direct sheet.s path included.
        return true;
    }
}
