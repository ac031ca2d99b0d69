/*
 * Full-screen video player whose source comes from the "url", "path" and "file" arguments set by
 * newInstance; a path is tried before a file and the URL last. While shown, it hides the action
 * bar and takes over the activity's navigation drawer. A drawer choice stops playback, opens the
 * chosen screen and deletes the file at "path", and any drawer movement pauses the video and hides
 * its controls. Navigation keys stop playback and pop the back stack. delFile runs on those keys,
 * on pause and on destroy.
 */
package com.solrotec.padmasreelms;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.solrotec.padmasreelms.ui.Audio;
import com.solrotec.padmasreelms.ui.HomeFragment;
import com.solrotec.padmasreelms.ui.Material;
import com.solrotec.padmasreelms.ui.ProfileFragment;
import com.solrotec.padmasreelms.ui.SuggestionFragment;
import com.solrotec.padmasreelms.ui.UploadsFragment;
import com.solrotec.padmasreelms.ui.Video;
import com.google.android.material.navigation.NavigationView;

import java.io.File;

public class VideoFragment1 extends Fragment implements MediaPlayer.OnPreparedListener {
    /**
     * Views are kept in fields because the drawer, navigation and key listeners created later use
     * them.
     */
    VideoView myvideo;
     MediaController mediacontroller;
     ProgressBar progressBar;
     Toolbar toolbar;
     /**
      * Any argument may be null. onCreateView plays path first, then file, then url, so with path
      * and url both given the local path plays. Although called on an existing instance, it
      * returns a new fragment.
      */
     public VideoFragment1 newInstance(String url,String path,String file){
         Bundle bundle = new Bundle();
         bundle.putString("url",url);
         bundle.putString("path",path);
         bundle.putString("file",file);
         VideoFragment1 videoFragment1 = new VideoFragment1();
         videoFragment1.setArguments(bundle);
         return videoFragment1;
     }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Lets the activity turn with the device sensor into any of the four orientations while
        // the player is open.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        View root = inflater.inflate(R.layout.fragment_video1, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().hide();

        // The toolbar belongs to the activity's layout, so it is looked up through the activity
        // rather than this fragment's view.
        toolbar = getActivity().findViewById(R.id.toolbar);toolbar.setTitle("Video");
        myvideo = root.findViewById(R.id.videoplayer);
       progressBar = root.findViewById(R.id.progressBar2);


        mediacontroller = new MediaController(getContext());
        // getArguments must be non-null here, which newInstance ensures.
        String videoUrl = getArguments().getString("url");
        String path = getArguments().getString("path");
        String file = getArguments().getString("file");
        Uri uri = Uri.parse(videoUrl);
       if (path != null){
           myvideo.setVideoPath(path);
       }else if (file != null){
           myvideo.setVideoPath(file);
       }else {
           myvideo.setVideoURI(uri);
       }

