// R8 name of androidx.recyclerview.widget.RecyclerView.ViewHolder: maps c() to getAdapterPosition().
package k1;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class v1 extends RecyclerView.ViewHolder {

    public v1(@NonNull View itemView) {
        super(itemView);
    }

    public final int c() {
        return getAdapterPosition();
    }
}
