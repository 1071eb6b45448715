/*
 * Shows an update changelog and installs a downloaded package. The view lists a summary line plus
 * changelog entries parsed from r_2, falling back to the default messages resource when parsing
 * yields none. The collapse button dismisses the dialog. The other button builds an install intent
 * for firedown.apk in the base directory and hands it to X: the intent uses a file provider
 * content uri on Nougat or higher and a plain file uri before that.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.options.UpdateAdapter;

import helpers.AppBootstrap;
import platform.AndroidVersion;
import storage.DatabaseUtils;

import com.belvetia.firedown.App;
import com.belvetia.firedown.GenericFileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class UpdateDialogFragment extends TvBaseDialogFragment implements View.OnClickListener {

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container){
        View view = inflater.inflate(com.belvetia.firedown.pro.R.layout.fragment_dialog_update, container, false);
        // Stays null when r_2 is absent, and parseChangelog then receives that null.
        String changelog = null;
        if(r_2 != null){
            changelog = r_2.getString("com.belvetia.firedown.update.changelog");
        }
        String summary;
        // With r_2, the summary is the install summary formatted with the version name; without
        // it, the install title is shown unformatted.
        if(r_2 != null){
            String versionName = r_2.getString("com.belvetia.firedown.update.name");
            summary = String.format(r(com.belvetia.firedown.pro.R.string.update_service_install_summary), versionName);
        }else{
            summary = r(com.belvetia.firedown.pro.R.string.update_service_install_title);
        }
        String[] defaultMessages = q().getStringArray(com.belvetia.firedown.pro.R.array.update_default);
        ArrayList<String> updateMessages = AppBootstrap.parseChangelog(changelog);
        // Defaults are added only when parsing gives no entries, so the list has items whenever
        // the array resource has items.
        if(updateMessages.isEmpty()){
            updateMessages.addAll(Arrays.asList(defaultMessages));
        }
        RecyclerView recyclerView = view.findViewById(com.belvetia.firedown.pro.R.id.recycler_view);
        recyclerView.setAdapter(new UpdateAdapter(summary, updateMessages));
        View positiveButton = view.findViewById(com.belvetia.firedown.pro.R.id.button);
        View collapseButton = view.findViewById(com.belvetia.firedown.pro.R.id.collapse_button);
        positiveButton.setOnClickListener(this);
        collapseButton.setOnClickListener(this);
        // Focus starts on the install button.
        positiveButton.requestFocus();
        return view;
    }

    public void onClick(View v){
        int id = v.getId();
        if(id == com.belvetia.firedown.pro.R.id.collapse_button){
            this.dismissFragment();
        }else{
            File apkFile = new File(DatabaseUtils.getBaseDirectory(), "firedown.apk");
            Intent intent = new Intent();
            int flags;
            if(AndroidVersion.isNougatOrHigher()){
                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                Context context = App.instance;
                Uri uri = GenericFileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", apkFile);
                intent.setData(uri);
                // The read grant lets the receiving installer open the content uri.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
            }else{
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                // Older releases get a file uri together with the package archive MIME type.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            }
            // setFlags replaces all existing flags, so each branch sets exactly one flag.
            intent.setFlags(flags);
            X(intent);
        }
    }
}