        myvideo.setMediaController(mediacontroller);
        mediacontroller.setAnchorView(myvideo);
        // VideoView keeps the start request and begins playback once the source is prepared, so
        // start can come before the prepared listener is set.
        myvideo.start();
         myvideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The progress bar stays visible until the player reports it is prepared.
                progressBar.setVisibility(View.GONE);

            }
        });
        NavigationView navigationView = getActivity().findViewById(R.id.nav_view);
        // Replaces the activity's navigation listener, so drawer choices made while the player
        // exists are routed through this switch.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Playback is stopped before navigating so sound does not continue under the next
                // screen.
                if (myvideo.isPlaying()) {
                    myvideo.stopPlayback();
                    myvideo.pause();
                }
                // Routes on the literal menu titles, so renaming a menu item breaks its branch.
                // Every branch deletes the file at "path" if one was given.
                switch (item.getTitle().toString()){
                    case "Profile":
                        // Profile, Suggestions, Uploads, Materials, Audio and Video are added over
                        // this screen with a back stack entry, leaving this fragment in place
                        // underneath.
                        getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, new ProfileFragment()).addToBackStack(null).commit();
                        toolbar.setTitle("");
                        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
                        drawer.close();

                        if (getArguments().getString("path") != null){
                            File file = new File(getArguments().getString("path"));
                            file.delete();

                        }
                        break;
                    case "Home":
                        // Home instead uses replace, which removes the fragments in the container,
                        // this one included, and records no back stack entry. The new screen is
                        // tagged "Home" so it can be found by that tag.
                        getFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new HomeFragment(),"Home").commit();
                        toolbar.setTitle("Home");
                        myvideo.pause();
                        DrawerLayout drawer2 = getActivity().findViewById(R.id.drawer_layout);
                        drawer2.close();

                        if (getArguments().getString("path") != null){
                            File file = new File(getArguments().getString("path"));
                            file.delete();

                        }
                        break;
                    case "Suggestions":
                        getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, new SuggestionFragment()).addToBackStack(null).commit();
                        toolbar.setTitle("");
                        DrawerLayout drawer1 = getActivity().findViewById(R.id.drawer_layout);
                        drawer1.close();
                        if (getArguments().getString("path") != null){
                            File file = new File(getArguments().getString("path"));
                            file.delete();

                        }
                        break;
                  case "Uploads":
                        getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, new UploadsFragment()).addToBackStack(null).commit();
                        toolbar.setTitle("");
                        DrawerLayout drawer3 = getActivity().findViewById(R.id.drawer_layout);
                        drawer3.close();
                        if (getArguments().getString("path") != null){
                            File file = new File(getArguments().getString("path"));
                            file.delete();

                        }
                        break;
                    case "Materials":
                        getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, new Material()).addToBackStack(null).commit();
                        toolbar.setTitle("");
                        DrawerLayout drawer4 = getActivity().findViewById(R.id.drawer_layout);
                        drawer4.close();
                        if (getArguments().getString("path") != null){
                            File file = new File(getArguments().getString("path"));
                            file.delete();

                        }

                        break;
                    case "Audio":
                        getFragmentManager().beginTransaction().add(R.id.nav_host_fragment,  new Audio()).addToBackStack(null).commit();
                        toolbar.setTitle("");
                        myvideo.pause();
                        DrawerLayout drawer5 = getActivity().findViewById(R.id.drawer_layout);
                        drawer5.close();

                        if (getArguments().getString("path") != null){
                            File file = new File(getArguments().getString("path"));
                            file.delete();

                        }

                        break;
                    case "Video":
                        getFragmentManager().beginTransaction().add(R.id.nav_host_fragment,  new Video()).addToBackStack(null).commit();
                        toolbar.setTitle("");
                        DrawerLayout drawer6 = getActivity().findViewById(R.id.drawer_layout);
                        drawer6.close();

                        if (getArguments().getString("path") != null){
                            File file = new File(getArguments().getString("path"));
                            file.delete();

                        }
                        break;
                    case "Logout":
                        // Requires the host activity to be MainActivity, since the cast would
                        // otherwise throw.
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.logout();

                        if (getArguments().getString("path") != null){
                            File file = new File(getArguments().getString("path"));
                            file.delete();

                        }
                        break;


                }
                // Returning true marks the chosen item as handled and selected, including titles
                // that no case matches.
                return true;
            }
        });
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);

        // Replaces the drawer's listener with one that hides the media controller while the drawer
        // slides or is open, and pauses the video on any drawer state change.
        drawer.setDrawerListener(new DrawerLayout.DrawerListener(){


            @Override
            public void onDrawerSlide(@NonNull View view, float v) {
                // bringToFront moves the drawer view to the end of its parent's children so it
                // draws above the video surface, and requestLayout asks for a new layout pass
                // after that reorder.
                view.requestLayout();
                view.bringToFront();
                if (mediacontroller.isShowing()) {
                    mediacontroller.hide();

                }

            }

            @Override
            public void onDrawerOpened(@NonNull View view) {
                /*
                Called when a drawer has settled in a completely open state.
                 */
                view.requestLayout();
                view.bringToFront();
                if (mediacontroller.isShowing()) {
                    mediacontroller.hide();

                }
            }

            @Override
            public void onDrawerClosed(@NonNull View view) {

            }

            @Override
            public void onDrawerStateChanged(int i) {
                // State changes include starting a drag and settling closed, so even closing the
                // drawer leaves the video paused until the user resumes it.
                myvideo.pause();
            }
        });

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The root must be focusable and hold focus for its key listener to receive key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {

                // Each listed key leaves the player once, on its down event.
                if(( event.getAction() == KeyEvent.ACTION_DOWN ) && (( keyCode == KeyEvent.KEYCODE_BACK )||( keyCode == KeyEvent.KEYCODE_HOME )||( keyCode == KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT )||( keyCode == KeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT )||( keyCode == KeyEvent.KEYCODE_SYSTEM_NAVIGATION_DOWN )||( keyCode == KeyEvent.KEYCODE_SYSTEM_NAVIGATION_UP )||( keyCode == KeyEvent.KEYCODE_MENU )))
                {
                    myvideo.stopPlayback();
                    myvideo.pause();
                    // popBackStack runs asynchronously, so this fragment is still resumed when
                    // delFile runs next, and delFile does not pop a second time.
                    getFragmentManager().popBackStack();
                    delFile();

                    // Returning true consumes the key, so the activity's own handling of it does
                    // not also run.
                    return true;
                }
                // Key-up events and other keys go on to default handling.
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs when the app goes to the background and also when the fragment is being removed;
        // delFile tells these apart with isResumed and isRemoving.
        delFile();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A second delFile after onPause finds the file gone, and File.delete then just returns
        // false.
        delFile();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Hides the progress bar on the first rendered video frame; other info codes return false
        // and are left to default handling.
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Log.d("", "onInfo, what = "+what);
                // video rendering has started
                if(what==MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    progressBar.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * On API 26 and later this deletes "path" when it is non-null, and pops the back stack only
     * when the screen is paused while still in place (the app goes to the background): the key
     * handler pops it itself, and a screen already being removed is not popped again. On older
     * versions it deletes "file" instead, but still only when the "path" key exists.
     */
    public void delFile(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // newInstance puts the "path" key even when its value is null, so this check passes
            // for any fragment built there and the null test below decides.
            if (getArguments().containsKey("path")){
                if (getArguments().getString("path") != null){
                    File file = new File(getArguments().getString("path"));
                    // File.delete returns false instead of throwing when the file is missing, so
                    // the repeated calls from navigation, onPause and onDestroy do not fail.
                    file.delete();
                    // When the app goes to the background, onPause runs with isResumed false and
                    // isRemoving false, so the stack is popped. After the back key, onPause runs
                    // while the fragment is being removed, so isRemoving is true and no second pop
                    // happens.
                    if (!isResumed() && !isRemoving()){
                        getFragmentManager().popBackStack();
                    }
                }
            }
        }else {
            if (getArguments().containsKey("path")){
                if (getArguments().getString("file") != null){
                    File file = new File(getArguments().getString("file"));
                    file.delete();
                }
            }

        }
    }
}
