/*
 * Looks up the views of one download row once, so the adapter can fill them directly on each bind.
 * Taps on the row body and on the more-options view go through one shared handler, which passes
 * the value of c() and the tapped view's id to the listener.
 */
package app.ui.options;

import android.view.View;
import android.widget.TextView;

import app.breadcrumbs.ItemMoveListener;
import com.belvetia.firedown.imageloader.CustomNetworkImageView;
import com.belvetia.firedown.pro.R;

import k1.v1;

public final class DownloadItemViewHolder extends v1 implements View.OnClickListener {

    public final CustomNetworkImageView thumbnail;

    public final View downloadMoreView;

    public final TextView fileNameView;

    public final TextView fileUrlView;

    public final TextView infoView;

    public final TextView mimeView;

    public final TextView qualityView;

    public final TextView streamView;

    public final ItemMoveListener listener;

    public DownloadItemViewHolder(View itemView, ItemMoveListener listener) {
        super(itemView);

        this.listener = listener;

        View item = itemView.findViewById(R.id.item);

        this.thumbnail = itemView.findViewById(R.id.image);

        this.downloadMoreView = itemView.findViewById(R.id.item_download_more);

        this.fileNameView = itemView.findViewById(R.id.file_name);

        this.fileUrlView = itemView.findViewById(R.id.file_url);

        this.mimeView = itemView.findViewById(R.id.mime_text);

        this.infoView = itemView.findViewById(R.id.info_view);

        this.qualityView = itemView.findViewById(R.id.info_quality);

        this.streamView = itemView.findViewById(R.id.info_stream);

        // Clips the thumbnail to its view outline, so the image follows the outline's shape
        // instead of drawing past it.
        thumbnail.setClipToOutline(true);

        // Both click targets share onClick, so the listener must use the view id (item versus
        // item_download_more) to know which was tapped.
        downloadMoreView.setOnClickListener(this);

        item.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int pos = c();
        // Without a listener the tap is ignored.
        if (listener != null) {
            listener.onItemMoved(pos, v.getId());
        }
    }

}
