/*
 * Handles drags for a SideSheetBehavior held in sheet, reading its layout numbers through the
 * MultiHolder at sheet.a. Horizontal moves are bounded, vertical moves are pinned to the child's
 * current top, and each position change moves a sibling view's right margin along with the sheet.
 * On release it picks state 3 or 5 and hands that to sheet.t. Capture is refused while sheet.h is
 * 1 and allowed only for the view held by sheet.n.
 */
package app.sheet;

import android.view.View;
import android.view.ViewGroup;

import app.database.DatabaseUtils;
import app.drag.DragCallback;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.Iterator;

public final class SheetDragCallback extends DragCallback {
    public final SideSheetBehavior sheet;

    public SheetDragCallback(SideSheetBehavior sheet) {
        this.sheet = sheet;
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left) {
        // The proposed left goes to DatabaseUtils.clamp with the holder's slide range and sheet.m,
        // and the result becomes the new left.
        return DatabaseUtils.clamp(left, sheet.a.getSlideRange(), sheet.m);
    }

    @Override
    public int clampViewPositionVertical(View child, int top) {
        // Returning the child's own top keeps any vertical part of a drag from moving the sheet.
        return child.getTop();
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        // The drag range is sheet.m, the same value passed as the last bound to the clamp above.
        return sheet.m;
    }

    @Override
    public void onViewDragStateChanged(int state) {
        // When the drag helper reports state 1, 1 is passed to sheet.s only when sheet.g is set.
        if (state == 1) {
            if (sheet.g) {
                sheet.s(1);
            }
        }
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top) {
        // Shift the sibling view's right margin along with the sheet's left edge
        View marginView = sheet.o != null ? (View) sheet.o.get() : null;
        // The sibling comes from the reference in sheet.o; without a reference, a live view or
        // layout params, no margin changes.
        if (marginView != null) {
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) marginView.getLayoutParams();
            if (params != null) {
                MultiHolder holder = sheet.a;
                int sideHiddenStart = changedView.getLeft();
                int sideHiddenEnd = changedView.getRight();
                int layoutMargin = (int) (holder.getInnerOffset());
                // The margin changes only while the left edge is at or before the holder's inner
                // offset: offset 400 and left 350 give a right margin of 50, while with left 450
                // the old margin stays but the params are still set again.
                if (sideHiddenStart <= layoutMargin) {
                    params.rightMargin = layoutMargin - sideHiddenStart;
                }
                marginView.setLayoutParams(params);
            }
        }
        if (!sheet.s.isEmpty()) {
            MultiHolder holder = sheet.a;
            int innerOffset = holder.getInnerOffset();
            int slideRange = holder.getSlideRange();
            Iterator iterator = sheet.s.iterator();
            if (iterator.hasNext()) {
                android.support.v4.media.b_2.o(iterator.next());
                throw null;
            }
        }
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        MultiHolder holder = sheet.a;
        holder.getClass();
        int targetState;
        // Any leftward velocity picks state 3 at once, without looking at the position.
        if (xvel < 0.f) {
            targetState = 3;
        } else {
            float currentPosition = releasedChild.getRight();
            float distanceToExpandedOffset =
                    Math.abs(currentPosition + ((SideSheetBehavior) holder.target).k * xvel);
            if (distanceToExpandedOffset > 0.5F) {
                boolean settleRight = Math.abs(xvel) > Math.abs(yvel) && xvel > 500;
                // A fast rightward settle, or a left edge past the midpoint, hides (5). With offset
                // 400 and range 100 the midpoint is 250.
                if (settleRight || releasedChild.getLeft() > (holder.getInnerOffset() + holder.getSlideRange()) / 2) {
                    targetState = 5;
                } else {
                    targetState = 3;
                }
            } else if (xvel == 0.f || !(Math.abs(xvel) > Math.abs(yvel))) {
                int left = releasedChild.getLeft();
                // The nearer of slide range and inner offset decides: left 120 with range 100 and
                // offset 400 is 20 from the range and 280 from the offset, so state 3.
                if (Math.abs(left - holder.getSlideRange()) < Math.abs(left - holder.getInnerOffset())) {
                    targetState = 3;
                } else {
                    targetState = 5;
                }
            } else {
                // A rightward fling whose horizontal speed beats its vertical speed lands here and
                // picks state 5.
                targetState = 5;
            }
        }


        // The chosen state, the released view and true are passed together to sheet.t.
        sheet.t(targetState, releasedChild, true);
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        if (sheet.h == 1) {
            return false;
        } else {
            // Only the exact view held by sheet.n can be captured, so other children of the same
            // parent are never dragged.
            return sheet.n != null && sheet.n.get() == child;
        }
    }
}
