/*
 * Offline placeholder that holds one target screen and, on a retry tap, checks the active network.
 * When connected, it pops the top back stack entry and adds that target into nav_host_fragment
 * with a new back stack entry. The target is set only through the newInstance overloads, and each
 * of them builds a fresh instance with exactly one target field filled.
 */
package com.solrotec.padmasreelms;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.solrotec.padmasreelms.ui.Audio;
import com.solrotec.padmasreelms.ui.Material;
import com.solrotec.padmasreelms.ui.SuggestionFragment;
import com.solrotec.padmasreelms.ui.Video;

/**
 * Stands in for a screen that needs the network. Retry reopens whichever target screen was stored
 * on this instance in place of this screen, adding a back stack entry.
 */
public class NoInternet extends Fragment {

    Button retry;
    ProgressBar pbar;
    /**
     * newInstance fills at most one of these four. The retry handler tests them in the order
     * audio, video, material, suggestion and opens the first non-null one; when all are null it
     * opens nothing.
     */
    Audio audioIn = null;
    Video videoIn = null;
    Material materialIn = null;
    SuggestionFragment suggestionFragmentIn = null;
    Fragment fragmentIn;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.activity_no_internet, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();

       retry = root.findViewById(R.id.btn_retry);
        pbar = root.findViewById(R.id.pbar);

       retry.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // While offline the tap does nothing, so the user can simply press retry again.
               if (isNetworkConnected()){
                   // Popping first lets the target take the place of the top entry instead of
                   // stacking over it.
                   getFragmentManager().popBackStack();
                   if (audioIn != null){
                       getFragmentManager().beginTransaction().add(R.id.nav_host_fragment,audioIn).addToBackStack(null).commit();
                   }else if (videoIn != null){
                       getFragmentManager().beginTransaction().add(R.id.nav_host_fragment,videoIn).addToBackStack(null).commit();
                   }else if (materialIn != null){
                       getFragmentManager().beginTransaction().add(R.id.nav_host_fragment,materialIn).addToBackStack(null).commit();
                   }else if (suggestionFragmentIn != null){
                       getFragmentManager().beginTransaction().add(R.id.nav_host_fragment,suggestionFragmentIn).addToBackStack(null).commit();
                   }
               }
           }
       });


        return root;
    }

    /**
     * Called on an existing instance, but configures and returns a separate new fragment; the
     * receiver's own fields stay as they were.
     */
    public NoInternet newInstance(Audio audioIn){
        NoInternet noInternet = new NoInternet();
        noInternet.audioIn = audioIn;
        return noInternet;
    }
    public NoInternet newInstance(Video videoIn){
        NoInternet noInternet = new NoInternet();
        noInternet.videoIn = videoIn;
        return noInternet;
    }
    public NoInternet newInstance(Material materialIn){
        NoInternet noInternet = new NoInternet();
        noInternet.materialIn = materialIn;
        return noInternet;
    }
    public NoInternet newInstance(SuggestionFragment suggestionFragmentIn){
        NoInternet noInternet = new NoInternet();
        noInternet.suggestionFragmentIn = suggestionFragmentIn;
        return noInternet;
    }

    private boolean isNetworkConnected() {
        // Needs the fragment to be attached, since the service comes from the host activity. A
        // null active network means there is no default network, which counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

}
