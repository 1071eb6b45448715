/*
 * Plain holder around a row view, with no bound data and no listeners.
 */
package app.ui.lists;

import android.view.View;

import androidx.annotation.NonNull;

import k1.v1;

public final class EmptyHolder extends v1 {
    public EmptyHolder(@NonNull View itemView) {
        super(itemView);
    }
}
