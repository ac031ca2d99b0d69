/*
 * Fragment that only inflates the no-data layout, with no data or listeners of its own.
 */
package com.solrotec.padmasreelms.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.solrotec.padmasreelms.R;

public class NoDataFragment extends Fragment {
    Toolbar toolbar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false attaches the view later through the fragment manager, not here.
        return inflater.inflate(R.layout.fragment_no_data, container, false);
    }

}
