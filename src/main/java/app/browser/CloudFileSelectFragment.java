/*
 * Lets the user browse local folders and pick a file. The file is either handed to an upload
 * service along with the cloud folder id and account id from the arguments, or, when cloud_id is
 * -2, opened, installed or browsed locally. B reads the arguments, and C builds a breadcrumb strip
 * and a file list whose taps both come back through onItemMoved. O loads the starting folder, and
 * E drops the view references again. Every navigation step calls viewModel.loadFiles before
 * updating the breadcrumbs, so the list and the breadcrumb path change together.
 */
package app.browser;

import androidx.lifecycle.ViewModelProvider;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.App;
import com.belvetia.firedown.GenericFileProvider;
import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.InstallActivity;

import app.platform.AndroidVersion;

import app.breadcrumbs.Breadcrumb;
import app.breadcrumbs.BreadcrumbAdapter;
import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemInsertListener;
import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ListDividerDecoration;
import org.apache.commons.io.FilenameUtils;
import app.list.CloudUploadAdapter;
import app.media.MimeTypes;
import app.viewmodel2.FileBrowserViewModel;
import app.viewmodel2.ResultViewModel;
import dispatch.TaskDispatcher;
import model.DownloadAction;
import app.model.FileItem;
import app.storage.DatabaseUtils;

import java.io.File;

import androidx.appcompat.content.res.AppCompatResources;
import k1.o1_2;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.core.content.ContextCompat;

/**
 * ItemMoveListener receives taps on breadcrumbs and list rows, and ItemInsertListener receives the
 * permission error button.
 */
