/*
 * Lets the user browse local folders and store one as the download folder in the default shared
 * preferences under the storage key. B reads the current value of that key. C builds the
 * breadcrumb strip and the folder list and starts loading that folder at once, and taps on either
 * list come back through onItemMoved. Navigation always calls viewModel.loadFolders before
 * updating the breadcrumbs. Choosing a writable folder writes the key and pops the screen, so the
 * next opening starts there.
 */
package app.browser;

import androidx.lifecycle.ViewModelProvider;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import app.platform.AndroidVersion;

import app.breadcrumbs.Breadcrumb;
import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.BreadcrumbAdapter;
import app.breadcrumbs.ItemInsertListener;
import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ListDividerDecoration;
import app.list.CloudFolderSelectAdapter;
import app.viewmodel2.FileBrowserViewModel;
import dispatch.TaskDispatcher;
import app.model.FileItem;
import app.storage.DatabaseUtils;
import androidx.preference.PreferenceManager;

import java.io.File;

import androidx.appcompat.content.res.AppCompatResources;
import k1.o1_2;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.core.content.ContextCompat;

public class FolderSelectFragment extends BaseTvFragment implements ItemMoveListener, ItemInsertListener {


    public RecyclerView breadcrumbsView;

    public FileBrowserViewModel viewModel;

    public BreadcrumbAdapter breadcrumbAdapter;

    /**
     * First folder shown. It is read in B and used in C, so B must run first.
     */
    public String storagePath;

    public CloudFolderSelectAdapter listAdapter;


    public static final int ZERO = 0;

    /**
     * The same instance is given to breadcrumbAdapter.i in C and to j in E.
     */
    public final o1_2 selectionListener = new o1_2(11, this);


