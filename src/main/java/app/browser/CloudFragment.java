/*
 * Shows the signed-in user's cloud drive as a browsable list, or a login list when no access token
 * is stored, and starts downloads, uploads and dialogs from row actions. B gathers the shared
 * objects: a fragment-scoped DriveViewModel, an activity-scoped ResultViewModel, the
 * holder-provided DriveClient and UploadDao, and the default preferences. onCreateView builds
 * three adapters and registers dataObserver, and E unregisters it and drops the views.
 * refreshDriveView picks the adapter by token presence and, when a token exists, requests the root
 * folder. Listings from the request queue fill driveAdapter, and other states go to a
 * TaskDispatcher. Any emission of the ResultViewModel's resultLiveData re-runs refreshDriveView.
 */
package app.browser;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.pro.R;

import k1.o1_2;
import k1.v1;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.database.repository.DriveClient;
import app.database.repository.RecordHolder;
import app.database.repository.UploadDao;
import app.database.repository.WorkerHolder;
import app.list.CloudGdriveAdapter;
import app.list.UploadAdapter;
import app.model.CloudFile;
import app.model.CloudTransfer;
import app.ui.dialog.CloudOptionsDialog;
import app.ui.options.CloudLoginAdapter;
import androidx.preference.PreferenceManager;
import app.viewmodel2.DriveViewModel;
import app.viewmodel2.ResultViewModel;
import app.database.Resource;
import dispatch.TaskDispatcher;
import state.LoadStateHelper;
import java.util.List;

