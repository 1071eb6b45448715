package com.google.android.material.datepicker;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;

import com.belvetia.firedown.phone.fragments.CloudStorageFragmentPhone;
import com.belvetia.firedown.phone.fragments.WebBookmarkFragmentPhone;
import com.belvetia.firedown.pro.R;

import app.model.CloudFile;
import model.DownloadAction;

/**
 * R8 merge of small app callbacks; the kind picks the role and `n` holds its owner:
 * - 14: the system-UI host of an activity's fullscreen controller (n = the app.ui.BaseActivity);
 * - 15: the phone Drive screen's observer of the option sheets' results (n =
 *   CloudStorageFragmentPhone): "show uploads" opens the upload list, "download" downloads the
 *   Drive file at the action's position;
 * - 16: the phone bookmark screen's search box listener (n = WebBookmarkFragmentPhone): the typed
 *   text becomes the bookmark query.
 * (The library kinds of this R8 class are not part of the app.)
 */
public final class i_2 implements Observer<Object>, SearchView.OnQueryTextListener {

    public final int kind;

    public final Object n;

    public i_2(int kind, Object owner) {
        this.kind = kind;
        this.n = owner;
    }

    @Override
    public void onChanged(Object value) {
        if (kind != 15 || !(value instanceof DownloadAction)) {
            return;
        }
        CloudStorageFragmentPhone fragment = (CloudStorageFragmentPhone) n;
        DownloadAction action = (DownloadAction) value;
        if (action.actionId == R.id.item_cloud_show_uploads) {
            fragment.navHostFragment.getNavController().navigate(R.id.action_cloud_to_upload, null, null);
        } else if (action.actionId == R.id.item_cloud_download && fragment.driveAdapter != null
                && action.position >= 0 && action.position < fragment.driveAdapter.getCurrentList().size()) {
            Object entry = fragment.driveAdapter.getCurrentList().get(action.position);
            if (entry instanceof CloudFile) {
                CloudFile file = (CloudFile) entry;
                fragment.startDownload(file.name, file.id);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String text) {
        if (kind != 16) {
            return false;
        }
        WebBookmarkFragmentPhone fragment = (WebBookmarkFragmentPhone) n;
        if (fragment.bookmarkViewModel != null) {
            fragment.bookmarkViewModel.search.query.k(text == null ? "" : text);
        }
        return true;
    }
}
