/*
 * Shows one of three lists in the shared listview row: plain named items, chapters with their
 * topics, or audio entries. Whichever constructor runs decides which list field is non-null.
 * onBindViewHolder, getItemCount and the row click handler each branch on that field to pick what
 * to draw, how many rows there are and which listener to call. Audio rows show a shortened name
 * and an audio icon instead of the icon and count. The other two kinds show text with a count.
 * Clicks pass the clicked item and its adapter position to ItemClickListener, or to
 * AudioClickListener for audio rows.
 */
package com.solrotec.padmasreelms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.click_listeners.AudioClickListener;
import com.solrotec.padmasreelms.click_listeners.ItemClickListener;
import com.solrotec.padmasreelms.modelclass.LoginModel;

import java.util.List;

public class AdapterAudio extends RecyclerView.Adapter<AdapterAudio.ViewHolder> {

    Context mContext;
    /**
     * Each constructor sets one of these three lists and leaves the other two null; every branch
     * below finds the active list by testing them for null.
     */
    List<LoginModel.data> data = null;
    List<LoginModel.data2> data2 = null;
    List<LoginModel.data3> data3 = null;
    ItemClickListener itemClickListener;
    AudioClickListener audioClickListener;


    public AdapterAudio(Context mContext, List<LoginModel.data> data, ItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.data = data;
        this.itemClickListener = itemClickListener;
    }

    /**
     * The extra String parameter is never stored, but it is needed: List<LoginModel.data> and
     * List<LoginModel.data2> erase to the same List type, so without it this constructor would
     * clash with the first one.
     */
    public AdapterAudio(Context mContext, List<LoginModel.data2> data2, ItemClickListener itemClickListener,String audio) {
        this.mContext = mContext;
        this.data2 = data2;
        this.itemClickListener = itemClickListener;
    }

    public AdapterAudio(Context mContext, List<LoginModel.data3> data3, AudioClickListener audioClickListener) {
        this.mContext = mContext;
        this.data3 = data3;
        this.audioClickListener = audioClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Clears text left over from the row this recycled holder showed before; if no list is
        // set, the row stays blank.
        holder.tvListItem.setText("");
        if (data3 != null) {
            String text = data3.get(position).getName();
            // strip the leading part up to ")" or, failing that, up to the last "/"
            if (text.contains(")")) {
                // Example: "Ch1/Track(2) Intro" has a ")" at index 11, so "Ch1/Track(2)" is cut
                // and " Intro" remains with its leading space. replace() removes every occurrence
                // of that prefix, not only the first.
                String remove_text = text.substring(0, text.indexOf(")") + 1);
                text = text.replace(remove_text, "");
            } else {
                // Example: "audio/ch1/intro.mp3" has its last "/" at index 9, so "audio/ch1/" is
                // removed and "intro.mp3" remains; with no "/" the prefix is empty and the text is
                // left unchanged.
                String remove_text = text.substring(0, text.lastIndexOf("/") + 1);
                text = text.replace(remove_text, "");
            }
            holder.tvListItem.setText(text);
            // Audio rows swap the icon and count views for the audio icon.
            holder.ivIcon.setVisibility(View.GONE);
            holder.ivCount.setVisibility(View.GONE);
            holder.tvCount.setVisibility(View.GONE);
            holder.ivAudio.setVisibility(View.VISIBLE);
        } else if (data2 != null) {
            holder.tvListItem.setText(data2.get(position).getChapter() + "\n" + data2.get(position).getTopics());
            holder.tvCount.setText(String.valueOf(data2.get(position).getT_count()));
        } else if (data != null) {
            holder.tvListItem.setText(data.get(position).getName());
            holder.tvCount.setText(String.valueOf(data.get(position).getT_count()));
        }

    }


    @Override
    public int getItemCount() {
        // Tests the lists in the reverse order of onBindViewHolder; with only one list set, the
        // count still matches the rows that get bound.
        if (data3 != null) {
            return data3.size();
        } else if (data2 != null) {
            return data2.size();

        } else {
            return data.size();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvListItem;
        TextView tvNoData;
        TextView tvCount;
        ConstraintLayout clListMain;
        ImageView ivIcon;
        ImageView ivAudio;
        ImageView ivCount;

        public ViewHolder(final View itemView) {
            super(itemView);
            tvListItem = itemView.findViewById(R.id.tv_list_item);
            tvNoData = itemView.findViewById(R.id.tv_no_data);
            tvCount = itemView.findViewById(R.id.tv_count);
            clListMain = itemView.findViewById(R.id.cl_list_main);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            ivAudio = itemView.findViewById(R.id.iv_audio);
            ivCount = itemView.findViewById(R.id.iv_count);
            // The position is read when the click happens, not at bind time, so it follows moves
            // made after binding; the non-null list decides which listener gets the item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data != null)
                        itemClickListener.onItemClicked(data.get(getAdapterPosition()), getAdapterPosition());
                    if (data2 != null)
                        itemClickListener.onItemClicked(data2.get(getAdapterPosition()), getAdapterPosition());
                    if (data3 != null)
                        audioClickListener.onItemClicked(data3.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }
}
