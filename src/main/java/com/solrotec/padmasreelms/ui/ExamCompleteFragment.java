/*
 * Shows the exam-complete screen, marks its drawer item as checked and hides the toolbar in its
 * own layout. The button goes to HomeFragment and the Back key goes to UploadsFragment; each
 * replaces the fragment in nav_host_fragment and moves the drawer's checked item to match.
 */
package com.solrotec.padmasreelms.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solrotec.padmasreelms.R;
import com.google.android.material.navigation.NavigationView;

public class ExamCompleteFragment extends Fragment {
    Button btnBack;
    ConstraintLayout clExamComplete;
    NavigationView navigationView;
    Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_examcomplete, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Exam Complete");
        navigationView = getActivity().findViewById(R.id.nav_view);
        navigationView.setCheckedItem(R.id.nav_examcomplete);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        btnBack = view.findViewById(R.id.btnBackDash);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeFragment homeFragment = new HomeFragment();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Replacing without adding to the back stack means Back from the home screen does
                // not return to this screen.
                ft.replace(R.id.nav_host_fragment, homeFragment);
                toolbar.setTitle("");
                navigationView.setCheckedItem(R.id.nav_home);
                ft.commit();
            }
        });
        return view;
    }

    //Intercept Back Press
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view must be focusable and focused for its key listener to receive the Back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back acts; the listener still returns false, so the event
                // is not consumed and other handlers also see it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        UploadsFragment uploadsFragment = new UploadsFragment();
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        // Replaces this screen with the uploads list and checks its drawer item,
                        // with no back-stack entry.
                        ft.replace(R.id.nav_host_fragment, uploadsFragment);
                        toolbar.setTitle("");
                        navigationView.setCheckedItem(R.id.nav_uploads);
                        ft.commit();
                    }
                }
                return false;
            }
        });
    }
}
