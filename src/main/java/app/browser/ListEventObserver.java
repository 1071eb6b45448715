/*
 * Handles each value observed for a PopularFragment, and the type given at construction decides
 * how the value is read. With type 0 the value is a DownloadAction. Its actionId selects what
 * happens to the item or option at action.position: open, report, like, share, sort or show a
 * dialog. With any other type the value is a Resource, which switches the fragment's list between
 * the loading, error and content views.
 */
package app.browser;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.core.app.ShareCompat;
import androidx.lifecycle.e0_2;

import com.belvetia.firedown.pro.R;

import java.io.IOException;
import java.util.List;

import app.ui.dialog.AdultContentDialogFragment;
import app.ui.dialog.PopularReportDialog;
import app.ui.dialog.PopularSortDialog;
import app.ui.dialog.PopularSortTimeDialog;
import app.ui.dialog.PopularSortTypeDialog;
import app.ui.dialog.TvBaseDialogFragment;
import app.media.SortSettings;
import app.database.Resource;
import app.popular.PopularActions;
import model.DownloadAction;
import model.PopularItem;
import app.state.LoadStateHelper;

public final class ListEventObserver implements e0_2 {
    public final PopularFragment fragment;
    /**
     * 0 selects action handling; every other value selects resource handling.
     */
    public final int type;

