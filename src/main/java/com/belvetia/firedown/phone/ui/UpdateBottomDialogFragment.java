/*
 * Bottom sheet that announces an app update and starts its installation. onCreateView lists
 * changelog lines taken from the fragment arguments under a title built from the name argument.
 * When the parsed changelog is empty, the update_default array is used instead. The button's
 * onClick hands firedown.apk in the download directory to the system installer, building the
 * intent one of two ways depending on the Android version.
 */
package com.belvetia.firedown.phone.ui;

import android.os.Bundle;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bootstrap.AppBootstrap;

import com.belvetia.firedown.App;
import com.belvetia.firedown.GenericFileProvider;
import com.belvetia.firedown.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.ui.options.UpdateAdapter;

import storage.DatabaseUtils;

import ui.DownloadOptionsSheet;

import version.AndroidVersion;

public class UpdateBottomDialogFragment extends DownloadOptionsSheet implements View.OnClickListener {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_dialog_update, container, false);
        String changeLog = null;
        if (getArguments() != null) {
            // changeLog is passed to parseChangelog below even when it stays null here.
            changeLog = getArguments().getString("com.belvetia.firedown.update.changelog");
        }
        String name;
        if (getArguments() != null) {
            // With arguments, the name argument is formatted into update_service_install_summary;
            // with none, the plain install title is used.
            name = String.format(getString(R.string.update_service_install_summary), getArguments().getString("com.belvetia.firedown.update.name"));
        } else {
            name = getString(R.string.update_service_install_title);
        }
        String[] update_services_available = getResources().getStringArray(R.array.update_default);
        ArrayList<String> mUpdate_services_available = AppBootstrap.parseChangelog(changeLog);
        // An empty parse shows the default lines instead, so the list is only empty if
        // update_default is empty too.
        if (mUpdate_services_available.isEmpty()) {
            mUpdate_services_available.addAll(Arrays.asList(update_services_available));
        }
        RecyclerView mRecyclerView = contentView.findViewById(R.id.recycler_view);
        mRecyclerView.setAdapter(new UpdateAdapter(name, mUpdate_services_available));
        contentView.findViewById(R.id.button).setOnClickListener(this);
        return contentView;
    }


    @Override
    public final void onClick(View view) {
        // The APK is expected under the fixed name firedown.apk in the download directory; the
        // button assumes the download has already been saved there.
        File mFile = new File(DatabaseUtils.getDownloadDir(), "firedown.apk");
        Intent intent;
        int flags;
        // From Nougat on, the APK goes through the "<package>.fileprovider" authority, which must
        // match the manifest, with temporary read access. Older versions get a plain file URI with
        // the package-archive MIME type.
        if (AndroidVersion.isNougatOrHigher()) {
            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            Context context = App.instance;
            Uri apkURI = GenericFileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".fileprovider",
                    mFile);
            intent.setData(apkURI);
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        } else {
            Uri fileUri = Uri.fromFile(mFile);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        // setFlags replaces every flag on the intent, so each branch sets exactly the one it
        // needs: read permission for the content URI, or a new task for the file URI.
        intent.setFlags(flags);
        startActivity(intent);
    }




}
