/*
 * Shows one of three lists in the shared listview row: named items, chapters with topics, or study
 * materials. Whichever constructor runs decides which list field is non-null. onBindViewHolder,
 * getItemCount and the click handler all branch on that field. Named items and chapters use the
 * main row block with a count. Materials hide that block and show the material block with only a
 * title. Clicks pass the item and its adapter position to ItemClickListener, or to
 * MaterialsClickListener for materials.
 */
package com.solrotec.padmasreelms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.click_listeners.ItemClickListener;
import com.solrotec.padmasreelms.click_listeners.MaterialsClickListener;
import com.solrotec.padmasreelms.modelclass.LoginModel;
import com.solrotec.padmasreelms.modelclass.MaterialModel;

import java.util.List;

public class AdapterMaterial extends RecyclerView.Adapter<AdapterMaterial.ViewHolder> {

    Context mContext;
    /**
     * Each constructor sets one of these three lists and leaves the others null; the null tests
     * below decide which kind of row is shown.
     */
    List<LoginModel.data> data = null;
    List<LoginModel.data2> data2 = null;
    List<MaterialModel.data> data3 = null;
    ItemClickListener itemClickListener;
    MaterialsClickListener materialsClickListener;

    public AdapterMaterial(Context mContext, List<LoginModel.data> data, ItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.data = data;
        this.itemClickListener = itemClickListener;
    }

    /**
     * The unused String makes this signature differ from the first constructor: both List
     * parameters erase to List, and two otherwise identical constructors would not compile.
     */
    public AdapterMaterial(Context mContext, List<LoginModel.data2> data2, ItemClickListener itemClickListener, String audio) {
        this.mContext = mContext;
        this.data2 = data2;
        this.itemClickListener = itemClickListener;
    }

    public AdapterMaterial(Context mContext, List<MaterialModel.data> data3, MaterialsClickListener materialsClickListener) {
        this.mContext = mContext;
        this.data3 = data3;
        this.materialsClickListener = materialsClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Clears text from the recycled holder before a branch fills it.
        holder.tvListItem.setText("");
        if (data != null) {
            // Visibility is set on both blocks in every branch because holders are reused. This
            // way a row always shows exactly one of the main block or the material block.
            holder.clListMain.setVisibility(View.VISIBLE);
            holder.llListMaterial.setVisibility(View.GONE);
            holder.tvListItem.setText(data.get(position).getName());
            holder.tvCount.setText(String.valueOf(data.get(position).getT_count()));
        } else if (data2 != null) {
            holder.clListMain.setVisibility(View.VISIBLE);
            holder.llListMaterial.setVisibility(View.GONE);
            holder.tvListItem.setText(data2.get(position).getChapter() + "\n" + data2.get(position).getTopics());
            holder.tvCount.setText(String.valueOf(data2.get(position).getT_count()));
        } else if (data3 != null) {
            // Material rows show only the title in the small title view; the count views are
            // hidden as well.
            holder.clListMain.setVisibility(View.GONE);
            holder.llListMaterial.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(data3.get(position).getTitle());

            holder.ivCount.setVisibility(View.GONE);
            holder.tvCount.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        // Tests the lists in the opposite order to onBindViewHolder; this is consistent as long as
        // only one list is set.
        if (data3 != null) {
            return data3.size();
        } else if (data2 != null) {
            return data2.size();

        } else {
            return data.size();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvListItem;
        TextView tvCount;
        ConstraintLayout clListMain;
        LinearLayout llListMaterial;
        ImageView ivIcon;
        ImageView ivCount;
        TextView tvFile;
        TextView tvDescription;
        HorizontalScrollView hsvBtns;
        LinearLayout llBtnList;
        ImageView ivMaterial;


        public ViewHolder(final View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_list_title_small);
            tvListItem = itemView.findViewById(R.id.tv_list_item);
            tvCount = itemView.findViewById(R.id.tv_count);
            clListMain = itemView.findViewById(R.id.cl_list_main);
            llListMaterial = itemView.findViewById(R.id.ll_list_material);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            ivCount = itemView.findViewById(R.id.iv_count);
            // The position is looked up when the click happens, and the non-null list decides
            // which listener receives the item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data != null)
                        itemClickListener.onItemClicked(data.get(getAdapterPosition()), getAdapterPosition());
                    if (data2 != null)
                        itemClickListener.onItemClicked(data2.get(getAdapterPosition()), getAdapterPosition());
                    if (data3 != null)
                        materialsClickListener.onItemClicked(data3.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }
}
