/*
 * Options menu for one result item, built from parallel resource arrays of icons and labels. B
 * reads the item's list position, an error flag and a MIME type from the arguments. C picks one of
 * three array pairs, copies the icon ids into iconResIds and hands both arrays to a DetailsAdapter
 * with this dialog as listener. A row click reaches onItemMoved, which posts a DownloadAction with
 * the row's icon id, the item position and the click code to the activity-scoped ResultViewModel.
 */
package app.ui.dialog;

import androidx.lifecycle.ViewModelProvider;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import app.media.MimeTypes;
import app.viewmodel2.ResultViewModel;
import model.DownloadAction;
import ui.DetailsAdapter;

public class DownloadOptionsDialog extends TvBaseDialogFragment implements View.OnClickListener, ItemMoveListener {

    public int position;

    public String mimeType;

    /**
     * Kept after C so that onItemMoved can map a row position to its icon id; its length equals
     * the chosen icon array's length.
     */
    public int[] iconResIds;

    public boolean isError;

    public ResultViewModel viewModel;

    public DownloadOptionsDialog() {

    }


    @Override
    public void B(Bundle savedInstanceState) {

        super.B(savedInstanceState);

        viewModel =
                (ResultViewModel) new ViewModelProvider(tvActivity).get(
                        ResultViewModel.class);

        position = 0;

        mimeType = "binary/octet-stream";

        var args = r_2;

        if (args != null) {

            position = args.getInt("com.mom.firedown.keys.list.position", 0);

            isError = args.getBoolean("com.mom.firedown.web.error", false);

            // This replaces the default, so if arguments exist but have no MIME key, mimeType
            // becomes null.
            mimeType = args.getString("com.mom.firedown.mimetype");
        }
    }

    @Override
    public View C(LayoutInflater inflater, ViewGroup container) {

        View rootView = inflater.inflate(
                R.layout.fragment_dialog_download_options,
                container,
                false);

        View collapseButton = rootView.findViewById(R.id.collapse_button);

        collapseButton.setOnClickListener(this);

        RecyclerView list = rootView.findViewById(R.id.recycler_view);

        TypedArray iconResId;

        String[] types;

        // The error set is checked first; otherwise a MIME type without thumbnail support selects
        // the no_thumb set, and anything else selects the full set.
        if (isError) {

            iconResId = q().obtainTypedArray(R.array.download_options_error_icon);
            types = q().getStringArray(R.array.download_options_error_type);

        } else if (!MimeTypes.supportsThumbnail(mimeType)) {

            iconResId = q().obtainTypedArray(R.array.download_options_no_thumb_icon);
            types = q().getStringArray(R.array.download_options_no_thumb_type);

        } else {

            iconResId = q().obtainTypedArray(R.array.download_options_icon);
            types = q().getStringArray(R.array.download_options_type);
        }

        iconResIds = new int[iconResId.length()];

        for (int i = 0; i < iconResIds.length; i++) {

            // Any entry that is not a resource reference falls back to the draft icon.
            iconResIds[i] = iconResId.getResourceId(i, R.drawable.ic_draft_24);
        }

        // The TypedArray must be recycled after reading; the ids have already been copied into
        // iconResIds.
        iconResId.recycle();

        list.setAdapter(new DetailsAdapter(types, iconResIds, this, 1));

        collapseButton.requestFocus();

        return rootView;
    }


    @Override
    public void onItemMoved(int position, int code) {

        // Row 4 keeps the dialog open, while every other row dismisses it before the action is
        // posted.
        if (position != 4) {
            dismissFragment();
        }
        DownloadAction item = new DownloadAction();
        item.value = iconResIds[position];
        item.position = this.position;
        item.actionId = code;
        viewModel.setItem(item);
    }

    @Override
    public void onItemSwapped(int position, int code) {

    }
}
