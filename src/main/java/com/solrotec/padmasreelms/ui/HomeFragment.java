package com.solrotec.padmasreelms.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.modelclass.LoginModel;
import com.solrotec.padmasreelms.utiles.Util;

/**
 * The home screen that MainActivity starts with and the drawer's Home item returns to. It greets
 * the logged-in user.
 */
public class HomeFragment extends Fragment {
    TextView tvWelcome;
    Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The video player hides the action bar, so Home shows it again.
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Home");
        tvWelcome = view.findViewById(R.id.tv_welcome);

        LoginModel loginModel = Util.getUser(getContext());
        if (loginModel != null) {
            tvWelcome.setText("Welcome, " + loginModel.getData().getName());
        }
        return view;
    }
}
