/*
 * Lists cloud upload records and turns row actions into service intents or a repository check.
 * onCreateView builds the adapter, registers dataObserver and observes the UploadViewModel's
 * uploads through a TaskDispatcher of kind 25, and E unregisters the observer and drops the views.
 * The remove button sends a cancel or delete intent to RunnableManager. B must set
 * uploadRepository before a row is tapped.
 */
package app.browser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.pro.R;

import k1.o1_2;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.database.repository.RecordHolder;
import app.database.repository.UploadDao;
import app.list.UploadAdapter;
import app.model.CloudTransfer;
import app.viewmodel2.UploadViewModel;

public class CloudUploadFragment extends BaseTvFragment implements ItemMoveListener {

    public static final int DEFAULT_INDEX = 0;

    public UploadDao uploadRepository;

    public UploadAdapter uploadAdapter;

    /**
     * Registered on uploadAdapter in onCreateView and unregistered in E before the adapter is
     * nulled.
     */
    public final o1_2 dataObserver = new o1_2(9, this);

    @Override
    public void B(@Nullable Bundle savedInstanceState) {
        super.B(savedInstanceState);
        uploadRepository = RecordHolder.instance;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_cloud_upload, container, false);

        recyclerView = root.findViewById(R.id.list_recycler_lcee);

        recyclerView.setEmptyImage(R.drawable.ill_drive, 0);

        focusRecyclerView = recyclerView.findViewById(R.id.recycler_view);

        // Fetched here rather than in B and kept only as a local; the dispatcher registered below
        // is what consumes getUploads.
        UploadViewModel uploadViewModel = new ViewModelProvider(this).get(UploadViewModel.class);

        uploadAdapter = new UploadAdapter(new BreadcrumbDiffCallback(10), this);
        uploadAdapter.registerAdapterDataObserver(dataObserver);
        focusRecyclerView.setAdapter(uploadAdapter);

        uploadViewModel.getUploads().observe(s(), new dispatch.TaskDispatcher(25, this));

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        focusRecyclerView.requestFocus();
    }

    @Override
    public void E() {
        super.E();
        uploadAdapter.unregisterAdapterDataObserver(dataObserver);
        focusRecyclerView.setAdapter(null);
        recyclerView = null;
        focusRecyclerView = null;
        uploadAdapter = null;
    }

    @Override
    public void onItemMoved(int position, int viewId) {

        if(viewId == R.id.item_upload_remove) {

            CloudTransfer cloudTransfer = (CloudTransfer) uploadAdapter.getCurrentList().get(position);

            String actionString;

            // Status 0 maps to the cancel action and every other status to delete; example: a
            // record with fileStatus 2 is sent as delete.
            if (cloudTransfer.fileStatus == 0) {
                actionString = "com.mom.firedown.upload.cancel";
            } else {
                actionString = "com.mom.firedown.upload.delete";
            }

            if("com.mom.firedown.upload.start".equals(actionString)) {
                if(TextUtils.isEmpty(cloudTransfer.fileUrl))
                    return;
            }

            if(activity == null)
                return;

            Intent intent = new Intent(activity, RunnableManager.class);
            // The whole CloudTransfer travels as the upload_id extra, so its type must fit one of
            // Intent's putExtra overloads.
            intent.putExtra("upload_id", cloudTransfer);
            intent.setAction(actionString);
            activity.startService(intent);
        } else if (viewId == R.id.item) {

            CloudTransfer cloudTransfer = (CloudTransfer) uploadAdapter.getCurrentList().get(position);

            // A row tap acts only when fileStatus is 3; any other status is ignored.
            if(cloudTransfer.fileStatus == 3) {
                uploadRepository.uploadCheck();
            }

        }

    }

    @Override
    public void onItemSwapped(int position, int viewId) {
    }

}
