/*
 * Lists exam results for review, one row per question. Each row shows the question's one-based
 * number, the question, the correct answer, the user's answer and the explanation, all taken from
 * ResultModelData.
 */
package com.solrotec.padmasreelms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.click_listeners.ExamClickListener;
import com.solrotec.padmasreelms.modelclass.ResultModelData;

import java.util.List;

public class AdapterResult extends RecyclerView.Adapter<AdapterResult.ViewHolder> {

    Context mContext;
    List<ResultModelData> resultModelData;
    ExamClickListener examClickListener;

    public AdapterResult(Context mContext, List<ResultModelData> resultModelData) {
        this.mContext = mContext;
        this.resultModelData = resultModelData;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_result,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position 2 shows "3." because the addition runs before the string is joined.
        holder.rQnsNo.setText(position+1+".");
        // Values are set as they are, with no HTML parsing, unlike the question rows shown during
        // the exam.
        holder.rQus.setText(resultModelData.get(position).qns);
        holder.rAns.setText(resultModelData.get(position).currect_anwser);
        holder.rYans.setText(resultModelData.get(position).your_ans);
        holder.rExplain.setText(resultModelData.get(position).explanation);
    }

    @Override
    public int getItemCount() {
        return resultModelData.size();
    }

    /**
     * Holds the five text views of one result row, looked up once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView rQnsNo;
        TextView rQus;
        TextView rAns;
        TextView rYans;
        TextView rExplain;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rQus = itemView.findViewById(R.id.tv_resQns);
            rAns = itemView.findViewById(R.id.tv_resAns);
            rYans = itemView.findViewById(R.id.tv_resYourAns);
            rExplain = itemView.findViewById(R.id.tv_resExp);
            rQnsNo = itemView.findViewById(R.id.tv_resQnsNo);
        }
    }
}
