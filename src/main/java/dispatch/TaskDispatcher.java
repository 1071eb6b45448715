/*
 * Routes values emitted by observed LiveData, and search strings, to one of many screens, view
 * models or repositories, chosen by an integer kind fixed at construction. onChanged casts target
 * to the screen type for its kind and updates that screen's loading panel, adapter and messages
 * from the emitted value. apply takes a search string and builds a Room LiveData that re-runs its
 * query whenever its table changes. Both methods only read the two final fields, so one instance
 * can serve repeated emissions. capitalize formats error text for one branch, and sneakyThrow lets
 * apply rethrow checked exceptions without declaring them.
 */
package dispatch;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.belvetia.firedown.database.DownloadDatabase;
import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.phone.fragments.CloudStorageFragmentPhone;
import com.belvetia.firedown.phone.fragments.CloudUploadFragmentPhone;
import com.belvetia.firedown.phone.fragments.FileSelectFragmentPhone;
import com.belvetia.firedown.phone.fragments.FolderSelectFragmentPhone;
import com.belvetia.firedown.phone.ui.BrowserOptionBottomDialogFragment;
import com.belvetia.firedown.phone.ui.LCEERecyclerView;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

import callbacks.SnackbarDismissCallback;

import database.BookmarkListQuery;
import app.database.DownloadDao;
import app.database.FileQueryTask;
import app.database.HistoryListQuery;
import app.database.ListResult;
import app.database.Resource;
import app.database.WebBookmarkDao2;
import app.database.WebHistoryDao;

import androidx.core.graphics.drawable.DrawableCompat;

import items.CloudHeader;
import items.CloudHeaders;
import entity.FileSearchEntity;
import model.SearchItem;

import org.apache.commons.collections4.queue.CircularFifoQueue;
import app.media.SortSettings;

import com.google.android.material.snackbar.Snackbar;

import app.database.repository.BookmarkRepository;
import app.database.repository.HistoryRepository;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.browser.phone.SearchFragment;

import state.LoadStateHelper;

import strings.StringHelper;

import androidx.core.content.res.ResourcesCompat;

import app.browser.BrowserHomeFragment;
import app.browser.CloudFileSelectFragment;
import app.browser.CloudFragment;
import app.browser.CloudUploadFragment;
import app.browser.FolderSelectFragment;
import tvui.TvEntriesFragment;
import tvui.TvItemsFragment;

import app.ui.BaseActivity;

import app.viewmodel2.QueryViewModel;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * One class serves many callback interfaces. kind picks the branch that runs in each method, and
 * target holds the object that branch casts and works on. A kind paired with a target of the wrong
 * type fails with ClassCastException only when the callback fires.
 * These are the app's kinds: the LiveData observers (onChanged: 13, 17-28 and the default, TV
 * entries) and the Room live queries (apply: 14 downloads, 15 bookmarks, default history). The
 * library code R8 had merged in with them is dispatch.LibraryDispatcher.
 */
public final class TaskDispatcher implements Observer {

    /**
     * Set once in the constructor and compared by each switch in onChanged and apply; a value no
     * case matches falls to the default branch, which casts target to TvEntriesFragment in
     * onChanged and to HistoryRepository in apply.
     */
    private final int kind;

    /**
     * The screen, activity, view model or repository the selected branch works on; it is typed as
     * Object, so its real type is checked only by the cast inside that branch.
     */
    private final Object target;