public class CloudFileSelectFragment extends BaseTvFragment
        implements ItemMoveListener, ItemInsertListener {

    public RecyclerView breadcrumbsView;
    public FileBrowserViewModel viewModel;
    public CloudUploadAdapter listAdapter;
    public BreadcrumbAdapter breadcrumbAdapter;
    /**
     * downloadPath is the first folder shown. cloudFolderId is only forwarded to the upload
     * service. cloudId is forwarded too, and it also decides between uploading and opening a file.
     */
    public String downloadPath, cloudFolderId;
    /**
     * Scoped to the activity in B, so a value set here stays readable by other fragments of the
     * same activity after this one is popped.
     */
    public ResultViewModel actionViewModel;
    public int cloudId;
    public static final int ZERO = 0;

    /**
     * The same instance is given to breadcrumbAdapter.i in C and to breadcrumbAdapter.j in E.
     */
    public final o1_2 selectionListener = new o1_2(10, this);

    /**
     * Each missing argument falls back on its own: an empty folder id, cloudId -1 (which takes the
     * upload path), and the default download path from DatabaseUtils. This must run before C,
     * which passes cloudId into CloudUploadAdapter.
     */
    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        BaseBundle bundle = r_2;
        actionViewModel = (ResultViewModel) new ViewModelProvider(activity).get(ResultViewModel.class);
        cloudFolderId = bundle != null ? bundle.getString("cloud_folder_id", "") : "";
        cloudId = bundle != null ? bundle.getInt("cloud_id", -1) : -1;
        downloadPath = bundle != null ? bundle.getString("download_path",
                DatabaseUtils.getDefaultDownloadPath()) : DatabaseUtils.getDefaultDownloadPath();
    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_cloud_file_select, container, false);
        breadcrumbsView = view.findViewById(R.id.breadcrumbs_view);
        recyclerView = view.findViewById(R.id.list_recycler_lcee);
        focusConstrainLayout = view.findViewById(R.id.fragment_layout);
        focusRecyclerView = recyclerView.getRecyclerView();
        // Change animations are turned off so breadcrumbs rebuilt for a new path replace the old
        // ones without a cross-fade.
        RecyclerView.ItemAnimator animator = breadcrumbsView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) animator;
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
        breadcrumbAdapter = new BreadcrumbAdapter(new BreadcrumbDiffCallback(0), this);
        breadcrumbAdapter.setInteractive(true);
        breadcrumbAdapter.i(selectionListener);
        // Each breadcrumb separator is the right-arrow icon, inset above and below by
        // breadcrumb_deco_padding.
        ListDividerDecoration decoration = new ListDividerDecoration(activity);
        Drawable breadcrumbDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_right_black_24dp);
        int padding = q().getDimensionPixelSize(R.dimen.breadcrumb_deco_padding);
        InsetDrawable insetDrawable = new InsetDrawable(breadcrumbDrawable, 0, padding, 0, padding);
        decoration.divider = insetDrawable;
        breadcrumbsView.addItemDecoration(decoration);
        breadcrumbsView.setAdapter(breadcrumbAdapter);
        listAdapter = new CloudUploadAdapter(new BreadcrumbDiffCallback(7), this, cloudId);
        focusRecyclerView.setAdapter(listAdapter);
        recyclerView.setCallback(this);
        // Scoped to this fragment rather than the activity, unlike actionViewModel, so listings
        // are not shared with other screens.
        viewModel = (FileBrowserViewModel) new ViewModelProvider(this).get(FileBrowserViewModel.class);
        viewModel.folderCache.e(s(),
                new TaskDispatcher(26, this));
        return view;
    }

    /**
     * The listener, the callback and the adapter are detached while breadcrumbAdapter and the view
     * fields are still set; only then are the view fields nulled. breadcrumbAdapter and viewModel
     * stay set afterwards.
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
     * Re-enables focus, moves it to the file list when the view still exists, and makes
     * breadcrumbs clickable again. The null check covers calls after E.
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
     * Animates from flare_pink to flare_peach over 2000 ms and feeds each value to
     * GradientAnimationListener, together with a linear gradient that starts all grey_light. The
     * color argument is not read.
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
        animation.addUpdateListener(new GradientAnimationListener(this, backgroundGradient, colorZEnd, 0));
        animation.start();
    }

    /**
     * Breadcrumbs accept clicks only while the flag passed here is true.
     */
    @Override
    public final void onFocusBlockChanged(boolean selected) {
        breadcrumbAdapter.setInteractive(selected);
    }

    @Override
    public final void onItemMoved(int adapterPosition, int id) {
        // Negative positions are dropped before the list lookup, where get would throw on them.
        if (adapterPosition < 0) {
            return;
        }
        // A breadcrumb tap loads that crumb's path and hands its position to truncateTo. For
        // example, tapping the crumb at position 1 loads item.path of that crumb and passes 1.
        if (id == R.id.breadcrumb) {
            Breadcrumb item = (Breadcrumb) breadcrumbAdapter.getCurrentList().get(adapterPosition);
            viewModel.loadFiles(item.path);
            breadcrumbAdapter.truncateTo(adapterPosition);
        } else {
            FileItem fileItem = (FileItem) listAdapter.getCurrentList().get(adapterPosition);
            // Both folder mimetypes, empty or not, navigate in place: the list reloads and the
            // breadcrumbs are rebuilt from the full path.
            if (fileItem.mimetype.equals("aaaaa.local-files.folder") || fileItem.mimetype.equals("aaaaa.local-files.folder.empty")) {
                viewModel.loadFiles(fileItem.path);
                breadcrumbAdapter.buildFromPath(fileItem.path);
            } else {
                // -2 marks the local file browser: the file is opened instead of uploaded
                if (cloudId == -2) {
                    String path = fileItem.path;
                    String mimeType = MimeTypes.getMimeType(path);
                    try {
                        Intent intent;
                        // Before Nougat a file Uri is sent with ACTION_VIEW and the
                        // package-archive type. From Nougat on, a file Uri leaving the app throws
                        // FileUriExposedException, so ACTION_INSTALL_PACKAGE gets a content Uri
                        // from the provider whose authority is the package name plus
                        // .fileprovider, with a read grant.
                        if (MimeTypes.isApk(mimeType)) {
                            final File file = new File(path);
                            if (!AndroidVersion.isAtLeastNougat()) {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(file),
                                        "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            } else {
                                intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                Uri uri = GenericFileProvider.getUriForFile(App.instance,
                                        App.instance.getPackageName() + ".fileprovider",
                                        file);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                        } else if (MimeTypes.isBrowsable(mimeType)) {
                            openUrlInNewTab(path, null);
                            return;
                        } else if (MimeTypes.isPackageBundle(mimeType) || MimeTypes.isPackageArchive(mimeType)) {
                            Intent installIntent = new Intent(activity, InstallActivity.class);
                            installIntent.putExtra("download_path", path);
                            X(installIntent);
                            return;
                        } else if (MimeTypes.isFolderType(mimeType)) {
                            File file = new File(path);
                            if (file.isDirectory()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("download_path", path);
                                bundle.putInt("cloud_id", -2);
                                CloudFileSelectFragment browserFragment = new CloudFileSelectFragment();
                                browserFragment.W(bundle);
                                showFragmentDelayed(browserFragment, true, true);
                                return;
                            } else {
                                // A folder type that is not a directory is viewed like any other
                                // file, with the MIME type looked up again from the path.
                                if (!AndroidVersion.isAtLeastNougat()) {
                                    Uri uri = Uri.fromFile(file);
                                    String mime = MimeTypes.getMimeType(path);
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(uri, mime);
                                } else {
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    Uri uri = GenericFileProvider.getUriForFile(App.instance,
                                            App.instance.getPackageName() + ".fileprovider",
                                            file);
                                    String mime = MimeTypes.getMimeType(path);
                                    intent.setDataAndType(uri, mime);
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                            }
                        } else {
                            // All other files are viewed with the type found at the top, and the
                            // Uri kind is chosen by Android version as for APKs.
                            File file = new File(path);
                            if (!AndroidVersion.isAtLeastNougat()) {
                                Uri uri = Uri.fromFile(file);
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(uri, mimeType);
                            } else {
                                intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri = GenericFileProvider.getUriForFile(App.instance,
                                        App.instance.getPackageName() + ".fileprovider",
                                        file);
                                intent.setDataAndType(uri, mimeType);
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                        }
                        // Every branch that reaches this line has set intent; the others returned
                        // early.
                        X(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no app takes the intent, a file without an extension gets a plain
                        // snackbar. A file with one gets a snackbar whose search_store action is
                        // built from that extension; for example, movie.mkv yields mkv.
                        String extension = FilenameUtils.getExtension(path);
                        if (TextUtils.isEmpty(extension)) {
                            showSnackbar(R.string.error_file_type_unknown,
                                    R.drawable.ic_info_24,
                                    R.color.green);
                        } else {
                            androidx.appcompat.widget.c_2 storeAction =
                                    new androidx.appcompat.widget.c_2(activity, extension);
                            if (activity != null) {
                                activity.showSnackbarWithAction(R.string.error_file_type_unknown,
                                        0,
                                        R.color.green_snackbar,
                                        R.string.search_store, storeAction);
                            }
                        }
                    }
                    return;
                }
                // Upload mode: RunnableManager is started as a service with the upload action,
                // both cloud ids, the file path and its MIME type.
                Intent intent = new Intent(activity, RunnableManager.class);
                intent.setAction("com.mom.firedown.upload.start");
                intent.putExtra("cloud_folder_id", cloudFolderId);
                intent.putExtra("cloud_id", cloudId);
                intent.putExtra("cloud_mime", MimeTypes.getMimeType(fileItem.path));
                intent.putExtra("cloud_path", fileItem.path);
                activity.startService(intent);
                // Publishing a DownloadAction with actionId cloud_upload on the activity-scoped
                // model lets observers elsewhere in the activity learn that an upload began.
                DownloadAction action = new DownloadAction();
                action.actionId = R.id.cloud_upload;
                actionViewModel.setItem(action);
                // leave this screen once the upload has been started
                FragmentManager fragmentManager = p();
                fragmentManager.popBackStack();
            }
        }
    }

    /**
     * Swaps do nothing on this screen.
     */
    @Override
    public final void onItemSwapped(int adapterPosition, int id) {
    }

    /**
     * Only error_button is handled. On Android R and later it opens the all-files-access screen
     * for this package; earlier versions open the app's details settings.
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
     * Starts the title animation, loads downloadPath and builds its breadcrumbs, then unblocks
     * focus so the list takes it. The first listing is requested here, not in C.
     */
    @Override
    public final void O(View v) {
        setActivityTitle(R.color.flare_peach);
        viewModel.loadFiles(downloadPath);
        breadcrumbAdapter.buildFromPath(downloadPath);
        unblockFocus();
    }
}
