/*
 * Shows invoice rows with fee name, a from and to period, amount and a payment status. Each date
 * is stored as a Unix timestamp in seconds and turned into dd-MM-yyyy text by
 * convertTimestampToDate. The status text is coloured red when it reads "unpaid" in any letter
 * case and green otherwise. A null list gives zero rows, and binding then does nothing.
 */
package com.solrotec.padmasreelms.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.modelclass.InvoiceModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdapterInvoice extends RecyclerView.Adapter<AdapterInvoice.ViewHolder> {

    Context mContext;
    List<InvoiceModel.data> data;



    public AdapterInvoice(Context mContext, List<InvoiceModel.data> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listin_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Guards the null case that getItemCount already reports as zero rows.
        if(data != null){
            long fdate = data.get(position).getFrom_date();
            long tdate = data.get(position).getTo_date();
            String feename = data.get(position).getFee_name();
            String newfdate = convertTimestampToDate(fdate);
            String newTdate = convertTimestampToDate(tdate);
            String amount = data.get(position).getAmount();
            String status = data.get(position).getStatus();
            // equalsIgnoreCase makes "Unpaid" and "UNPAID" red as well; status must be non-null,
            // because the method is called on it.
            if(status.equalsIgnoreCase("unpaid")){
                holder.tvStatus.setTextColor(Color.parseColor("#F44336"));
            }else{
                holder.tvStatus.setTextColor(Color.parseColor("#007D00"));
            }
            holder.tvFeeName.setText(feename);
            holder.tvFromDate.setText(newfdate);
            holder.tvToDate.setText(newTdate);
            holder.tvAmount.setText(amount);
            holder.tvStatus.setText(status);
        }


    }


    @Override
    public int getItemCount() {
        if (data != null){
            return data.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvFeeName;
        TextView tvFromDate;
        TextView tvToDate;
        TextView tvAmount;
        TextView tvStatus;
        ConstraintLayout clInvoiceList;
        LinearLayout llinvo;

        public ViewHolder(final View itemView) {
            super(itemView);
            tvFeeName = itemView.findViewById(R.id.tv_feeval);
            tvFromDate = itemView.findViewById(R.id.tv_fdt_val);
            tvToDate = itemView.findViewById(R.id.tv_tdt_val);
            tvAmount = itemView.findViewById(R.id.tv_amtval);
            tvStatus = itemView.findViewById(R.id.tv_stval);
            clInvoiceList = itemView.findViewById(R.id.cl_list_invoice);
            // Holds the row's container views; binding only sets text and text colour on the
            // TextViews.
            llinvo = itemView.findViewById(R.id.ll_invo);
        }
    }

    // timestamp is in seconds
    public String convertTimestampToDate(long timestamp){
        // Uses the device's default locale and time zone, so the same timestamp can show a
        // different day on devices in different zones.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Seconds are scaled to the milliseconds that Date expects: 86400 becomes 86400000 ms,
        // which formats as "02-01-1970" in a UTC time zone.
        Date date = new Date(timestamp * 1000);
        return dateFormat.format(date);

    }

}
