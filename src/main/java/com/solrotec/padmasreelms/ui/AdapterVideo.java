/*
 * Lists one of three kinds of item in the same row layout: named items (LoginModel.data), chapter
 * items (LoginModel.data2) or videos (VideoModel.data), chosen by which constructor filled its
 * list. Binding and item counts check the video list first, then chapters, then named items. Row
 * taps go to ItemClickListener for the first two kinds and to VideoClickListener for videos. For
 * videos it looks on storage for an encrypted copy of the file and shows a download icon or a
 * progress bar, taking the model's isDownloading flag into account.
 */
package com.solrotec.padmasreelms.ui;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.click_listeners.ItemClickListener;
import com.solrotec.padmasreelms.click_listeners.VideoClickListener;
import com.solrotec.padmasreelms.modelclass.LoginModel;
import com.solrotec.padmasreelms.modelclass.VideoModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class AdapterVideo extends RecyclerView.Adapter<AdapterVideo.ViewHolder> {
    Context mContext;
    /**
     * Each constructor sets exactly one of data, data2 and data3; the others stay null, and those
     * null checks select the mode.
     */
    List<LoginModel.data> data = null;
    List<LoginModel.data2> data2 = null;
    List<VideoModel.data> data3 = null;
    ItemClickListener itemClickListener;
    VideoClickListener videoClickListener;

    /**
     * These pieces build the path checked for a stored encrypted video: dirO + dirType + prefix +
     * video id + "enc.mp4".
     */
    String prefix = "/LMS-0000";
    String dDir = "/.config";
    /**
     * Shared across binds and overwritten with each video's id before its path is built.
     */
    String vId = "";
    String ext = ".mp4";
    String dirO = "/storage/emulated/0";
    String dirType = "/Android/data/com.solrotec.padmasreelms/files/data/user/0/com.solrotec.padmasreelms" + dDir;

    public AdapterVideo(Context mContext, List<LoginModel.data> data, ItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.data = data;
        this.itemClickListener = itemClickListener;
    }
    /**
     * s1 is not read. Without it this constructor would have the same erasure as the first one,
     * since both lists erase to List, and the class would not compile.
     */
    public AdapterVideo(Context mContext, List<LoginModel.data2> data2, ItemClickListener itemClickListener, String s1) {
        this.mContext = mContext;
        this.data2 = data2;
        this.itemClickListener = itemClickListener;
    }
    public AdapterVideo(Context mContext, List<VideoModel.data> data3, VideoClickListener videoClickListener) {
        this.mContext = mContext;
        this.data3 = data3;
        this.videoClickListener = videoClickListener;
    }
    @NonNull
    @Override
    public AdapterVideo.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterVideo.ViewHolder holder, int position) {

        holder.tvListItem.setText("");
        if (data3 != null){
            // While a video downloads, the download icon is hidden and the progress bar is shown.
            // Otherwise the bar is hidden and the icon is decided by the file check below.
            if (data3.get(position).isDownloading){
                holder.ivDownload.setVisibility(View.GONE);
                holder.ivprogressbar.setVisibility(View.VISIBLE);
            }else {
                holder.ivprogressbar.setVisibility(View.GONE);
            }

            holder.tvListItem.setText(data3.get(position).getVideoname());
            // Video rows show the video icon and hide the generic icon and the count badge used by
            // the other modes.
            holder.ivVideo.setVisibility(View.VISIBLE);
            holder.ivIcon.setVisibility(View.GONE);
            holder.ivCount.setVisibility(View.GONE);
            holder.tvCount.setVisibility(View.GONE);
            // Paths and Files from java.nio.file exist only from API 26, so older devices use
            // java.io.File under the external storage root for the same relative path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vId = data3.get(position).getVideo_id();
                // hide the download icon if the encrypted video is already stored
                String path = prefix + vId + "enc.mp4";
                // For video id "7" this checks dirO + dirType + "/LMS-00007enc.mp4".
                final java.nio.file.Path encPath = Paths.get(dirO + dirType + path);
                if (Files.exists(encPath)) {
                    holder.ivDownload.setVisibility(View.GONE);
                }else {
                    // The icon is shown only when the file is missing and no download is running,
                    // so it never appears next to the progress bar.
                    if (!data3.get(position).isDownloading){
                        holder.ivDownload.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                vId = data3.get(position).getVideo_id();
                String path = prefix + vId;

                File root = Environment.getExternalStorageDirectory();
                File encFile = new File(root.getAbsolutePath(), dirType + path + "enc.mp4");

                if (encFile.exists()) {
                    holder.ivDownload.setVisibility(View.GONE);
                    holder.ivprogressbar.setVisibility(View.GONE);
                } else {
                    if (!data3.get(position).isDownloading){
                        holder.ivDownload.setVisibility(View.VISIBLE);
                    }
                    // On this path the progress bar is also set here, visible exactly while
                    // isDownloading is true.
                    holder.ivprogressbar.setVisibility(data3.get(position).isDownloading ? View.VISIBLE : View.GONE);
                }
            }
        }else if (data2 != null){
            if (data2.get(position).isDownloading){
                holder.ivprogressbar.setVisibility(View.VISIBLE);
            }else {
                holder.ivprogressbar.setVisibility(View.GONE);
            }
            // Chapter rows show the chapter and topics on two lines, with t_count in the count
            // badge.
            holder.tvListItem.setText(data2.get(position).getChapter()+ "\n" + data2.get(position).getTopics());
            holder.tvCount.setText(String.valueOf(data2.get(position).getT_count()));
        }else if (data != null){
            if (data.get(position).isDownloading){
                holder.ivprogressbar.setVisibility(View.VISIBLE);
            }else {
                holder.ivprogressbar.setVisibility(View.GONE);
            }
            // Named rows show the name, with t_count in the count badge.
            holder.tvListItem.setText(data.get(position).getName());
            holder.tvCount.setText(String.valueOf(data.get(position).getT_count()));
        }


    }

    @Override
    public int getItemCount() {
        // Same order as binding: data3, then data2, then data. At least one list must be non-null,
        // or data.size() throws.
        if (data3 != null){
            return data3.size();
        }else if (data2 != null){
            return data2.size();
        }else {
            return data.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvListItem;
        TextView tvNoData;
        ConstraintLayout clListMain;
        ImageView ivIcon;
        ImageView ivVideo;
        ImageView ivCount;
        TextView tvCount;
        ImageView ivDownload;
        public ProgressBar ivprogressbar;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvListItem = itemView.findViewById(R.id.tv_list_item);
            tvNoData = itemView.findViewById(R.id.tv_no_data);
            clListMain = itemView.findViewById(R.id.cl_list_main);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            ivVideo = itemView.findViewById(R.id.iv_video);
            ivCount = itemView.findViewById(R.id.iv_count);
            tvCount = itemView.findViewById(R.id.tv_count);
            ivDownload = itemView.findViewById(R.id.iv_download);
            ivprogressbar = itemView.findViewById(R.id.iv_progressbar);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (data != null){
                        itemClickListener.onItemClicked(data.get(getAdapterPosition()), getAdapterPosition());

                    }
                    if (data2 != null){
                        itemClickListener.onItemClicked(data2.get(getAdapterPosition()), getAdapterPosition());

                    }
                    if (data3 != null) {
                        videoClickListener.onItemClicked(data3.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });

            // The icon and progress bar change at once on tap, before the listener runs. Later
            // binds redraw them from isDownloading and the file check.
            ivDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (data3 != null){
                        ivDownload.setVisibility(View.GONE);
                    }
                    ivprogressbar.setVisibility(View.VISIBLE);

                    videoClickListener.onDownloadClicked(data3.get(getAdapterPosition()), getAdapterPosition());
                }
            });

        }
    }
}