public class CloudFragment extends BaseTvFragment implements View.OnClickListener,
        ItemMoveListener {

    public static final int INITIAL_INDEX = 0;

    /**
     * Taken from the activity's ViewModelProvider, the same scope CloudLoginFragment uses, so both
     * fragments get one instance; its emissions trigger refreshDriveView.
     */
    public ResultViewModel loginViewModel;

    /**
     * Fragment-scoped; sendRequest(id, mimeType) asks for a folder listing, which arrives through
     * getRequestQueue in onViewCreated.
     */
    public DriveViewModel cloudViewModel;

    /**
     * Supplies the access token that decides between the login list and the drive list; onClick
     * clears its tokens for error_button.
     */
    public DriveClient cloudRepository;

    /**
     * Shown in place of driveAdapter when no access token is stored; it is built with this
     * fragment as its listener.
     */
    public CloudLoginAdapter emptyAdapter;

    /**
     * Holds the CloudFile rows of the folder listed last; onItemMoved indexes its current list by
     * position.
     */
    public CloudGdriveAdapter driveAdapter;

    public UploadDao uploadRepository;

    /**
     * Its current list is read by position when an upload's remove action reaches onItemMoved.
     */
    public UploadAdapter uploadAdapter;

    /**
     * Set in both B and onCreateView and nulled in E; holds the drive-added flag, which
     * refreshDriveView keeps in step with token presence.
     */
    public SharedPreferences preferences;

    /**
     * A single instance built with this fragment is registered in onCreateView and has to be
     * unregistered in E before the adapters are dropped.
     */
    public final o1_2 dataObserver = new o1_2(8, this);


    @Override
    public void B(@Nullable Bundle savedInstanceState) {
        super.B(savedInstanceState);
        cloudViewModel = new ViewModelProvider(this).get(DriveViewModel.class);
        // activity must already be set when B runs, because the ResultViewModel scope and the
        // preferences both depend on it.
        loginViewModel = new ViewModelProvider(activity).get(ResultViewModel.class);
        cloudRepository = WorkerHolder.worker;
        uploadRepository = RecordHolder.instance;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_cloud, container, false);

        root.findViewById(R.id.upload_button).setOnClickListener(this);

        recyclerView = root.findViewById(R.id.list_recycler_lcee);

        focusRecyclerView = recyclerView.findViewById(R.id.recycler_view);

        emptyAdapter = new CloudLoginAdapter(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // Only the error state is configured here: its button is hidden and a cloud-off image is
        // shown at reduced alpha.
        recyclerView.setErrorButtonVisibility(View.GONE);
        recyclerView.setErrorImage(R.drawable.ic_cloud_off_24, R.color.grey_dark);
        recyclerView.setErrorImageViewAlpha(0.6f);
        recyclerView.setErrorImageViewDimensions(R.dimen.empty_cloud_image_height, R.dimen.empty_cloud_image_width);

        // Both list adapters take this fragment as item listener, so all their row actions land in
        // onItemMoved, told apart by viewId.
        driveAdapter = new CloudGdriveAdapter(new BreadcrumbDiffCallback(4), this);

        driveAdapter.i(dataObserver);

        uploadAdapter = new UploadAdapter(new BreadcrumbDiffCallback(10), this);

        // uploadAdapter shares the same dataObserver instance; E unregisters it before nulling the
        // adapter.
        uploadAdapter.registerAdapterDataObserver(dataObserver);

        return root;
    }


    @Override
    public void E() {
        super.E();
        driveAdapter.j(dataObserver);
        uploadAdapter.unregisterAdapterDataObserver(dataObserver);
        // The adapter is detached before the view fields are nulled, so the list stops holding a
        // reference to it.
        focusRecyclerView.setAdapter(null);
        recyclerView = null;
        focusRecyclerView = null;
        driveAdapter = null;
        uploadAdapter = null;
        preferences = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        setActivityTitle(R.color.flare_pink);

        cloudViewModel.getRequestQueue().e(s(), e -> {
            // The view model posts a Resource per listing (RequestRunnable). A listed folder
            // replaces the list; its error or the loader go to the dispatcher (kind 24).
            if(LoadStateHelper.ordinal(((Resource) e).status) == 1) {
                if(((Resource) e).data == null) {
                    driveAdapter.submitList(null);
                } else {
                    driveAdapter.submitList((List) ((Resource) e).data);
                }
                if(((Resource) e).data != null && !((List) ((Resource) e).data).isEmpty()) {
                    recyclerView.setHasData(true);
                    recyclerView.showList();
                } else {
                    recyclerView.setEmptyText(R.string.cloud_empty_text);
                    recyclerView.showEmpty();
                }
            }
            else new TaskDispatcher(24, this).onChanged(e);
        });

        // The emitted value is ignored; any emission re-reads the token and rebuilds the view.
        loginViewModel.resultLiveData.e(s(), e -> {
            refreshDriveView();
        });

        // Runs once when the view is created, so the screen matches the stored token before any
        // result arrives.
        refreshDriveView();
    }

    /**
     * Dispatches on the id of the view that fired. A drive row lists a folder, opens the
     * folder-upload picker or downloads the file, and remove deletes the upload record. The login
     * and progress ids push their screens, and item_more opens the options dialog. Only branches
     * that set fragment reach showFragmentDelayed; the rest return.
     */
    @Override
    public void onItemMoved(int position, int viewId) {

        BaseTvFragment fragment;

        if(viewId == R.id.gdrive_item) {
            RecyclerView.ViewHolder viewHolder = focusRecyclerView.findViewHolderForAdapterPosition(position);
            // At position 0 the row may be emptyAdapter's login row, recognised by a
            // cloud_login_button in its view; if no view holder is bound there, the file-row path
            // below runs instead.
            if(position == 0 && viewHolder != null) {
                if(viewHolder.itemView.findViewById(R.id.cloud_login_button) != null) {
                    fragment = new CloudLoginFragment();
                } else {
                    CloudFile cloudFile = (CloudFile) driveAdapter.getCurrentList().get(position);
                    String fileId = cloudFile.id;
                    String mimeType = cloudFile.mimeType;
                    // Plain and empty folders both re-list through sendRequest with their own mime
                    // type, the upload marker opens CloudFileSelectFragment for that folder, and
                    // any other type downloads.
                    if ("application/vnd.google-apps.folder".equals(mimeType)) {
                        cloudViewModel.sendRequest(fileId, mimeType);
                        return;
                    } else if ("application/vnd.google-apps.folder.empty".equals(mimeType)) {
                        cloudViewModel.sendRequest(fileId, mimeType);
                        return;
                    } else if ("application/vnd.google-apps.folder.upload".equals(mimeType)) {
                        fragment = new CloudFileSelectFragment();
                        Bundle args = new Bundle();
                        args.putInt("cloud_id", 16);
                        args.putString("cloud_folder_id", fileId);
                        fragment.W(args);
                    } else {
                        String fileName = cloudFile.name;
                        startDownload(fileName, fileId);
                        return;
                    }
                }

            } else {
                // Same mime-type dispatch as the position-0 case above, for rows that are never
                // the login row.
                CloudFile cloudFile = (CloudFile) driveAdapter.getCurrentList().get(position);
                String fileId = cloudFile.id;
                String mimeType = cloudFile.mimeType;
                if ("application/vnd.google-apps.folder".equals(mimeType)) {
                    cloudViewModel.sendRequest(fileId, mimeType);
                    return;
                } else if ("application/vnd.google-apps.folder.empty".equals(mimeType)) {
                    cloudViewModel.sendRequest(fileId, mimeType);
                    return;
                } else if ("application/vnd.google-apps.folder.upload".equals(mimeType)) {
                    fragment = new CloudFileSelectFragment();
                    Bundle args = new Bundle();
                    args.putInt("cloud_id", 16);
                    args.putString("cloud_folder_id", fileId);
                    fragment.W(args);
                } else {
                    String fileName = cloudFile.name;
                    startDownload(fileName, fileId);
                    return;
                }
            }
        } else if(viewId == R.id.item_upload_remove) {
            // Here position indexes uploadAdapter's list, not driveAdapter's, and the record is
            // deleted through UploadDao directly.
            CloudTransfer file = (CloudTransfer) uploadAdapter.getCurrentList().get(position);
            uploadRepository.deleteUploadRecord(file);
            return;
        } else if(viewId == R.id.cloud_login_button) {
            fragment = new CloudLoginFragment();
        } else if(viewId == R.id.gdrive_item_progress) {
            fragment = new CloudUploadFragment();
        } else if(viewId == R.id.item_more) {
            Bundle args = new Bundle();
            // The dialog receives only the list position under the list-position key, not the file
            // itself.
            args.putInt("com.mom.firedown.keys.list.position", position);
            CloudOptionsDialog cloudOptionsDialog = new CloudOptionsDialog();
            cloudOptionsDialog.W(args);
            showScreen(cloudOptionsDialog, true);
            return;
        } else {
            return;
        }

        showFragmentDelayed(fragment, true, true);

    }

    @Override
    public void L(Bundle outState) {

    }

    @Override
    public void onItemSwapped(int position, int viewId) {

    }

    /**
     * Starts RunnableManager with the start-download action, the file name and a download URL
     * built from the file id with a gdrive: prefix. Nothing happens once activity is null.
     */
    public void startDownload(String fileName, String fileId) {

        if(activity == null)
            return;

        Intent intent = new Intent(activity, RunnableManager.class);

        intent.putExtra("download_name", fileName);

        intent.putExtra("download_url", "gdrive:" + DriveClient.buildDownloadUrl(fileId));

        intent.setAction("com.mom.firedown.download.start");

        activity.startService(intent);

    }

    /**
     * Token presence alone picks the screen. A null or empty token stores false in the drive-added
     * flag and shows emptyAdapter. Otherwise it stores true, shows driveAdapter and requests the
     * root listing, which fills the list through the request-queue observer.
     */
    public void refreshDriveView() {

        focusRecyclerView.setAdapter(driveAdapter);

        if(TextUtils.isEmpty(cloudRepository.getAccessToken())) {
            //Show Login adapter
            preferences.edit().putBoolean("com.belvetia.firedown.preferences.cloud.drive.added", false).apply();
            focusRecyclerView.setAdapter(emptyAdapter);
            focusRecyclerView.requestFocus();
        } else {
            preferences.edit().putBoolean("com.belvetia.firedown.preferences.cloud.drive.added", true).apply();
            focusRecyclerView.setAdapter(driveAdapter);
            focusRecyclerView.requestFocus();
            //Refresh cloud root
            cloudViewModel.sendRequest("root", "application/vnd.google-apps.folder");
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.upload_button) {
            CloudUploadFragment cloudUploadFragment = new CloudUploadFragment();
            showFragmentDelayed(cloudUploadFragment, true, true);
        } else if (id == R.id.error_button) {
            cloudRepository.clearTokens();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("com.belvetia.firedown.preferences.cloud.drive.added", false).apply();
            editor.apply();
            refreshDriveView();
        }
    }
}
