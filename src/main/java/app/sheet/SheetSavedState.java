/*
 * Saves a side sheet's state int with the parent saved state and rebuilds it from a Parcel.
 * writeToParcel writes the parent state and then the int, and the Parcel constructor reads the int
 * after its super constructor runs, so these two orders must stay matched.
 */
package app.sheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import androidx.appcompat.widget.n3_2;

import app.state.ParcelState;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SheetSavedState extends ParcelState {

    public final int sheetState;

    public SheetSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        sheetState = source.readInt();
    }

    public SheetSavedState(AbsSavedState superState, SideSheetBehavior behavior) {
        super(superState);
        // Takes behavior.h, the same field the drag callback checks for state 1.
        sheetState = behavior.h;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(superState, flags);
        out.writeInt(this.sheetState);
    }
    public static final Parcelable.Creator<SheetSavedState> CREATOR = new n3_2(10);
}
