package app.sheet;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ShareCompat;
import androidx.lifecycle.e0_2;

import com.belvetia.firedown.phone.fragments.DownloadFragmentPhone;
import com.belvetia.firedown.phone.fragments.WebHistoryFragmentPhone;
import com.belvetia.firedown.pro.R;

import app.browser.BookmarkFragment;
import app.data.WebEntry;
import okhttp3.OkHttpClient;
import app.model.BookmarkEntry;
import model.DownloadAction;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

/**
 * Behavior depends on `type`, and most methods cast `target` to the class their type expects, so
 * calling a method meant for another type throws ClassCastException. Types seen here: 0 side
 * sheet, 4 protobuf output, 12 HTTP client, 16 string array, 17 list, 18 linked set, 7 and 8 task
 * callbacks, 13 download fragment.
 * These are the app's members: type 12 the shared OkHttpClient (getInstance), 13 and 14 the
 * download and history search listeners, and the bookmark list's action observer (q). The
 * library types R8 had merged in with them are app.sheet.LibraryHolder.
 */
public final class MultiHolder implements SearchView.OnQueryTextListener, e0_2 {

    public final int type;

    public Object target;

    /** Type 12's OkHttpClient under the names its callers read; the same object as target. */
    public Object client;

    public Object httpClient;

    /**
     * The second argument is ignored. Only types 12, 17 and 18 create a target here; any other
     * type leaves `target` null until it is assigned later.
     */
    public MultiHolder(int type, int unused) {
        this.type = type;
        if (type != 12) {
            if (type == 17) {
                this.target = new ArrayList();
            } else if (type == 18) {
                this.target = new LinkedHashSet();
            }
        } else {
            // Type 12 builds a client that retries on connection failure, with a 5 second timeout.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.retryOnConnectionFailure(true);
            builder.connectTimeout(5L, TimeUnit.SECONDS);
            builder.addInterceptor(new app.network.ServerSetting());
            this.target = new OkHttpClient(builder);
            this.client = this.target;
            this.httpClient = this.target;
        }
    }

    public MultiHolder(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    public static MultiHolder sInstance = null;

    /**
     * Creates the type 12 holder on the first call and returns that same instance afterwards.
     */
    public static MultiHolder getInstance(){
        if(sInstance == null)
            sInstance = new MultiHolder(12, 0);
        return sInstance;
    }

    @Override
    public final void q(Object obj) {
        // Target must be a BookmarkFragment. Share uses the entry carried in the action, while
        // open and remove look the entry up by position in the adapter's current list, so that
        // position must still be valid.
        DownloadAction action = (DownloadAction) obj;
        int position = action.position;
        if(action.actionId == R.id.item_share){
            WebEntry TaskEntry = action.entry;
            ShareCompat.IntentBuilder sharedIntent = new ShareCompat.IntentBuilder(((BookmarkFragment) this.target).activity);
            sharedIntent.setType("text/plain");
            sharedIntent.setChooserTitle(((BookmarkFragment) this.target).r(R.string.share_url));
            sharedIntent.setText(TaskEntry.url);
            sharedIntent.startChooser();
        } else if(action.actionId == R.id.item_origin){
            BookmarkEntry entry = (BookmarkEntry) ((BookmarkFragment) this.target).adapter.getCurrentList().get(position);
            String url = entry.url;
            ((BookmarkFragment) this.target).openUrlInNewTab(url, null);
        } else if(action.actionId == R.id.item_remove){
            BookmarkEntry entry = (BookmarkEntry) ((BookmarkFragment) this.target).adapter.getCurrentList().get(position);
            ((BookmarkFragment) this.target).viewModel.remove(entry);
        }
    }

    /**
     * onQueryTextChange and onQueryTextSubmit behave the same. Type 13 searches downloads, and
     * every other type filters history, so its target must be a WebHistoryFragmentPhone.
     */
    @Override
    public final boolean onQueryTextChange(String s) {
        switch (this.type) {
            case 13:
                ((DownloadFragmentPhone) target).downloadViewModel.search(s);
                break;
            default:
                ((WebHistoryFragmentPhone) target).historyViewModel.filter.query.update(s);
        }
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String s) {
        switch (this.type) {
            case 13:
                ((DownloadFragmentPhone) target).downloadViewModel.search(s);
                break;
            default:
                ((WebHistoryFragmentPhone) target).historyViewModel.filter.query.update(s);
        }
        return false;
    }

    public final OkHttpClient getList() {
        return (OkHttpClient) this.target;
    }

    /** Type 12's OkHttpClient, as the download tasks ask for it. */
    public final OkHttpClient getClient() {
        return (OkHttpClient) this.target;
    }

    /** Type 12's OkHttpClient, as the Drive client asks for it. */
    public final OkHttpClient getHttpClient() {
        return (OkHttpClient) this.target;
    }

}
