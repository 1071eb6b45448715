/*
 * Builds the About screen for the TV interface. It inflates the layout, puts the version name into
 * the version text and makes this fragment the click listener for both link rows. A click builds a
 * view or send-to intent from a string resource and starts it. When no app can take that intent, a
 * snackbar with a store-search action appears instead. Once the focus block is lifted, focus goes
 * to the version row.
 */
package app.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import app.task.ClickDispatcher;

public class AboutFragment extends BaseTvFragment implements View.OnClickListener {

    /**
     * Assigned when the layout is inflated; unblockFocus needs it to be non-null.
     */
    public LinearLayout versionHolder;

    /**
     * Holds the last link clicked: "html" for the page link and "mail" for contact. It is written
     * before the intent starts, so it stays set even when starting fails.
     */
    public String linkType;

    public AboutFragment() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public View C(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_settings_about, container, false);
        TextView version = rootView.findViewById(R.id.version_text);
        version.setText(String.format(getString(R.string.settings_version_info), App.getVersionName()));
        versionHolder = rootView.findViewById(R.id.version_holder);
        TextView aboutLinkSolarized = rootView.findViewById(R.id.about_link_solarized);
        TextView aboutLinkContact = rootView.findViewById(R.id.about_link_contact);
        aboutLinkContact.setOnClickListener(this);
        aboutLinkSolarized.setOnClickListener(this);
        return rootView;
    }


    @Override
    public void unblockFocus() {
        setFocusBlocked(false);
        versionHolder.requestFocus();
    }

    @Override
    public void O(View view) {
        unblockFocus();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        try {
            Intent intent;
            if(id == R.id.about_link_solarized) {
                linkType = "html";
                intent = new Intent(Intent.ACTION_VIEW);
            } else if (id == R.id.about_link_contact) {
                linkType = "mail";
                intent = new Intent(Intent.ACTION_SENDTO);
            } else {
                // Clicks from any other view are ignored and no intent is built.
                return;
            }
            // The same id test picks the resource. The contact link gets the mail string for
            // ACTION_SENDTO, and the other link gets the page URL for ACTION_VIEW.
            intent.setData(Uri.parse(getString(id == R.id.about_link_contact ? R.string.settings_contact_mail : R.string.settings_solarized_url)));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // The dispatcher is given this fragment. The snackbar is skipped after detach, because
            // activity is null then.
            ClickDispatcher clickDispatcher = new ClickDispatcher(this);
            if(activity != null) {
                activity.showSnackbarWithAction(R.string.error_file_type_unknown, 0,
                        R.color.green_snackbar, R.string.search_store, clickDispatcher);
            }
        }
    }

}
