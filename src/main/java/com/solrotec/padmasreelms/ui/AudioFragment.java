/*
 * Lists the audio files for one topic, fetched as JSON from the server, and plays the chosen file
 * with play, pause, skip buttons and a seek bar. onCreateView wires the controls and, when a "url"
 * argument is present, calls getAudio, whose success callback parses the reply with Gson and
 * passes it to setAudio to build the list. Tapping a row releases any earlier MediaPlayer, creates
 * one for that item and calls play, which starts it, fills the time labels and posts
 * UpdateSongTime to refresh them every 100 ms. The player, startTime and finalTime are shared by
 * the buttons, the runnable and the drawer and back-key handlers.
 */
package com.solrotec.padmasreelms.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.MainActivity;
import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.click_listeners.AudioClickListener;
import com.solrotec.padmasreelms.modelclass.AudioModel;
import com.solrotec.padmasreelms.modelclass.LoginModel;
import com.solrotec.padmasreelms.utiles.ApiCalls;
import com.solrotec.padmasreelms.utiles.Constatnce;
import com.solrotec.padmasreelms.utiles.VolleyCallback;
import com.android.volley.VolleyError;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AudioFragment extends Fragment {
    RecyclerView rvAudio;
    LinearLayout llAudioList, llPlayer;
    AdapterAudio adapterAudio;
    /**
     * Null until a row is tapped and again after onDestroyView; setAudio releases the previous
     * player before creating the next, so only one is held at a time.
     */
    MediaPlayer mediaPlayer=null;
    Boolean isPlaying=false;
    Toolbar toolbar;
    /**
     * Minute and second parts of the position and duration, filled by play and UpdateSongTime,
     * e.g. 65,000 ms gives 1 and 5, shown as "01:05".
     */
    Long startMinLong, startSecLong, endMinLong, endSecLong;
    String startMin, startSec, endMin, endSec, url;
    ProgressBar progressBar;
    TextView tvNoData;
    /**
     * Static, so shared by every instance of this fragment; play sets the seek bar maximum only
     * while it is 0, and each row tap resets it so the new track's duration is applied.
     */
    public static int oneTimeOnly = 0;
    private ImageView ivPlay,ivPause,ivForward,ivRewind;
    private TextView tvElapsedTime,tvTotalTime,tvTrackTitle;
    private SeekBar seekbar;
    /**
     * Current position in milliseconds; UpdateSongTime refreshes it every tick, so the skip
     * buttons work from the live position.
     */
    private double startTime = 0;
    /**
     * Track duration in milliseconds, read from the player in play.
     */
    private double finalTime = 0;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates the
     * fragment, so the posted runnable runs on that thread.
     */
    private Handler myHandler = new Handler();
    /**
     * Skip distances in milliseconds for the forward and rewind buttons.
     */
    private int forwardTime = 5000;
    private int backwardTime = 5000;

    /**
     * The topic id is stored under the key "url"; onCreateView reads that key and passes the value
     * to getAudio.
     */
    public AudioFragment newInstance(String topicId) {
        Bundle bundle = new Bundle();
        bundle.putString("url", topicId);
        AudioFragment audioFragment = new AudioFragment();
        audioFragment.setArguments(bundle);
        return audioFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_audio, container, false);
        // The toolbar belongs to the host activity, not to this fragment's layout, so its title is
        // shared with other screens.
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Audio");
        llAudioList = view.findViewById(R.id.ll_audio_list);
        llPlayer = view.findViewById(R.id.ll_main);
        rvAudio = view.findViewById(R.id.rv_audio);
        progressBar = view.findViewById(R.id.progressBar);
        tvNoData = view.findViewById(R.id.tv_no_data);
        ivRewind=view.findViewById(R.id.iv_rewind);
        ivPause=view.findViewById(R.id.iv_pause);
        ivPlay=view.findViewById(R.id.iv_play);
        ivForward=view.findViewById(R.id.iv_forward);
        tvElapsedTime=view.findViewById(R.id.textView2);
        tvTotalTime=view.findViewById(R.id.textView3);
        tvTrackTitle=view.findViewById(R.id.textView4);
        seekbar=view.findViewById(R.id.seekBar);
        seekbar.setClickable(true);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }
        });
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause();
            }
        });
        ivForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The jump happens only if it stays within the track, e.g. at 58,000 of 60,000 ms
                // a 5,000 ms skip would reach 63,000, so nothing happens.
                if ((int) startTime + forwardTime <= finalTime) {
                    startTime = startTime + forwardTime;
                    mediaPlayer.seekTo((int) startTime);
                }
            }
        });
        ivRewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rewind happens only if the result stays above zero, e.g. at 4,000 ms a 5,000 ms
                // step would give -1,000, so the position stays.
                if ((int) startTime - backwardTime > 0) {
                    startTime = startTime - backwardTime;
                    mediaPlayer.seekTo((int) startTime);
                }
            }
        });
        // Without arguments no request is sent and the list stays empty.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("url"))
            getAudio(bundle.getString("url"));

        NavigationView navigation = getActivity().findViewById(R.id.nav_view);
        // This replaces the activity's drawer listener while this fragment is shown. Playback is
        // paused first so audio does not continue under the next screen.
        navigation.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // The player is paused, so the play button shown resumes it.
                        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            ivPause.setVisibility(View.GONE);
                            ivPlay.setVisibility(View.VISIBLE);
                            isPlaying = false;
                        }
                        // Items are matched by their visible title text, so a title must equal
                        // these strings exactly; unmatched titles do nothing but are still
                        // reported as handled.
                        switch (menuItem.getTitle().toString()) {
                            case "Home":
                                // Home replaces the current fragment without a back-stack entry,
                                // while the other entries add on top and push to the back stack so
                                // Back returns here.
                                HomeFragment homeFragment = new HomeFragment();
                                FragmentManager fm = getFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.nav_host_fragment, homeFragment, "Home");
                                toolbar.setTitle("Home");
                                ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).close();
                                ft.commit();
                                break;

                            case "Profile":
                                ProfileFragment profileFragment = new ProfileFragment();
                                getFragmentManager().beginTransaction().add(R.id.nav_host_fragment
                                        , profileFragment).addToBackStack(null).commit();
                                toolbar.setTitle("");
                                ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).close();
                                break;

                            case "Materials":
                                Material material = new Material();
                                getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, material).addToBackStack(null).commit();
                                toolbar.setTitle("");
                                ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).close();
                                break;

                            case "Logout":
                                ((MainActivity) getActivity()).logout();
                                break;

                            case "Audio":
                                Audio audio = new Audio();
                                getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, audio).addToBackStack(null).commit();
                                toolbar.setTitle("");
                                ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).close();
                                break;

                            case "Video":
                                Video video = new Video();
                                getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, video).addToBackStack(null).commit();
                                toolbar.setTitle("");
                                ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).close();
                                break;

                            case "Suggestions":
                                SuggestionFragment suggestionFragment = new SuggestionFragment();
                                getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, suggestionFragment).addToBackStack(null).commit();
                                toolbar.setTitle("");
                                ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).close();
                                break;

                            case "Uploads":
                                UploadsFragment uploadsFragment = new UploadsFragment();
                                getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, uploadsFragment).addToBackStack(null).commit();
                                toolbar.setTitle("");
                                ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).close();
                                break;

                            default:
                                break;
                        }
                        // Returning true tells the NavigationView to show the tapped item as
                        // selected.
                        return true;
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
                // Only the key-down event acts, so one press pops the back stack once; the key-up
                // event falls through to return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Playback is stopped and reset only while it is playing; a paused player
                        // is left as it is and released later in onDestroyView.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            ivPause.setVisibility(View.GONE);
                            ivPlay.setVisibility(View.VISIBLE);
                            isPlaying = false;
                        }
                        // Returning true after popping consumes the key, so the activity does not
                        // also handle Back.
                        getFragmentManager().popBackStack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** The time updater and the player end with the view. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        myHandler.removeCallbacks(UpdateSongTime);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field lets the null checks in the handlers treat the player as absent.
            mediaPlayer = null;
        }
    }

    public void getAudio(String topicId) {
        // Clearing the adapter lets setAudio build a new list for this response.
        adapterAudio = null;
        // The query asks the server for every row of the audio table whose topic_id equals the
        // given id.
        this.url = Constatnce.baseUrl + "get_table_muti_row?tname=audio&where=topic_id&value=" + topicId;
        ApiCalls.volleyGetApiRequest(getActivity(), this.url, new VolleyCallback() {
            public void onSuccess(JSONObject result) {
                Log.e("JSONresponse", "Got Response");
                Gson gson = new Gson();
                try {
                    // A reply that does not match AudioModel throws here; the catch then hides the
                    // list, the player and the spinner and shows the no-data text.
                    AudioModel audioModel = gson.fromJson(result.toString(), AudioModel.class);
                    Log.e("", "");
                    setAudio(audioModel);
                } catch (Exception e) {
                    Log.e("Error", "Array Expected, Found String");
                    llAudioList.setVisibility(View.GONE);
                    llPlayer.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }

            // An error shows the no-data text, as an unreadable reply does.
            public void onError(VolleyError result) {
                Log.e("", "");
                llAudioList.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setAudio(final AudioModel audioModel) {
        // A list is built only when no adapter exists, so a second response after the first has
        // been shown is ignored.
        if (adapterAudio == null) {
            adapterAudio = new AdapterAudio(getActivity(), audioModel.getData(), new AudioClickListener() {
                @Override
                public void onItemClicked(LoginModel.data3 item, int position) {
                    // The title drops everything up to and including the first ")" if there is
                    // one, otherwise up to the last "/", e.g. "media/lesson1.mp3" becomes
                    // "lesson1.mp3" and "(2)Intro.mp3" becomes "Intro.mp3".
                    String name = item.getName();
                    String title = "";
                    if (name.contains(")")) {
                        int len = name.indexOf(")") + 1;
                        title = name.replace(name.substring(0, len), "");
                    } else {
                        int len = name.lastIndexOf("/") + 1;
                        title = name.replace(name.substring(0, len), "");
                    }
                    tvTrackTitle.setText(title);
                    // A playing track is stopped and reset so its button state returns to show
                    // play before the new track starts.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        ivPause.setVisibility(View.GONE);
                        ivPlay.setVisibility(View.VISIBLE);
                        isPlaying = false;
                    }
                    // The old player is released before the new one replaces it.
                    if (mediaPlayer != null)
                        mediaPlayer.release();
                    try {
                        // The item's name is parsed as the media URI; create also prepares the
                        // player, so play can start it at once.
                        mediaPlayer = MediaPlayer.create(getContext(), Uri.parse(item.getName()));
                        llPlayer.setVisibility(View.VISIBLE);
                        // Resetting the flag makes play set the seek bar maximum to this track's
                        // duration.
                        oneTimeOnly=0;
                        play();
                    } catch (Exception e) {
                        Log.e("", "");
                        // Any failure while creating or starting the player shows a short toast
                        // instead of the player.
                        Toast.makeText(getContext(), "Data Not Found", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            rvAudio.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvAudio.setAdapter(adapterAudio);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void play() {
        // The buttons are swapped first, so pause shows even when no player exists.
        ivPlay.setVisibility(View.GONE);
        ivPause.setVisibility(View.VISIBLE);
        if(mediaPlayer!=null) {
            mediaPlayer.start();
            // Duration and position are read after start, so the labels reflect the player that is
            // now running.
            finalTime = mediaPlayer.getDuration();
            startTime = mediaPlayer.getCurrentPosition();
        }
        if (oneTimeOnly == 0) {
            seekbar.setMax((int) finalTime);
            oneTimeOnly = 1;
        }
        // Seconds are the total seconds minus whole minutes, e.g. 185,000 ms gives 3 minutes and
        // 185 − 180 = 5 seconds, shown as "03:05"; 100 or more minutes show three digits.
        startMinLong = TimeUnit.MILLISECONDS.toMinutes((long) startTime);
        startSecLong = TimeUnit.MILLISECONDS.toSeconds((long) startTime)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime));
        endMinLong =TimeUnit.MILLISECONDS.toMinutes((long)finalTime);
        endSecLong =TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime));
        // Values under 10 get a leading zero so each part shows at least two digits.
        if (endSecLong < 10) {
            endSec = "0" + endSecLong;
        } else {
            endSec = endSecLong + "";
        }
        if (startSecLong < 10) {
            startSec = "0" + startSecLong;
        } else {
            startSec = startSecLong + "";
        }
        if (endMinLong < 10) {
            endMin = "0" + endMinLong;
        } else {
            endMin = endMinLong + "";
        }
        if (startMinLong < 10) {
            startMin = "0" + startMinLong;
        } else {
            startMin = startMinLong + "";
        }
        tvTotalTime.setText(endMin+":"+endSec);
        tvElapsedTime.setText(startMin+":"+startSec);
        seekbar.setProgress((int) startTime);
        // Starts the refresh loop; UpdateSongTime reposts itself from then on.
        myHandler.postDelayed(UpdateSongTime,100);
    }

    private void pause()
    {
        // Only the player and buttons change here; startTime keeps the paused position so the skip
        // buttons still work from it.
        if(mediaPlayer!=null) {
            mediaPlayer.pause();
            ivPause.setVisibility(View.GONE);
            ivPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when a track ends: the position goes back to 0 and the player is paused, so play
     * restarts it from the beginning.
     */
    private void stop()
    {
        if(mediaPlayer!=null) {
            startTime = 0;
            mediaPlayer.seekTo((int) startTime);
            pause();
        }
    }

    /**
     * Runs on the main thread every 100 ms and reposts itself on every run until onDestroyView
     * removes it. The completion
     * listener is set on each tick, so it follows whichever player is current.
     */
    private Runnable UpdateSongTime = new Runnable() {public void run() {
        // Without a player the last startTime is shown again.
        if(mediaPlayer!=null)
            startTime = mediaPlayer.getCurrentPosition();
        // Same minute and second split as in play, but only for the elapsed time, since the total
        // does not change during a track.
        startMinLong=TimeUnit.MILLISECONDS.toMinutes((long) startTime);
        startSecLong =TimeUnit.MILLISECONDS.toSeconds((long) startTime)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime));
        if (startSecLong < 10) {
            startSec = "0" + startSecLong;
        } else {
            startSec = startSecLong + "";
        }
        if (startMinLong < 10) {
            startMin = "0" + startMinLong;
        } else {
            startMin = startMinLong + "";
        }
        tvElapsedTime.setText(startMin+":"+startSec);
        seekbar.setProgress((int) startTime);
        myHandler.postDelayed(this, 100);
        if(mediaPlayer!=null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
        }
    }
    };
}