    /**
     * The emitted value's type depends on kind: a Resource wrapper for 17, 19, 20, 24, 26 and 27,
     * a plain List for 18, 21, 23, 25, 28 and the default, a ListResult for 22 and a Boolean for
     * 13.
     */
    @Override
    public void onChanged(Object object) {
        switch (this.kind) {
            case 27: {
                // Kinds 27 and 26 run the same steps, each against its own fragment type.
                FolderSelectFragment folderSelectFragment = (FolderSelectFragment) target;
                Resource resource = (Resource) object;
                // Only resource.data is read here; status and error are ignored, so the outcome
                // rests solely on whether data is null.
                List list = (List) resource.data;
                // Null data is treated as a permission failure. The error panel with its settings
                // button is shown only when listAdapter.getCurrentList().isEmpty() holds, but the message is
                // shown every time.
                if (list == null) {
                    if (folderSelectFragment.listAdapter.getCurrentList().isEmpty()) {
                        folderSelectFragment.recyclerView.setErrorButtonText(R.string.settings_permissions);
                        folderSelectFragment.recyclerView.setErrorText(R.string.permission_denied);
                        folderSelectFragment.recyclerView.showError();
                    }
                    // The message is shown even over a populated list, so every null emission
                    // shows it again.
                    folderSelectFragment.showSnackbar(R.string.permission_denied, R.drawable.ic_info_24, R.color.pink);
                } else {
                    // An empty list does not bring the content panel forward, so whichever panel
                    // was showing stays, yet the adapter still receives the empty list below.
                    if (!list.isEmpty()) {
                        folderSelectFragment.recyclerView.showContent();
                    }
                    // The list reaches the adapter even when empty, replacing any earlier entries
                    // with none.
                    folderSelectFragment.listAdapter.l(list);
                }
                return;
            }
            case 26: {
                // Same handling as kind 27: null data shows the permission error panel only over
                // an empty adapter list and a message every time; otherwise a non-empty list shows
                // content and the list goes to the adapter.
                CloudFileSelectFragment cloudFileSelectFragment = (CloudFileSelectFragment) target;
                Resource resource = (Resource) object;
                List list = (List) resource.data;
                if (list == null) {
                    if (cloudFileSelectFragment.listAdapter.getCurrentList().isEmpty()) {
                        cloudFileSelectFragment.recyclerView.setErrorButtonText(R.string.settings_permissions);
                        cloudFileSelectFragment.recyclerView.setErrorText(R.string.permission_denied);
                        cloudFileSelectFragment.recyclerView.showError();
                    }
                    cloudFileSelectFragment.showSnackbar(R.string.permission_denied, R.drawable.ic_info_24, R.color.pink);
                } else {
                    if (!list.isEmpty()) {
                        cloudFileSelectFragment.recyclerView.showContent();
                    }
                    cloudFileSelectFragment.listAdapter.l(list);
                }
                return;
            }
            case 25: {
                CloudUploadFragment cloudUploadFragment = (CloudUploadFragment) target;
                // This kind receives the plain List, not a Resource wrapper.
                List listItems = (List) object;
                // Only a non-null, non-empty list gets the header, so an empty result stays empty
                // and reaches the empty-panel branch below.
                if (listItems != null && !listItems.isEmpty()) {
                    CloudHeader header = CloudHeaders.HEADER;
                    // The contains check keeps repeated emissions of the same list object from
                    // gaining a second header. The emitted list is changed in place, so any other
                    // holder of this list object also sees the added item. Example: a list of 2
                    // uploads becomes 3 items with the header last.
                    if (!listItems.contains(header)) {
                        listItems.add(header);
                    }
                }

                // Because the header is added only to lists that already had items, this test
                // gives the same answer as before the header step: any upload shows content, while
                // null or empty shows the empty panel.
                if (listItems != null && !listItems.isEmpty()) {
                    cloudUploadFragment.recyclerView.showContent();
                } else {
                    cloudUploadFragment.recyclerView.showEmpty();
                    // Text and colour are set after showEmpty, each time this branch runs.
                    cloudUploadFragment.recyclerView.setEmptyText(R.string.empty_list_uploads);
                    cloudUploadFragment.recyclerView.setEmptyTextColor(R.color.grey_dark);
                }
                // The list goes to submitList as it stands, null included, with the header already
                // appended when there were uploads.
                cloudUploadFragment.uploadAdapter.submitList(listItems);
                return;
            }
            case 24: {
                CloudFragment cloudFragment = (CloudFragment) target;
                Resource resource = (Resource) object;
                // The status decides the path here, unlike kinds 26 and 27, which look only at
                // data.
                List items = (List) resource.data;
                Throwable t;
                int iconId;
                int color = R.color.pink;
                // Branches on the ordinal LoadStateHelper derives from the status; ordinals 1, 2
                // and 3 are handled and any other value changes nothing on screen.
                switch (LoadStateHelper.ordinal(resource.status)) {
                    case 1:
                        // Content is brought forward only for a non-empty list, but the adapter is
                        // handed items whether it is null, empty or full.
                        if (items != null && !items.isEmpty()) {
                            cloudFragment.recyclerView.showContent();
                        }
                        cloudFragment.driveAdapter.l(items);
                        break;
                    case 2:
                        t = resource.error;
                        // The message starts as the fixed unknown-error string and becomes the
                        // throwable's own message when there is one; an UnknownHostException
                        // replaces it with the connection-check string. Example: a throwable with
                        // message "timeout" gives "timeout" and the error icon; a null error keeps
                        // the fixed string.
                        String statusError = cloudFragment.r(R.string.error_unknown);
                        boolean isNetwork = false;
                        if (t != null) {
                            statusError = t.getMessage();
                            isNetwork = t instanceof UnknownHostException;
                            if (isNetwork) {
                                statusError = cloudFragment.r(R.string.error_check_internet_connection);
                            }
                        }
                        // The icon follows the same test: the info icon for UnknownHostException,
                        // the error icon for any other or missing throwable.
                        if (isNetwork) {
                            iconId = R.drawable.ic_info_24;
                        } else {
                            iconId = R.drawable.baseline_error_24;
                        }
                        // With no activity the snackbar is skipped, but the error panel below is
                        // still updated.
                        TVActivity activity = cloudFragment.activity;
                        if (activity != null) {
                            // Builds the snackbar on the activity's root view with a pink
                            // background and white 16sp text, then adds the chosen icon tinted
                            // white to the left of the text.
                            Snackbar snackbar = Snackbar.make(activity.rootView, statusError, Snackbar.LENGTH_LONG);
                            int bgrColor = ResourcesCompat.getColor(activity.getResources(), color, null);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(bgrColor);
                            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.white, null));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            if (iconId != 0) {
                                Drawable icon = ResourcesCompat.getDrawable(activity.getResources(), iconId, null);
                                // getDrawable can return null, and then the text is shown without
                                // an icon.
                                if (icon != null) {
                                    DrawableCompat.setTint(icon, ResourcesCompat.getColor(activity.getResources(), R.color.white, null));
                                    textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                                    textView.setCompoundDrawablePadding(activity.getResources().getDimensionPixelOffset(R.dimen.snack_bar_icon_padding));
                                }
                            }
                            snackbar.addCallback(new SnackbarDismissCallback(activity, 0));
                            snackbar.show();
                        }
                        // The error panel is brought forward only when driveAdapter.getCurrentList().isEmpty()
                        // holds; otherwise only its text changes.
                        cloudFragment.recyclerView.setErrorText(R.string.error_general);
                        // Together with the line above, a failed load over an already filled list
                        // keeps those entries visible and only refreshes the hidden error text.
                        if (cloudFragment.driveAdapter.getCurrentList().isEmpty()) {
                            cloudFragment.recyclerView.showError();
                        }
                        break;
                    case 3:
                        // Ordinal 3 shows the loading panel and leaves the adapter's list
                        // untouched.
                        cloudFragment.recyclerView.showLoading();
                        break;
                }

                return;
            }
            case 23: {
                BrowserHomeFragment browserHome = (BrowserHomeFragment) target;
                List listItems = (List) object;
                // Kind 23 hands the emitted list straight to resultsAdapter, with no panel changes
                // and no null check in this branch.
                browserHome.resultsAdapter.l(listItems);
                return;
            }
            case 22: {
                BrowserOptionBottomDialogFragment browserOptionBottomDialogFragment = (BrowserOptionBottomDialogFragment) target;
                // A null optionResult skips the block below and lands on the fallback.
                ListResult optionResult = (ListResult) object;
                if (optionResult != null) {
                    // data must be a CircularFifoQueue; any other collection type fails this cast
                    // when the callback fires.
                    CircularFifoQueue downloadList = (CircularFifoQueue) optionResult.data;
                    // A non-empty queue turns the panel orange and swaps in the download adapter,
                    // then returns early so the fallback below does not run.
                    if (downloadList != null && !downloadList.isEmpty()) {
                        browserOptionBottomDialogFragment.holderView.setBackgroundResource(R.drawable.background_rounded_orange);
                        browserOptionBottomDialogFragment.recyclerView.setAdapter(browserOptionBottomDialogFragment.adapter);
                        // The queue is copied into a new ArrayList, so the adapter holds its own
                        // list rather than the queue itself.
                        browserOptionBottomDialogFragment.adapter.l(new ArrayList<>(downloadList));
                        return;
                    }
                }
                // Null result, null queue and empty queue all reach this point: black background,
                // optionsList as the adapter, and the download adapter cleared with null.
                browserOptionBottomDialogFragment.holderView.setBackgroundResource(R.drawable.background_rounded_black);
                browserOptionBottomDialogFragment.recyclerView.setAdapter(browserOptionBottomDialogFragment.optionsList);
                browserOptionBottomDialogFragment.adapter.l(null);
                return;
            }
            case 21: {
                SearchFragment searchFragment = (SearchFragment) target;
                List<FileSearchEntity> fileSearchEntities = (List<FileSearchEntity>) object;
                List<SearchItem> searchItems = new ArrayList<>();
                int type;
                // Maps the fragment's searchEngine string to the type stamped on each
                // stored-search suggestion; two engine names get their own values and any other
                // name gets 4.
                switch (searchFragment.searchEngine) {
                    default:
                        type = 4;
                        break;
                    case "Baidu":
                        type = 6;
                        break;
                    case "DuckDuckGo":
                        type = 3;
                        break;
                }
                // A clipboard entry, when present and non-empty, is added first so it heads the
                // suggestions, with type 0 instead of the engine type.
                if (searchFragment.clipboardManager.hasPrimaryClip()) {
                    // Only the first item of the primary clip is read.
                    CharSequence text = searchFragment.clipboardManager.getPrimaryClip().getItemAt(0).getText();
                    if (!TextUtils.isEmpty(text)) {
                        SearchItem searchItem = new SearchItem();
                        searchItem.type = 0;
                        searchItem.text = text.toString();
                        searchItem.subtitle = "";
                        // The id comes from the clip text's hashCode, not from any stored row.
                        searchItem.id = text.hashCode();
                        searchItems.add(searchItem);
                    }
                }
                // Each stored search becomes one suggestion after the clipboard item, in the order
                // of fileSearchEntities, with the entity's uid as its id.
                for (FileSearchEntity entity : fileSearchEntities) {
                    SearchItem searchItem = new SearchItem();
                    searchItem.type = type;
                    searchItem.text = entity.search;
                    searchItem.subtitle = "";
                    searchItem.id = entity.uid;
                    searchItems.add(searchItem);
                }
                // A fresh list is built on every emission, so the suggestions are replaced as a
                // whole each time.
                searchFragment.suggestionAdapter.l(searchItems);
                return;
            }
            case 20: {
                FolderSelectFragmentPhone folderSelectFragmentPhone = (FolderSelectFragmentPhone) target;
                Resource resource = (Resource) object;
                List uploadList = (List) resource.data;
                // Null data with an error shows the error panel when folderAdapter.getCurrentList().isEmpty()
                // holds, and a message otherwise. With that same check true, showEmpty then runs
                // whether or not there was an error.
                if (uploadList == null) {
                    // Null data without an error shows no error panel and no message, only the
                    // empty panel below when the folder list is empty.
                    if (resource.error != null) {
                        if (folderSelectFragmentPhone.folderAdapter.getCurrentList().isEmpty()) {
                            folderSelectFragmentPhone.loading.showError();
                        } else {
                            folderSelectFragmentPhone.showSnackbar(R.string.permission_denied, R.drawable.ic_info_24, R.color.pink);
                        }
                    }
                    if (folderSelectFragmentPhone.folderAdapter.getCurrentList().isEmpty()) {
                        folderSelectFragmentPhone.loading.showEmpty();
                    }
                } else {
                    // Non-null data shows content only when non-empty, and the adapter receives
                    // the list either way.
                    if (!uploadList.isEmpty()) {
                        folderSelectFragmentPhone.loading.showContent();
                    }
                    folderSelectFragmentPhone.folderAdapter.l(uploadList);
                    // breadcrumbAdapter.m runs after each non-null listing reaches the folder
                    // adapter.
                    folderSelectFragmentPhone.breadcrumbAdapter.m();
                }
                return;
            }
            case 19: {
                FileSelectFragmentPhone fileSelectFragmentPhone = (FileSelectFragmentPhone) target;
                Resource resource = (Resource) object;
                int i = FileSelectFragmentPhone.defaultOption;
                List uploadList = (List) resource.data;
                // Same steps as kind 20 on FileSelectFragmentPhone. Example: null data, an error
                // and an empty file list run showError and then showEmpty, so the empty panel is
                // the one shown last.
                if (uploadList == null) {
                    if (resource.error != null) {
                        if (fileSelectFragmentPhone.fileAdapter.getCurrentList().isEmpty()) {
                            fileSelectFragmentPhone.loading.showError();
                        } else {
                            fileSelectFragmentPhone.showSnackbar(R.string.permission_denied, R.drawable.ic_info_24, R.color.pink);
                        }
                    }
                    if (fileSelectFragmentPhone.fileAdapter.getCurrentList().isEmpty()) {
                        fileSelectFragmentPhone.loading.showEmpty();
                    }
                } else {
                    if (!uploadList.isEmpty()) {
                        fileSelectFragmentPhone.loading.showContent();
                    }
                    // This branch uses submitList where kind 20 uses l, then calls
                    // breadcrumbAdapter.m the same way.
                    fileSelectFragmentPhone.fileAdapter.submitList(uploadList);
                    fileSelectFragmentPhone.breadcrumbAdapter.m();
                }
                return;
            }
            case 18: {
                CloudUploadFragmentPhone cloudUploadFragmentPhone = (CloudUploadFragmentPhone) target;
                List uploadList = (List) object;
                // Null and empty lists both show the empty panel; only a list with items shows
                // content.
                if (uploadList != null) {
                    if (!uploadList.isEmpty()) {
                        cloudUploadFragmentPhone.loading.showContent();
                    } else {
                        cloudUploadFragmentPhone.loading.showEmpty();
                    }
                } else {
                    cloudUploadFragmentPhone.loading.showEmpty();
                }
                // The adapter receives the list unchanged, null included.
                cloudUploadFragmentPhone.uploadAdapter.l(uploadList);
                return;
            }
            case 17: {
                CloudStorageFragmentPhone cloudStorageFragmentPhone = (CloudStorageFragmentPhone) target;
                Resource resource = (Resource) object;
                List driveList = (List) resource.data;
                // Same ordinal switch as kind 24, with the fragment's own helpers and
                // lceeRecyclerView.
                switch (LoadStateHelper.ordinal(resource.status)) {
                    case 1:
                        // The adapter is fed before the panel changes, and content shows for any
                        // non-null list, empty included, unlike kind 24, which checks emptiness.
                        cloudStorageFragmentPhone.driveAdapter.l(driveList);
                        if (driveList != null) {
                            cloudStorageFragmentPhone.lceeRecyclerView.showContent();
                        }
                        break;
                    case 2:
                        // The text is derived as in kind 24, but the snackbar always shows the
                        // fixed general-error string; the derived text, capitalized, goes to the
                        // error panel instead.
                        Throwable t = resource.error;
                        String error = cloudStorageFragmentPhone.r(R.string.error_unknown);
                        boolean isNetwork = false;
                        if (t != null) {
                            error = t.getMessage();
                            isNetwork = t instanceof UnknownHostException;
                            if (isNetwork) {
                                error = cloudStorageFragmentPhone.r(R.string.error_check_internet_connection);
                            }
                        }
                        // Example: an UnknownHostException gives the info icon on the snackbar and
                        // the connection-check text on the panel.
                        int iconId = isNetwork ? R.drawable.ic_info_24 : R.drawable.baseline_error_24;
                        cloudStorageFragmentPhone.showSnackbar(R.string.error_general, iconId, R.color.pink);
                        LCEERecyclerView errorView = cloudStorageFragmentPhone.lceeRecyclerView;
                        // Example: a message "token expired" appears on the panel as "Token
                        // expired"; a null message stays null.
                        String errorString = capitalize(error);
                        errorView.setErrorText(errorString);
                        // The error panel is brought forward only over an empty drive list, so
                        // existing entries stay visible after a failed refresh.
                        if (cloudStorageFragmentPhone.driveAdapter.getCurrentList().isEmpty()) {
                            cloudStorageFragmentPhone.lceeRecyclerView.showError();
                        }
                        break;
                    // Ordinal 3 and any unhandled ordinal return before setLoading(false), so only
                    // ordinals 1 and 2 clear the fragment's loading flag.
                    case 3:
                        cloudStorageFragmentPhone.lceeRecyclerView.showLoading();
                        return;
                    default:
                        return;
                }
                cloudStorageFragmentPhone.setLoading(false);
                return;
            }
            case 13: {
                BaseActivity context = (BaseActivity) target;
                Boolean inProgress = (Boolean) object;
                // Only true starts RunnableManager; false does nothing, and unboxing a null
                // Boolean throws NullPointerException.
                if (inProgress) {
                    // startService is called on every true emission, so repeated true values each
                    // send a new start request with this action.
                    Intent ret = new Intent(context, RunnableManager.class);
                    ret.setAction("com.mom.firedown.download.start.unfinished");
                    context.startService(ret);
                }
                return;
            }
            case 28: {
                // Kind 28 runs the same steps as the default branch, on TvItemsFragment.
                TvItemsFragment itemsFragment = (TvItemsFragment) target;
                List list = (List) object;
                if (list != null) {
                    if (!list.isEmpty()) {
                        itemsFragment.loading.showContent();
                    } else {
                        itemsFragment.loading.showEmpty();
                    }
                } else {
                    itemsFragment.loading.showEmpty();
                }
                // The adapter is handed the list even when null.
                itemsFragment.listAdapter.l(list);
                return;
            }
            default: {
                // Any kind not matched above lands here, including 14 and 15, whose targets are
                // repositories or view models, so such an instance used as an observer fails at
                // this cast.
                TvEntriesFragment entriesFragment = (TvEntriesFragment) target;
                List list = (List) object;
                if (list != null) {
                    if (!list.isEmpty()) {
                        entriesFragment.loading.showContent();
                    } else {
                        entriesFragment.loading.showEmpty();
                    }
                } else {
                    entriesFragment.loading.showEmpty();
                }
                entriesFragment.listAdapter.l(list);
                return;
            }
        }
    }

    /**
     * One instance keeps one branch for its whole life, since both fields are final.
     */
    public TaskDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Upper-cases the first code point, leaving null or empty text unchanged.
    private static String capitalize(String message) {
        // A null message gives len 0, so neither codePointAt nor the array is reached.
        int len = message == null ? 0 : message.length();
        if (len != 0) {
            int cp = message.codePointAt(0);
            // toTitleCase is used, so letters with a distinct title-case form take that form
            // rather than the plain upper case.
            int tcp = Character.toTitleCase(cp);
            // When the first code point already equals its title case, such as in "Error" or
            // "404", the original string object is returned with no copy.
            if (cp != tcp) {
                // The array is sized by char length, which is never less than the number of code
                // points, so it cannot overflow; count records how many slots are filled.
                int[] codePoints = new int[len];
                codePoints[0] = tcp;
                int count = 1;
                // charCount is 2 for a surrogate pair, so offset steps over both chars of a
                // supplementary character, and the next read starts on a whole code point.
                int offset = Character.charCount(cp);
                while (offset < len) {
                    int next = message.codePointAt(offset);
                    codePoints[count] = next;
                    offset += Character.charCount(next);
                    count++;
                }
                // Example: "error" has first code point "e", whose title case is "E"; the loop
                // copies "r", "r", "o", "r", count ends at 5 and the result is "Error".
                return new String(codePoints, 0, count);
            }
        }
        return message;
    }

    /**
     * Function applied per kind. The branches that build live queries return LiveData objects
     * that re-run when their table changes.
     */
    @SuppressWarnings("unchecked")
    public Object apply(Object o) {
        // Any throwable from a branch, checked or not, goes to sneakyThrow, which rethrows it
        // unchanged; the throw keyword here only satisfies the compiler, since sneakyThrow cannot
        // return normally.
        try {
            switch (this.kind) {
                case 14: {
                    // Kind 14 reads the filter and sort mode from the view model's preferences on
                    // each call, so a changed preference takes effect on the next search string.
                    QueryViewModel queryViewModel = (QueryViewModel) target;
                    String search = (String) o;
                    SortSettings preferences = queryViewModel.preferences;
                    // The filter string picks the MIME condition; a filter no case names falls to
                    // the default query, which has no MIME condition.
                    String filter = preferences.defaultFilter;
                    // sort is bound into the three ORDER BY placeholders; each CASE yields a value
                    // only when sort equals its number, so 0 orders by file_date, 1 by file_size
                    // and 2 by file_name, all descending. Example: sort 1 leaves the first and
                    // third CASE null for every row, so file_size DESC decides the order. Any
                    // other value leaves every CASE null and applies no ordering.
                    int sort = preferences.getLocalMode();
                    DownloadDatabase database = queryViewModel.repository.database;
                    LiveData ret;
                    switch (filter) {
                        case "images": {
                            // Null or empty search becomes "", so the pattern is "%%", which
                            // matches every non-null file_name. Example: search "cat" gives
                            // "%cat%".
                            String text = TextUtils.isEmpty(search) ? "" : search;
                            DownloadDao dao = database.downloadDao();
                            String pattern = "%" + text + "%";
                            // The 4 is the placeholder count: one LIKE pattern and three sort
                            // bindings.
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                                    "SELECT * FROM download WHERE file_name LIKE ? AND file_mime_type LIKE '%image%' ORDER BY CASE WHEN ? = 0 THEN file_date END DESC,         CASE WHEN ? = 1 THEN file_size END DESC,         CASE WHEN ? = 2 THEN file_name END DESC ", 4);
                            if (pattern == null) {
                                query.bindNull(1);
                            } else {
                                query.bindString(1, pattern);
                            }
                            long sortMode = sort;
                            query.bindLong(2, sortMode);
                            query.bindLong(3, sortMode);
                            query.bindLong(4, sortMode);
                            // createLiveData watches the download table, so any write to it
                            // re-runs FileQueryTask and emits a fresh result; the integer passed
                            // to FileQueryTask differs for each filter.
                            ret = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"download"}, new FileQueryTask(dao, query, 3));
                            break;
                        }
                        case "torrent": {
                            String text = TextUtils.isEmpty(search) ? "" : search;
                            DownloadDao dao = database.downloadDao();
                            String pattern = "%" + text + "%";
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                                    "SELECT * FROM download WHERE file_name LIKE ? AND file_mime_type LIKE '%torrent%' ORDER BY CASE WHEN ? = 0 THEN file_date END DESC,         CASE WHEN ? = 1 THEN file_size END DESC,         CASE WHEN ? = 2 THEN file_name END DESC ", 4);
                            if (pattern == null) {
                                query.bindNull(1);
                            } else {
                                query.bindString(1, pattern);
                            }
                            long sortMode = sort;
                            query.bindLong(2, sortMode);
                            query.bindLong(3, sortMode);
                            query.bindLong(4, sortMode);
                            ret = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"download"}, new FileQueryTask(dao, query, 0));
                            break;
                        }
                        // The apk filter accepts either of two MIME substrings.
                        case "apk": {
                            String text = TextUtils.isEmpty(search) ? "" : search;
                            DownloadDao dao = database.downloadDao();
                            String pattern = "%" + text + "%";
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                                    "SELECT * FROM download WHERE file_name LIKE ? AND (file_mime_type LIKE '%package-archive%' OR file_mime_type LIKE '%apkm%')  ORDER BY CASE WHEN ? = 0 THEN file_date END DESC,         CASE WHEN ? = 1 THEN file_size END DESC,         CASE WHEN ? = 2 THEN file_name END DESC ", 4);
                            if (pattern == null) {
                                query.bindNull(1);
                            } else {
                                query.bindString(1, pattern);
                            }
                            long sortMode = sort;
                            query.bindLong(2, sortMode);
                            query.bindLong(3, sortMode);
                            query.bindLong(4, sortMode);
                            ret = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"download"}, new FileQueryTask(dao, query, 7));
                            break;
                        }
                        // The zip filter ORs six MIME substrings.
                        case "zip": {
                            String text = TextUtils.isEmpty(search) ? "" : search;
                            DownloadDao dao = database.downloadDao();
                            String pattern = "%" + text + "%";
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                                    "SELECT * FROM download WHERE file_name LIKE ? AND (file_mime_type LIKE '%compressed%' OR file_mime_type LIKE '%zip%' OR file_mime_type LIKE '%rar%'OR file_mime_type LIKE '%gzip%' OR file_mime_type LIKE '%application/x-xz%' OR file_mime_type LIKE '%application/tar%') ORDER BY CASE WHEN ? = 0 THEN file_date END DESC,         CASE WHEN ? = 1 THEN file_size END DESC,         CASE WHEN ? = 2 THEN file_name END DESC ", 4);
                            if (pattern == null) {
                                query.bindNull(1);
                            } else {
                                query.bindString(1, pattern);
                            }
                            long sortMode = sort;
                            query.bindLong(2, sortMode);
                            query.bindLong(3, sortMode);
                            query.bindLong(4, sortMode);
                            ret = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"download"}, new FileQueryTask(dao, query, 1));
                            break;
                        }
                        case "audio": {
                            String text = TextUtils.isEmpty(search) ? "" : search;
                            DownloadDao dao = database.downloadDao();
                            String pattern = "%" + text + "%";
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                                    "SELECT * FROM download WHERE file_name LIKE ? AND file_mime_type LIKE '%audio%'  ORDER BY CASE WHEN ? = 0 THEN file_date END DESC,         CASE WHEN ? = 1 THEN file_size END DESC,         CASE WHEN ? = 2 THEN file_name END DESC ", 4);
                            if (pattern == null) {
                                query.bindNull(1);
                            } else {
                                query.bindString(1, pattern);
                            }
                            long sortMode = sort;
                            query.bindLong(2, sortMode);
                            query.bindLong(3, sortMode);
                            query.bindLong(4, sortMode);
                            ret = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"download"}, new FileQueryTask(dao, query, 6));
                            break;
                        }
                        case "video": {
                            String text = TextUtils.isEmpty(search) ? "" : search;
                            DownloadDao dao = database.downloadDao();
                            String pattern = "%" + text + "%";
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                                    "SELECT * FROM download WHERE file_name LIKE ? AND file_mime_type LIKE '%video%'  ORDER BY CASE WHEN ? = 0 THEN file_date END DESC,         CASE WHEN ? = 1 THEN file_size END DESC,         CASE WHEN ? = 2 THEN file_name END DESC ", 4);
                            if (pattern == null) {
                                query.bindNull(1);
                            } else {
                                query.bindString(1, pattern);
                            }
                            long sortMode = sort;
                            query.bindLong(2, sortMode);
                            query.bindLong(3, sortMode);
                            query.bindLong(4, sortMode);
                            ret = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"download"}, new FileQueryTask(dao, query, 5));
                            break;
                        }
                        // The documents filter ORs nine MIME substrings; a row that meets several
                        // of them still appears once, since WHERE only filters rows.
                        case "documents": {
                            String text = TextUtils.isEmpty(search) ? "" : search;
                            DownloadDao dao = database.downloadDao();
                            String pattern = "%" + text + "%";
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                                    "SELECT * FROM download WHERE file_name LIKE ? AND (file_mime_type LIKE '%text%' OR file_mime_type LIKE '%csv%' OR file_mime_type LIKE '%pdf%'OR file_mime_type LIKE '%msword%' OR file_mime_type LIKE '%html%' OR file_mime_type LIKE '%openxmlformats%' OR file_mime_type LIKE '%officedocument%' OR file_mime_type LIKE '%vnd.ms%' OR file_mime_type LIKE '%xml%') ORDER BY CASE WHEN ? = 0 THEN file_date END DESC,         CASE WHEN ? = 1 THEN file_size END DESC,         CASE WHEN ? = 2 THEN file_name END DESC ", 4);
                            if (pattern == null) {
                                query.bindNull(1);
                            } else {
                                query.bindString(1, pattern);
                            }
                            long sortMode = sort;
                            query.bindLong(2, sortMode);
                            query.bindLong(3, sortMode);
                            query.bindLong(4, sortMode);
                            ret = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"download"}, new FileQueryTask(dao, query, 2));
                            break;
                        }
                        // Same pattern and sort bindings as the filters above, over all downloads.
                        default: {
                            String text = TextUtils.isEmpty(search) ? "" : search;
                            DownloadDao dao = database.downloadDao();
                            String pattern = "%" + text + "%";
                            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                                    "SELECT * FROM download WHERE file_name LIKE ? ORDER BY CASE WHEN ? = 0 THEN file_date END DESC,         CASE WHEN ? = 1 THEN file_size END DESC,         CASE WHEN ? = 2 THEN file_name END DESC ", 4);
                            if (pattern == null) {
                                query.bindNull(1);
                            } else {
                                query.bindString(1, pattern);
                            }
                            long sortMode = sort;
                            query.bindLong(2, sortMode);
                            query.bindLong(3, sortMode);
                            query.bindLong(4, sortMode);
                            ret = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"download"}, new FileQueryTask(dao, query, 4));
                            break;
                        }
                    }
                    // The LiveData is returned without running the query; Room runs it once the
                    // LiveData gains an active observer.
                    return ret;
                }
                case 15: {
                    BookmarkRepository bookmarkRepository = (BookmarkRepository) target;
                    String search = (String) o;
                    // Null and empty search take the same path.
                    boolean empty = TextUtils.isEmpty(search);
                    WebBookmarkDao2 dao = bookmarkRepository.database.webBookmarkDao();
                    LiveData bookmarks;
                    if (empty) {
                        // With no search text, the DAO's own getBookmarks(-1) supplies the
                        // LiveData instead of a LIKE query.
                        bookmarks = dao.getBookmarks(-1);
                    } else {
                        // The search text is wrapped in % and matched against file_url anywhere in
                        // the string. Example: "news" gives "%news%".
                        String pattern = "%" + search + "%";
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM webbookmark WHERE file_url LIKE ?", 1);
                        if (pattern == null) {
                            query.bindNull(1);
                        } else {
                            query.bindString(1, pattern);
                        }
                        // Watches the webbookmark table, so adding or removing a bookmark re-runs
                        // the query for the same search text.
                        bookmarks = ((RoomDatabase) dao.db).getInvalidationTracker().createLiveData(new String[]{"webbookmark"}, new BookmarkListQuery(dao, query, 1));
                    }
                    return bookmarks;
                }
                default: {
                    // The default kind mirrors kind 15 for browser history.
                    HistoryRepository historyRepository = (HistoryRepository) target;
                    String search = (String) o;
                    boolean empty = TextUtils.isEmpty(search);
                    WebHistoryDao dao = historyRepository.database.webHistoryDao();
                    LiveData history;
                    if (empty) {
                        // With no search text, the DAO's queryHistory(-1) supplies the LiveData.
                        history = dao.queryHistory(-1);
                    } else {
                        String pattern = "%" + search + "%";
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM webhistory WHERE file_url LIKE ?", 1);
                        if (pattern == null) {
                            query.bindNull(1);
                        } else {
                            query.bindString(1, pattern);
                        }
                        // This DAO exposes its database as dao.database rather than dao.db; the
                        // query re-runs whenever the webhistory table changes.
                        history = ((RoomDatabase) dao.database).getInvalidationTracker().createLiveData(new String[]{"webhistory"}, new HistoryListQuery(dao, query, 1));
                    }
                    return history;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, checked ones included.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so callers need no throws clause;
        // the cast is erased at runtime, so the original exception object reaches the caller with
        // its own type and stack trace.
        throw (T) thrown;
    }

}
