/*
 * Shows a list of named items as a subject list, each prefixed with "> ". The only constructor
 * sets the data list and the ItemClickListener. A tap on a row passes the item at the current
 * adapter position and that position to the listener. A null list gives zero rows, and binding
 * then leaves the text empty.
 */
package com.solrotec.padmasreelms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.click_listeners.AudioClickListener;
import com.solrotec.padmasreelms.click_listeners.ItemClickListener;
import com.solrotec.padmasreelms.modelclass.LoginModel;

import java.util.List;

public class AdapterProfile extends RecyclerView.Adapter<AdapterProfile.ViewHolder> {

    Context mContext;
    List<LoginModel.data> data = null;
    List<LoginModel.data2> data2 = null;
    List<LoginModel.data3> data3 = null;
    ItemClickListener itemClickListener;
    AudioClickListener audioClickListener;


    public AdapterProfile(Context mContext, List<LoginModel.data> data, ItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.data = data;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_pro_sub, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Clears the text a recycled holder may still show before the data is checked.
        holder.tvListItem.setText("");
        if(data != null){
            // Example: a name of "Physics" is shown as "> Physics"; a null name becomes "> null"
            // through String.format.
            holder.tvListItem.setText(String.format("> %s", data.get(position).getName()));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding and clicks are never reached for it.
        if(data != null) {
            return data.size();
        }else{
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvListItem;
        ConstraintLayout clListMain;

        public ViewHolder(final View itemView) {
            super(itemView);
            tvListItem = itemView.findViewById(R.id.tv_list_item);
            clListMain = itemView.findViewById(R.id.cl_list_main);
            // Reads the position at click time and picks the listener by which list is non-null.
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
