/*
 * Shows a question's answer choices as radio buttons. The choices come from OptionModel entries,
 * whose checked flag decides which button appears selected. Tapping a row hands the whole option
 * list and the tapped index to OnOptionCLickListener. The adapter never writes checked itself, so
 * a new selection shows only after the listener's side updates the models and the rows are bound
 * again.
 */
package com.solrotec.padmasreelms.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.click_listeners.OnOptionCLickListener;
import com.solrotec.padmasreelms.modelclass.OptionModel;

import java.util.List;

public class AdapterOptions extends RecyclerView.Adapter<AdapterOptions.ViewHolder> {
    Context mContext;
    List<OptionModel> optionModels;
    OnOptionCLickListener onOptionCLickListener;
    public AdapterOptions(Context mContext, List<OptionModel> optionModels, OnOptionCLickListener onOptionCLickListener) {
        this.mContext = mContext;
        this.optionModels = optionModels;
        this.onOptionCLickListener = onOptionCLickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.options_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // The button is made non-clickable so its own toggle cannot drift from the model; taps are
        // handled by the llRadio container instead.
        holder.radio.setClickable(false);
        // Both states are set explicitly because a recycled holder may still hold the previous
        // row's checked state.
        if (optionModels.get(position).checked == true) {
            holder.radio.setChecked(true);
        } else {
            holder.radio.setChecked(false);
        }
            // The option text is parsed as HTML, so markup in it is rendered rather than shown
            // literally.
            holder.radio.setText(Html.fromHtml(optionModels.get(position).option));
        holder.llRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the list plus the bind-time index, so the listener can clear the other
                // checked flags and set this one.
                onOptionCLickListener.onOptionClicked(optionModels,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return optionModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RadioButton radio;
        private ViewGroup llRadio;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            radio = itemView.findViewById(R.id.radio);
            llRadio = itemView.findViewById(R.id.ll_option);
        }
    }
}
