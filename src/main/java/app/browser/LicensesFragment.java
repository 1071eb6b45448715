/*
 * Shows the bundled license page in a WebView with wide-viewport and overview layout, and hides
 * the progress bar.
 */
package app.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.u_2;

import com.belvetia.firedown.pro.R;

public class LicensesFragment extends u_2 {


    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_licenses, container, false);

        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        WebView webView = view.findViewById(R.id.webview);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl("file:///" + "android_asset/" + "license.html");

        webView.requestFocus();

        return view;
    }

    @Override
    public final void F() {
        P = true;
    }

}
