package app.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import app.bootstrap.AppBootstrap;
import app.breadcrumbs.Breadcrumb;
import app.browser.CloudFragment;
import androidx.navigation.NavDestination;
import app.ui.dialog.UpdateDialogFragment;

import com.belvetia.firedown.phone.PhoneActivity;
import com.belvetia.firedown.phone.fragments.CloudStorageFragmentPhone;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

import java.util.ArrayList;

/**
 * One receiver class shared by several owners, chosen by kind: 1 casts target to
 * PhoneActivity, and any other value to TVActivity. A target of the
 * wrong type throws ClassCastException on the first broadcast.
 */
public final class NotificationReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    @Override
    public final void onReceive(Context context, Intent intent) {
        int index;
        switch (kind) {
            // Every kind other than 1 lands here, so target must be a TVActivity.
            default: {
                index = TVActivity.DEFAULT_STATE;
                AppBootstrap.checkIntent(intent);
                String str = intent.getAction();
                TVActivity activity = (TVActivity) target;
                if (str != null && str.equals("com.belvetia.firedown.runnablemanager.receiver")) {
                    // Extra key "7" carries the download count and "8" the upload count. Only one
                    // is applied per broadcast, and "7" wins when both are present. A missing or
                    // negative value reads as -1 and leaves the badge unchanged.
                    if (intent.hasExtra(String.valueOf(7))) {
                        int count = intent.getIntExtra(String.valueOf(7), -1);
                        if (count >= 0) {
                            activity.menuView.setDownloadBadgeCount(count);
                        }
                    } else if (intent.hasExtra(String.valueOf(8))) {
                        int count = intent.getIntExtra(String.valueOf(8), -1);
                        if (count >= 0) {
                            activity.menuView.setUploadBadgeCount(count);
                        }
                        // A change in the upload count reloads the root folder of the visible
                        // cloud fragment. Other fragments are left alone.
                        Fragment fragment = ((TVActivity) target).getSupportFragmentManager().findFragmentById(R.id.content_frame);
                        if (fragment instanceof CloudFragment) {
                            ((CloudFragment) fragment).cloudViewModel.loadFolder("root", "application/vnd.google-apps.folder");
                        }
                    }
                } else if (str != null && str.equals("com.belvetia.firedown.statusservice.receiver")) {
                    boolean update = intent.getBooleanExtra("com.belvetia.firedown.update.available", false);
                    String name = intent.getStringExtra("com.belvetia.firedown.update.name");
                    String changelog = intent.getStringExtra("com.belvetia.firedown.update.changelog");
                    // The dialog appears only when the flag is true. Name and changelog are passed
                    // through as received and may be null.
                    if (update) {
                        Bundle args = new Bundle();
                        args.putString("com.belvetia.firedown.update.name", name);
                        args.putString("com.belvetia.firedown.update.changelog", changelog);
                        UpdateDialogFragment updateDialogFragment = new UpdateDialogFragment();
                        updateDialogFragment.W(args);
                        activity.showSidebarFragment(updateDialogFragment, false);
                    }
                }
                break;
            }
            case 1: {
                String str = intent.getAction();
                // Phone counterpart of the default branch. Same extra keys and same precedence of
                // "7" over "8".
                if (str != null && str.equals("com.belvetia.firedown.runnablemanager.receiver")) {
                    index = PhoneActivity.DEFAULT_STATE;
                    AppBootstrap.checkIntent(intent);
                    if (intent.hasExtra(String.valueOf(7))) {
                        int badgeCount = intent.getIntExtra(String.valueOf(7), -1);
                        if (badgeCount >= 0) {
                            ((PhoneActivity) target).bottomNavigation.setDownloadsBadgeCount(badgeCount);
                        }
                    } else if (intent.hasExtra(String.valueOf(8))) {
                        int badegCount = intent.getIntExtra(String.valueOf(8), -1);
                        if (badegCount >= 0) {
                            ((PhoneActivity) target).bottomNavigation.setUploadsBadgeCount(badegCount);
                        }
                        NavHostFragment fragment = (NavHostFragment) ((PhoneActivity) target).getSupportFragmentManager().findFragmentById(R.id.content_frame);
                        if (fragment != null) {
                            Fragment fragment1 = (Fragment) fragment.getChildFragmentManager().getFragments().get(0);
                            if (fragment1 instanceof CloudStorageFragmentPhone) {
                                CloudStorageFragmentPhone phone = (CloudStorageFragmentPhone) fragment1;
                                phone.folderViewModel.loadFolder("root", "application/vnd.google-apps.folder");
                                String title = phone.getString(R.string.cloud_storage_google_drive);
                                ArrayList<Breadcrumb> list = new ArrayList<>();
                                // The trail is reset to a single root entry so it matches the
                                // folder just reloaded.
                                Breadcrumb breadcrumb = new Breadcrumb();
                                breadcrumb.label = title;
                                // idHash must stay equal to id.hashCode(). Changing the id here
                                // means recomputing the number below.
                                breadcrumb.path = "root";
                                // hash code of "root"
                                breadcrumb.pathHash = 3506402;
                                list.add(breadcrumb);
                                phone.breadcrumbAdapter.submitList(list);
                            }
                        }
                    }
                } else if (str != null && str.equals("com.belvetia.firedown.statusservice.receiver")) {
                    boolean update = intent.getBooleanExtra("com.belvetia.firedown.update.available", false);
                    String name = intent.getStringExtra("com.belvetia.firedown.update.name");
                    index = PhoneActivity.DEFAULT_STATE;
                    if (update) {
                        PhoneActivity activity = (PhoneActivity) target;
                        NavDestination entry = activity.navController.getCurrentDestination();
                        // Skips navigation when the update screen is already current, so repeated
                        // broadcasts do not stack it. A null destination shows nothing.
                        if (entry != null && entry.getId() != R.id.update) {
                            Bundle bundle = new Bundle();
                            bundle.putString("com.belvetia.firedown.update.name", name);
                            activity.navController.navigate(R.id.update, bundle, null);
                        }
                    }
                }
                break;
            }
        }
    }

    public NotificationReceiver(int i, Object o) {
        super();
        this.kind = i;
        this.target = o;
    }
}
