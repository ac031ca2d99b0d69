/*
 * Lists exams, showing each one's date, subject, topics and an action label. The label text from
 * the model decides both its colour and what a tap does. "Missed" goes to
 * ExamClickListener.onItemClicked. "Start Now" goes to onActionClicked. Any other label opens a
 * result screen with the exam id and then calls onResultClicked.
 */
package com.solrotec.padmasreelms.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.click_listeners.ExamClickListener;
import com.solrotec.padmasreelms.modelclass.ExamDataModel;
import com.solrotec.padmasreelms.modelclass.ExamModel;

import java.util.List;

public class AdapterExam extends RecyclerView.Adapter<AdapterExam.ViewHolder> {

    Context mContext;
    List<ExamDataModel> examDataModel;
    ExamClickListener examClickListener;
    ExamModel examModel;
    public AdapterExam(Context mContext, List<ExamDataModel> examDataModel,ExamClickListener examClickListener) {
        this.mContext = mContext;
        this.examDataModel = examDataModel;
        this.examClickListener = examClickListener;

    }

    @Override
    public AdapterExam.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listin_exam, parent, false);
        return new AdapterExam.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterExam.ViewHolder holder, final int position) {
            // The row shows the model's date, name and topics strings directly, with no
            // formatting.
            holder.eDate.setText(examDataModel.get(position).getDate());
            holder.eSubject.setText(examDataModel.get(position).getName());
            holder.eTopic.setText(examDataModel.get(position).getTopics());
            holder.eAction.setText(examDataModel.get(position).getButton());
        // Exact, case-sensitive matches: "missed" or "Start now" would fall through to the orange
        // result branch.
        if(holder.eAction.getText().equals("Missed")){
            holder.eAction.setTextColor(mContext.getResources().getColor(R.color.red));
            // Each handler captures the position given at bind time, so it refers to that index in
            // examDataModel until the row is bound again.
            holder.eAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    examClickListener.onItemClicked(examDataModel.get(position));
                }
            });
        }else if(holder.eAction.getText().equals("Start Now")){
            holder.eAction.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.eAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    examClickListener.onActionClicked(examDataModel.get(position));
                }
            });

        }else{
            holder.eAction.setTextColor(mContext.getResources().getColor(R.color.orange));
            holder.eAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // The exam id goes into the Intent under the key "examid"; the screen
                        // started here reads it with that same key.
                        String examid =  examDataModel.get(position).getExam_id();
                        Intent intent = new Intent(mContext, ExamResultFragment.class);
                        intent.putExtra("examid", examid);
                        mContext.startActivity(intent);
                        // Runs after startActivity returns, so the listener is told about the
                        // result click once the new screen has been requested.
                        examClickListener.onResultClicked(examDataModel.get(position));
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return examDataModel.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView eDate;
        TextView eSubject;

                TextView eTopic;
        TextView eAction;

        public ViewHolder(final View itemView) {
            super(itemView);
            eDate = itemView.findViewById(R.id.tv_edate);
            eSubject = itemView.findViewById(R.id.tv_esub_val);
            eTopic = itemView.findViewById(R.id.tv_etopic_val);
            eAction = itemView.findViewById(R.id.tv_eaction_val);
        }
    }
}