    public ListEventObserver(PopularFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * Values are cast without checks, so the type must match what is observed. For example, a type
     * 0 instance given a Resource throws ClassCastException.
     */
    @Override
    public final void q(Object value) {
        int type = this.type;
        PopularFragment fragment = this.fragment;
        switch (type) {
            case 0:
                DownloadAction action = (DownloadAction) value;
                int id = action.actionId;
                // The adult filter buttons apply the sort at once. Control then runs down the
                // chain below, enters the dialog branch and breaks there without opening a dialog.
                if (id == R.id.button_sort_adult || id == R.id.button_sort_no_adult) {
                    fragment.onSortSelected(action.position);
                }
                if (id == R.id.item_popular_origin) {
                    int position = action.position;
                    String url = ((PopularItem) fragment.adapter.getCurrentList().get(position)).url;
                    String origin = ((PopularItem) fragment.adapter.getCurrentList().get(position)).url;
                    fragment.openUrlInNewTab(url, origin);
                    break;
                } else {
                    TvBaseDialogFragment dialogFragment;
                    // The row position goes into the dialog's arguments under the list position
                    // key.
                    if (id == R.id.item_popular_report) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("com.mom.firedown.keys.list.position", action.position);
                        dialogFragment = new PopularReportDialog();
                        dialogFragment.W(bundle);
                        fragment.showScreen(dialogFragment, false);
                        break;
                    } else {
                        String report;
                        // Each of the five report buttons maps to a fixed label sent along with
                        // the item. For example, button_report_link sends LINK, and OTHER is
                        // reached only by button_report_other.
                        if (id == R.id.button_report_adult || id == R.id.button_report_violence || id == R.id.button_report_copyright || id == R.id.button_report_link || id == R.id.button_report_other) {
                            int position = action.position;
                            if (id == R.id.button_report_adult) {
                                report = "ADULT";
                            } else if (id == R.id.button_report_violence) {
                                report = "VIOLENCE";
                            } else if (id == R.id.button_report_copyright) {
                                report = "COPYRIGHT";
                            } else if (id == R.id.button_report_link) {
                                report = "LINK";
                            } else {
                                report = "OTHER";
                            }
                            PopularItem popularItem = (PopularItem) fragment.adapter.getCurrentList().get(position);
                            PopularActions popularActions = new PopularActions();
                            popularActions.report(popularItem, report);
                            fragment.showSnackbar(R.string.popular_list_report_message, 0, R.color.green_snackbar);
                            break;
                        } else if (id == R.id.item_popular_like) {
                            int position = action.position;
                            PopularItem popularItem = (PopularItem) fragment.adapter.getCurrentList().get(position);
                            PopularActions popularActions = new PopularActions();
                            popularActions.like(popularItem);
                            fragment.showSnackbar(R.string.popular_list_like_message, 0, R.color.green_snackbar);
                            break;
                        } else if (id == R.id.button_sort_group_type) {
                            int sortType = action.position;
                            String mime;
                            switch (sortType) {
                                case 0:
                                    mime = "all";
                                    break;
                                case 1:
                                    mime = "apk";
                                    break;
                                case 2:
                                    mime = "video";
                                    break;
                                case 3:
                                    mime = "audio";
                                    break;
                                case 4:
                                    mime = "documents";
                                    break;
                                case 5:
                                    mime = "torrent";
                                    break;
                                case 6:
                                    mime = "zip";
                                    break;
                                default:
                                    fragment.viewModel.getItems();
                                    return;
                            }
                            SortSettings sortSettings = fragment.viewModel.sortPreferences;
                            sortSettings.mimeSort = mime;
                            SharedPreferences.Editor editor = sortSettings.mPreferences.edit();
                            editor.putString("com.belvetia.firedown.preferences.sort.mime", sortSettings.mimeSort);
                            editor.apply();
                            fragment.viewModel.getItems();
                            break;
                        } else if (id == R.id.item_popular_share) {
                            int position = action.position;
                            PopularItem popularItem = (PopularItem) fragment.adapter.getCurrentList().get(position);
                            ShareCompat.IntentBuilder shareBuilder = new ShareCompat.IntentBuilder(fragment.activity);
                            shareBuilder.setType("text/plain");
                            shareBuilder.setChooserTitle(fragment.r(R.string.share_url));
                            shareBuilder.setText(popularItem.url);
                            shareBuilder.startChooser();
                            break;
                        } else if (id != R.id.button_sort_filedate && id != R.id.button_sort_filetype && id != R.id.button_sort_filesize && id != R.id.button_sort_viewers && id != R.id.button_sort_likes && id != R.id.button_sort_week && id != R.id.button_sort_month && id != R.id.button_sort_year && id != R.id.button_sort_alltime) {
                            if (id == R.id.item_popular_options_sort_holder) {
                                dialogFragment = new PopularSortDialog();
                            } else if (id == R.id.item_popular_options_time_holder) {
                                dialogFragment = new PopularSortTimeDialog();
                            } else if (id == R.id.item_popular_options_type_holder) {
                                dialogFragment = new PopularSortTypeDialog();
                            } else {
                                if (id != R.id.item_popular_options_adult_holder) {
                                    break;
                                }
                                dialogFragment = new AdultContentDialogFragment();
                            }
                            fragment.showScreen(dialogFragment, false);
                            break;
                        } else {
                            fragment.onSortSelected(action.position);
                            break;
                        }
                    }
                }

            // Any non-zero type handles a Resource. Case 0 never falls through here, because each
            // of its paths breaks or returns.
            default:
                Resource resource = (Resource) value;
                List<PopularItem> data = (List<PopularItem>) resource.data;
                // State 1 shows the data, 2 reports an error and 3 shows loading; any other state
                // changes nothing.
                int state = LoadStateHelper.ordinal(resource.status);
                if (state != 1) {
                    if (state != 2) {
                        if (state == 3) {
                            fragment.recyclerView.showLoading();
                        }
                    } else {
                        // IOException errors ask the user to check the connection, and other
                        // errors use the generic message. The error view replaces the list only
                        // when no items are shown, so a failed refresh keeps the old list.
                        int cause = resource.error instanceof IOException ? R.string.error_check_internet_connection : R.string.error_unknown;
                        fragment.showSnackbar(cause, R.drawable.ic_info_24, R.color.pink);
                        if (fragment.adapter.getCurrentList().isEmpty()) {
                            fragment.recyclerView.showError();
                        }
                    }
                } else {
                    // The content view is shown only for a non-empty list, but the data is
                    // submitted in every case, even when it is empty or null.
                    if (data != null && !data.isEmpty()) {
                        fragment.recyclerView.showContent();
                    }
                    fragment.adapter.submitList((List) data);
                }
                break;
        }
    }
}
