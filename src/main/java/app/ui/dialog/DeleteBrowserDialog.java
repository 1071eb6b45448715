package app.ui.dialog;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.belvetia.firedown.pro.R;

public class DeleteBrowserDialog extends TvBaseDialogFragment implements View.OnClickListener {

    public DeleteBrowserDialog() {

    }

    @Override
    public View C(LayoutInflater inflater, ViewGroup container) {

        View rootView = inflater.inflate(
                R.layout.fragment_dialog_delete_browser,
                container,
                false);

        View cancelButton = rootView.findViewById(
                R.id.cancel_button);


        View deleteButton = rootView.findViewById(
                R.id.delete_button);

        View collapseButton = rootView.findViewById(
                R.id.collapse_button);


        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        collapseButton.setOnClickListener(this);

        return rootView;
    }

    public final runnables.AppUiRunnable hideRunnable =
            new runnables.AppUiRunnable(29, this);

    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so the
     * dialog must be created on a thread that has one, such as the main thread.
     */
    public final Handler handler = new Handler();

    @Override
    public void O(View rootView) {

        handler.postDelayed(hideRunnable, 50L);
    }

    @Override
    public void I() {

        P = true;

        // Removes hideRunnable if its 50 ms have not yet passed, so it cannot run after this
        // point.
        handler.removeCallbacksAndMessages(null);

        if (tvActivity != null) {

            tvActivity.setSidebarElevated(false);
        }
    }

    @Override
    public void N() {

        P = true;

        handler.removeCallbacksAndMessages(null);

        if (tvActivity != null) {

            tvActivity.setSidebarElevated(false);
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.delete_button) {

            WebStorage.getInstance().deleteAllData();

            // A null callback means the removal result is not reported; flush then writes the
            // cookie store's state to persistent storage.
            CookieManager.getInstance().removeAllCookies(
                    null);

            CookieManager.getInstance().flush();

            // The temporary WebView exists only to reach the cache, form, history and SSL calls;
            // clearCache(true) removes disk files as well, and the view is destroyed right
            // afterwards.
            WebView webView = new WebView(tvActivity);

            webView.clearCache(true);

            webView.clearFormData();

            webView.clearHistory();

            webView.clearSslPreferences();

            webView.destroy();

            tvActivity.showSnackbar(
                    R.string.browser_cache_cleared,
                    R.drawable.ic_info_24,
                    R.color.green_snackbar);
        }

        dismissFragment();
    }
}
