/*
 * Lists suggestions with a one-based serial number, the suggestion text and its creation date
 * formatted as day-month-year, shading every second row. A null list is tolerated: it gives zero
 * rows and binding does nothing.
 */
package com.solrotec.padmasreelms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.modelclass.SuggestionModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdapterSuggestion extends RecyclerView.Adapter<AdapterSuggestion.ViewHolder> {

    Context mContext;
    List<SuggestionModel.data> data = null;

    public AdapterSuggestion(Context mContext, List<SuggestionModel.data> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_suggestion,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterSuggestion.ViewHolder holder, int position) {

        // A new formatter is made on each bind; it uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        if (data != null){
            // create_at is in seconds
            long createdAt = data.get(position).getCreate_at();
            // Multiplying by 1000 turns seconds into the milliseconds Date expects, and because
            // createdAt is a long the product cannot overflow an int. For example, 86400 becomes
            // 86400000, one day after the epoch.
            String dateT = sdf.format(new Date(createdAt * 1000));
            String suggest = data.get(position).getSugg();
            String slno = position+1 + "";
            holder.tvSuggest.setText(suggest);
            holder.tvSugdate.setText(dateT);
            holder.tvSugslno.setText(slno);

            // Rows with an even serial (positions 1, 3, 5 ...) get list_bg2. The others reset the
            // background to none so that recycled rows lose the shading.
            if ((position+1) % 2 == 0){
                holder.clSuggMain.setBackgroundResource(R.drawable.list_bg2);
            }else {
                holder.clSuggMain.setBackgroundResource(0);
            }
        }

    }

    @Override
    public int getItemCount() {
        if (data != null){
            return data.size();
        }else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvSuggest;
        TextView tvSugdate;
        TextView tvSugslno;
        ConstraintLayout clSuggMain;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvSuggest = itemView.findViewById(R.id.tv_list_suggestion);
            tvSugdate = itemView.findViewById(R.id.tv_sug_date);
            tvSugslno = itemView.findViewById(R.id.tv_sug_slno);

            clSuggMain = itemView.findViewById(R.id.cl_sugg_main);
        }
    }
}
