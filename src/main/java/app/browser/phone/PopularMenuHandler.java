/*
 * Observes two streams for the phone popular screen, with the role set by mode. Mode 0 receives a
 * Resource wrapping the popular list, switches the list view between loading, error and content,
 * and submits the data to the adapter. Any other mode receives DownloadAction events whose value
 * is a row position, a sort id or a type index, depending on the action. Row actions look items up
 * in the adapter's current list, so a position must still be in range when its event arrives. Sort
 * actions update SortSettings, then refresh the view model and the sort options row.
 */
package app.browser.phone;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ShareCompat;
import androidx.lifecycle.Observer;

import app.database.Resource;
import app.media.SortSettings;
import app.media.SortSettingsHolder;

import com.belvetia.firedown.phone.fragments.PopularFragmentPhone;
import com.belvetia.firedown.pro.R;

import api.PopularActions;

import model.DownloadAction;
import model.PopularItem;

import state.LoadStateHelper;

import java.io.IOException;
import java.util.List;

/**
 * Mode 0 casts the observed value to a Resource and other modes cast it to a DownloadAction, so
 * observing the wrong stream type throws ClassCastException.
 */
public final class PopularMenuHandler implements Observer {
    public final PopularFragmentPhone fragment;
    public final int mode;

    public PopularMenuHandler(PopularFragmentPhone fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        PopularItem popularItem;
        String lastSort;
        switch (this.mode) {
            case 0:
                Resource resource = (Resource) obj;
                int defaultIndex = PopularFragmentPhone.defaultIndex;
                PopularFragmentPhone popularFragmentPhone = this.fragment;
                popularFragmentPhone.getClass();
                List list = (List) resource.data;
                // Status ordinal 1 submits the data, 2 reports the error and 3 shows loading; any
                // other ordinal leaves the view unchanged.
                int statusOrdinal = LoadStateHelper.ordinal(resource.status);
                if (statusOrdinal != 1) {
                    if (statusOrdinal != 2) {
                        if (statusOrdinal == 3) {
                            popularFragmentPhone.lceeRecyclerView.showLoading();
                        }
                    } else {
                        // An IOException reads as a connectivity problem, and every other error as
                        // unknown.
                        popularFragmentPhone.updatePhoneState(resource.error instanceof IOException ? R.string.error_check_internet_connection : R.string.error_unknown, R.drawable.ic_info_24, R.color.pink);
                        // The error view replaces the list only when popularAdapter.getCurrentList() is empty,
                        // so rows already shown stay visible.
                        if (popularFragmentPhone.popularAdapter.getCurrentList().isEmpty()) {
                            popularFragmentPhone.lceeRecyclerView.showError();
                        }
                    }
                } else {
                    // A null list changes no view state but is still submitted; an empty one shows
                    // the popular-filter empty message.
                    if (list != null) {
                        if (list.isEmpty()) {
                            popularFragmentPhone.lceeRecyclerView.showLoadingDelayed();
                            popularFragmentPhone.lceeRecyclerView.setEmptyText(R.string.empty_list_popular_filter);
                        } else {
                            popularFragmentPhone.lceeRecyclerView.showContent();
                        }
                    }
                    popularFragmentPhone.popularAdapter.submitList(list);
                }
                break;
            default:
                DownloadAction downloadAction = (DownloadAction) obj;
                PopularFragmentPhone popularFragmentPhone2 = this.fragment;
                popularFragmentPhone2.getClass();
                int viewId = downloadAction.actionId;
                // Origin button: value is the row position, and the item's url goes to the browser
                // screen under the open-url key.
                if (viewId == R.id.item_popular_origin) {
                    int position = downloadAction.value;
                    PopularItem popularItem2 = (PopularItem) popularFragmentPhone2.popularAdapter.getCurrentList().get(position);
                    String originUrl = popularItem2.url;
                    String url = popularItem2.url;
                    Bundle bundle = new Bundle();
                    if (TextUtils.isEmpty(originUrl)) {
                        originUrl = url;
                    }
                    bundle.putString("com.mom.firedown.open.url", originUrl);
                    popularFragmentPhone2.navHostFragment.getNavController().navigate(R.id.action_popular_to_browser, bundle, null);
                    break;
                } else if (viewId == R.id.item_popular_report) {
                    Bundle bundle2 = new Bundle();
                    // The report button only opens the report sheet with the row position; the
                    // category buttons handled below read value as that same row position.
                    bundle2.putInt("com.mom.firedown.keys.list.position", downloadAction.value);
                    popularFragmentPhone2.navHostFragment.getNavController().navigate(R.id.popular_bottom_report, bundle2, null);
                    break;
                } else {
                    int messageId;
                    if (viewId != R.id.button_report_adult && viewId != R.id.button_report_violence && viewId != R.id.button_report_copyright && viewId != R.id.button_report_link && viewId != R.id.button_report_other) {
                        if (viewId != R.id.item_popular_like) {
                            if (viewId == R.id.item_popular_share) {
                                // Share sends the item's url as plain text through a chooser and
                                // returns early, so no snackbar state follows.
                                PopularItem popularItem3 = (PopularItem) popularFragmentPhone2.popularAdapter.getCurrentList().get(downloadAction.value);
                                ShareCompat.IntentBuilder shareBuilder = new ShareCompat.IntentBuilder(popularFragmentPhone2.phoneActivity);
                                shareBuilder.setType("text/plain");
                                shareBuilder.setChooserTitle(popularFragmentPhone2.r(R.string.share_url));
                                shareBuilder.setText(popularItem3.url);
                                shareBuilder.startChooser();
                                return;
                            }
                            // The nine plain sort buttons all pass value straight to
                            // applySortOption; only the type group and the two adult buttons need
                            // extra handling here.
                            if (viewId != R.id.button_sort_filedate && viewId != R.id.button_sort_filetype && viewId != R.id.button_sort_filesize && viewId != R.id.button_sort_viewers && viewId != R.id.button_sort_likes && viewId != R.id.button_sort_week && viewId != R.id.button_sort_month && viewId != R.id.button_sort_year && viewId != R.id.button_sort_alltime) {
                                if (viewId == R.id.button_sort_group_type) {
                                    String mimeSort;
                                    // Maps the type-group index to a MIME filter, e.g. 2 selects
                                    // "video" and 6 "zip". An index outside 0 to 6 changes no
                                    // setting but still reloads items and calls
                                    // sortOptionsAdapter.d(1).
                                    switch (downloadAction.value) {
                                        case 0:
                                            mimeSort = "all";
                                            break;
                                        case 1:
                                            mimeSort = "apk";
                                            break;
                                        case 2:
                                            mimeSort = "video";
                                            break;
                                        case 3:
                                            mimeSort = "audio";
                                            break;
                                        case 4:
                                            mimeSort = "documents";
                                            break;
                                        case 5:
                                            mimeSort = "torrent";
                                            break;
                                        case 6:
                                            mimeSort = "zip";
                                            break;
                                        default:
                                            popularFragmentPhone2.popularViewModel.getItems();
                                            popularFragmentPhone2.sortOptionsAdapter.d(1);
                                            return;
                                    }
                                    SortSettings sortSettings = popularFragmentPhone2.popularViewModel.sortPreferences;
                                    sortSettings.mimeSort = mimeSort;
                                    // The filter is kept in the field and persisted; apply updates
                                    // the in-memory preferences at once and writes to disk
                                    // asynchronously.
                                    SharedPreferences.Editor editor = sortSettings.mPreferences.edit();
                                    editor.putString("com.belvetia.firedown.preferences.sort.mime", sortSettings.mimeSort);
                                    editor.apply();
                                    popularFragmentPhone2.popularViewModel.getItems();
                                    // 1 is the row where OptionsAdapter in sort mode shows the
                                    // MIME filter.
                                    popularFragmentPhone2.sortOptionsAdapter.d(1);
                                    return;
                                }
                                if (viewId == R.id.button_sort_no_adult) {
                                    popularFragmentPhone2.applySortOption(R.id.button_sort_no_adult);
                                    int defaultSort = SortSettings.DEFAULT_SORT;
                                    SortSettingsHolder.settings.setExplicitSort("no_adult");
                                    // -1 clears the highlight in the sort options row, while the
                                    // adult branch below highlights row 0, OptionsAdapter's adult
                                    // option.
                                    popularFragmentPhone2.sortOptionsAdapter.k(-1);
                                    return;
                                }
                                if (viewId == R.id.button_sort_adult) {
                                    popularFragmentPhone2.applySortOption(R.id.button_sort_adult);
                                    int defaultSort = SortSettings.DEFAULT_SORT;
                                    SortSettingsHolder.settings.setExplicitSort("adult");
                                    popularFragmentPhone2.sortOptionsAdapter.k(0);
                                }
                                return;
                            }
                            popularFragmentPhone2.applySortOption(downloadAction.value);
                            return;
                        }
                        // Like: value is the row position, and like is called on a fresh
                        // PopularActions before the like message shows.
                        popularItem = (PopularItem) popularFragmentPhone2.popularAdapter.getCurrentList().get(downloadAction.value);
                        new PopularActions().like(popularItem);
                        messageId = R.string.popular_list_like_message;
                    } else {
                        int position = downloadAction.value;
                        // The category comes from the button, e.g. button_report_link gives
                        // "LINK"; button_report_other, the last of the five ids, falls to "OTHER".
                        if (viewId == R.id.button_report_adult) {
                            lastSort = "ADULT";
                        } else if (viewId == R.id.button_report_violence) {
                            lastSort = "VIOLENCE";
                        } else if (viewId == R.id.button_report_copyright) {
                            lastSort = "COPYRIGHT";
                        } else if (viewId == R.id.button_report_link) {
                            lastSort = "LINK";
                        } else {
                            lastSort = "OTHER";
                        }
                        popularItem = (PopularItem) popularFragmentPhone2.popularAdapter.getCurrentList().get(position);
                        new PopularActions().report(popularItem, lastSort);
                        messageId = R.string.popular_list_report_message;
                    }
                    // Like and report both end here with the green snackbar color and icon id 0.
                    popularFragmentPhone2.updatePhoneState(messageId, 0, R.color.green_snackbar);
                }
                break;
        }
    }
}