    /**
     * Falls back to the default download path from DatabaseUtils when the key was never written.
     */
    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        storagePath = preferences.getString("com.belvetia.firedown.preferences.storage",
                DatabaseUtils.getDefaultDownloadPath());
    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        View folderSelectView = inflater.inflate(R.layout.fragment_folder_select, container, false);
        breadcrumbsView = folderSelectView.findViewById(R.id.breadcrumbs_view);
        recyclerView = folderSelectView.findViewById(R.id.list_recycler_lcee);
        focusConstrainLayout = folderSelectView.findViewById(R.id.fragment_layout);
        focusRecyclerView = recyclerView.getRecyclerView();
        // Change animations are off so a rebuilt breadcrumb row does not cross-fade.
        RecyclerView.ItemAnimator animator = breadcrumbsView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) animator;
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
        breadcrumbAdapter = new BreadcrumbAdapter(new BreadcrumbDiffCallback(0), this);
        breadcrumbAdapter.setInteractive(true);
        breadcrumbAdapter.i(selectionListener);
        ListDividerDecoration deco = new ListDividerDecoration(activity);
        Drawable breadcrumbDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_right_black_24dp);
        int size = q().getDimensionPixelSize(R.dimen.breadcrumb_deco_padding);
        InsetDrawable insetDrawable = new InsetDrawable(breadcrumbDrawable, 0, size, 0, size);
        deco.divider = insetDrawable;
        breadcrumbsView.addItemDecoration(deco);
        breadcrumbsView.setAdapter(breadcrumbAdapter);
        listAdapter = new CloudFolderSelectAdapter(new BreadcrumbDiffCallback(7), this);
        focusRecyclerView.setAdapter(listAdapter);
        recyclerView.setCallback(this);
        viewModel = (FileBrowserViewModel) new ViewModelProvider(this).get(FileBrowserViewModel.class);
        viewModel.folderCache.e(s(),
                new TaskDispatcher(27, this));
        // Loading starts before the view is returned, so O has nothing left to load.
        viewModel.loadFolders(storagePath);
        breadcrumbAdapter.buildFromPath(storagePath);
        return folderSelectView;
    }

    /**
     * The listener, the callback and the adapter are detached while the fields are still set; only
     * then are the view fields nulled.
     */
    @Override
    public final void E() {
        P = true;
        breadcrumbAdapter.j(selectionListener);
        breadcrumbsView = null;
        recyclerView.setCallback(null);
        focusRecyclerView.setAdapter(null);
        recyclerView = null;
        focusRecyclerView = null;
        listAdapter = null;
    }

    /**
     * Gives focus back to the list when it still exists and re-enables breadcrumb clicks.
     */
    @Override
    public final void unblockFocus() {
        setFocusBlocked(false);
        if (focusRecyclerView != null) {
            focusRecyclerView.requestFocus();
        }
        breadcrumbAdapter.setInteractive(true);
    }

    /**
     * The same pink-to-peach 2000 ms animation as the file screen, but GradientAnimationListener
     * gets 1 as its last argument. The color argument is not read.
     */
    @Override
    public final void setActivityTitle(int color) {
        int startColor = ContextCompat.getColor(activity, R.color.flare_pink);
        int endColor = ContextCompat.getColor(activity, R.color.flare_peach);
        ValueAnimator animation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        animation.setDuration(2000);
        int colorZEnd = ContextCompat.getColor(activity, R.color.grey_light);
        GradientDrawable backgroundGradient = new GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                new int[]{colorZEnd, colorZEnd, colorZEnd});
        backgroundGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        animation.addUpdateListener(new GradientAnimationListener(this, backgroundGradient, colorZEnd, 1));
        animation.start();
    }

    @Override
    public final void onFocusBlockChanged(boolean selected) {
        breadcrumbAdapter.setInteractive(selected);
    }

    @Override
    public final void onItemMoved(int adapterPosition, int id) {
        // Negative positions are dropped before the list lookup.
        if (adapterPosition < 0) {
            return;
        }
        // A breadcrumb tap reloads that crumb's path and hands its position to truncateTo.
        if (id == R.id.breadcrumb) {
            Breadcrumb item = (Breadcrumb) breadcrumbAdapter.getCurrentList().get(adapterPosition);
            viewModel.loadFolders(item.path);
            breadcrumbAdapter.truncateTo(adapterPosition);
        } else {
            FileItem fileItem = (FileItem) listAdapter.getCurrentList().get(adapterPosition);
            // Both folder types navigate. Rows whose type is none of these and not the select type
            // do nothing.
            if (fileItem.mimetype.equals("aaaaa.local-files.folder") ||
                    fileItem.mimetype.equals("aaaaa.local-files.folder.empty")) {
                viewModel.loadFolders(fileItem.path);
                breadcrumbAdapter.buildFromPath(fileItem.path);
            } else if (fileItem.mimetype.equals("aaaaa.local-files.folder.select")) {
                String path = fileItem.path;
                File folder = new File(path);
                if (!folder.canWrite()) {
                    showSnackbar(R.string.error_opening_file,
                            R.drawable.baseline_error_24,
                            R.color.pink);
                } else {
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the next B already reads this absolute path.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                    editor.putString("com.belvetia.firedown.preferences.storage", folder.getAbsolutePath());
                    editor.apply();
                    // leave this screen once the folder has been stored
                    FragmentManager fragmentManager = p();
                    fragmentManager.popBackStack();
                }

            }
        }
    }

    @Override
    public final void onItemSwapped(int adapterPosition, int id) {
    }

    /**
     * Error button: the all-files-access screen on R and later, the app details settings before
     * that.
     */
    @Override
    public final void onItemInserted(int id) {
        if (id == R.id.error_button) {
            try {
                Intent intent;
                if (AndroidVersion.isAtLeastR()) {
                    intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    Uri uri = Uri.fromParts("package", App.instance.getPackageName(), null);
                    intent.setData(uri);
                } else {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", App.instance.getPackageName(), null);
                    intent.setData(uri);
                }
                X(intent);
            } catch (ActivityNotFoundException ignored) {
                // Some builds, TV ones among them, lack the screen above.
                openAppSettings();
            }
        }
    }

    /**
     * Only animates and unblocks focus; the folder was already loaded in C.
     */
    @Override
    public final void O(View v) {
        setActivityTitle(R.color.flare_peach);
        unblockFocus();
    }

}
