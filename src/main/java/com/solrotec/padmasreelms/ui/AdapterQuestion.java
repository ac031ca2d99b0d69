/*
 * Shows an exam as a list of questions, each row holding its number, the question text rendered
 * from HTML and a nested RecyclerView of its options driven by AdapterOptions. A tap on an option
 * in the nested list is passed up to QuestionClickListener together with that row's options
 * adapter and the question's index. The caller can then change the selection and refresh only that
 * row's options.
 */
package com.solrotec.padmasreelms.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.click_listeners.OnOptionCLickListener;
import com.solrotec.padmasreelms.click_listeners.QuestionClickListener;
import com.solrotec.padmasreelms.modelclass.OptionModel;
import com.solrotec.padmasreelms.modelclass.QuestionDataModel;

import java.util.List;

public class AdapterQuestion extends RecyclerView.Adapter<AdapterQuestion.ViewHolder> {

    Context mContext;
    List<QuestionDataModel> questionDataModel;
    /**
     * Reassigned on every bind, so after scrolling it refers to the options adapter of the most
     * recently bound row, not to any particular question.
     */
    AdapterOptions adapterOptions;
    QuestionClickListener questionClickListener;

    public AdapterQuestion(Context mContext, List<QuestionDataModel> questionDataModel, QuestionClickListener questionClickListener) {
        this.mContext = mContext;
        this.questionDataModel = questionDataModel;
        this.questionClickListener = questionClickListener;
    }

    @NonNull
    @Override
    public AdapterQuestion.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_exam1,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterQuestion.ViewHolder holder, int position) {
        // Numbers are one-based and the addition runs before the string join: position 0 gives 1,
        // then "1. ".
        holder.tvQno.setText(position+1+". ");
        holder.tvQuestion.setText(Html.fromHtml(questionDataModel.get(position).qns));

        questionDataModel.size();

        // A fresh options adapter is built on each bind from the bound question's optionModels.
        adapterOptions = new AdapterOptions(mContext, questionDataModel.get(position).optionModels, new OnOptionCLickListener() {
            @Override
            public void onOptionClicked(List<OptionModel> optionModels, int selectedPosition) {
                // The adapter is read back from the holder rather than from the shared field, so
                // the callback gets this row's options adapter. Position is the index captured
                // when the row was bound.
                questionClickListener.onOptionClicked(optionModels, selectedPosition, (AdapterOptions) holder.rvOptions.getAdapter(),  position);
            }
        });
        holder.rvOptions.setAdapter(adapterOptions);
        holder.rvOptions.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public int getItemCount() {
        return questionDataModel.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llQuestion;
        Button btnQNo;
        Button btnSub;
        RecyclerView rvQuestionNo;
        Button btnNext;
        TextView tvQuestion;
        RecyclerView rvOptions;
        TextView tvQno;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llQuestion = itemView.findViewById(R.id.ll_exam_qstion);
            tvQno = itemView.findViewById(R.id.tv_qno);
            tvQuestion = itemView.findViewById(R.id.tv_question1);
            btnNext = itemView.findViewById(R.id.btn_next);
            rvOptions = itemView.findViewById(R.id.rv_options);
        }
    }
}
