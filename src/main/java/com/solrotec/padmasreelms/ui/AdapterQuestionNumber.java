/*
 * Shows a numbered button for every question, coloured by that question's status, and reports taps
 * as a zero-based question index to QuestionNoClickListener so the caller can jump to that
 * question.
 */
package com.solrotec.padmasreelms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.click_listeners.QuestionNoClickListener;
import com.solrotec.padmasreelms.modelclass.QuestionDataModel;

import java.util.List;

public class AdapterQuestionNumber extends RecyclerView.Adapter<AdapterQuestionNumber.ViewHolder> {

    /**
     * Held as the same list the caller passes in, so the colours reflect its statuses at the
     * moment each row is bound.
     */
    Context mContext;
    List<QuestionDataModel> questionDataModels;
    QuestionNoClickListener questionNoClickListener;

    public AdapterQuestionNumber(Context mContext, List<QuestionDataModel> questionDataModels, QuestionNoClickListener questionNoClickListener) {
        this.mContext = mContext;
        this.questionDataModels = questionDataModels;
        this.questionNoClickListener = questionNoClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_question_no,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The parentheses make this arithmetic before the join with the empty string: position 4
        // shows "5", not "41".
        holder.btnQNo.setText("" + (position+1));
        holder.btnQNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the index captured at bind time, which matches the label shown on the
                // button.
                questionNoClickListener.onQuestionNoClicked(position);
            }
        });
            // status must be non-null. It is matched ignoring case, so "Answered" and "ANSWERED"
            // both give green, "skip" gives yellow and any other value gives the default colour.
            QuestionDataModel questionDataModel = questionDataModels.get(position);
            if (questionDataModel.status.equalsIgnoreCase("answered")){
                holder.btnQNo.setBackgroundColor(mContext.getResources().getColor(R.color.green));
            }else if (questionDataModel.status.equalsIgnoreCase("skip")){
                holder.btnQNo.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));
            }else {
                // Every branch sets a colour, so a recycled button never keeps the colour of the
                // question it showed before.
                holder.btnQNo.setBackgroundColor(mContext.getResources().getColor(R.color.qno_default));
            }

    }

    @Override
    public int getItemCount() {
        return questionDataModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvQuestionNo;
        Button btnQNo;
        Button btnNext;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rvQuestionNo = itemView.findViewById(R.id.rv_question_no);
            btnQNo = itemView.findViewById(R.id.btn_qno);
            btnNext = itemView.findViewById(R.id.btn_next);
        }
    }
}
