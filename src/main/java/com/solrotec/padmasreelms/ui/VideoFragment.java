/*
 * Lists the videos of one topic fetched from a server and opens a chosen video in VideoFragment1,
 * optionally downloading it first and keeping it on disk only in encrypted form. onCreateView
 * rebuilds an AES key from a string resource, wires the drawer menu and toolbar, and calls
 * getVideo, whose Gson-parsed VideoModel reaches setVideo and an AdapterVideo. A download click
 * goes through startDownload, which enqueues a DownloadManager request and registers
 * onDownloadComplete. When that broadcast matches downloadId, the file is encrypted on a worker
 * thread into a copy ending in "enc.mp4" and the plain file is deleted. An item click decrypts
 * that copy into a "dec.mp4" file and hands its path to the player; the fields downloading,
 * downloadId, vId and clickedPosition carry the one active download between these steps.
 */
package com.solrotec.padmasreelms.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.MainActivity;
import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.VideoFragment1;
import com.solrotec.padmasreelms.click_listeners.VideoClickListener;
import com.solrotec.padmasreelms.modelclass.VideoModel;
import com.solrotec.padmasreelms.utiles.ApiCalls;
import com.solrotec.padmasreelms.utiles.Constatnce;
import com.solrotec.padmasreelms.utiles.VolleyCallback;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class VideoFragment extends Fragment {

    VideoView videoView;
    MediaController mediaController;
    TextView tvNoData;
    RequestQueue queue;
    String url;
    ScrollView svVideoList;
    String topicId = "";
    ProgressBar progressBar;
    VideoModel parsedResponse;
    AdapterVideo adapterVideo;
    RecyclerView rvVideo;
    FrameLayout flPlayer;
    Toolbar toolbar;
    /**
     * Tracks the controller's visibility as this fragment's own toggle sets it; it starts from
     * mediaController.isShowing() and afterwards changes only inside the video click handler.
     */
    Boolean controlShown;
    SecretKey skey;
    /**
     * A video's file name is prefix plus its video id, placed in a directory ending in dDir; for
     * id "42" the name is "/LMS-000042", and the copies are "/LMS-000042enc.mp4" and
     * "/LMS-000042dec.mp4".
     */
    String prefix = "/LMS-0000";
    String ext = ".mp4";
    String dDir =  "/.config";
    /**
     * Id of the row last clicked or downloaded; startDownload builds its file name from this
     * field, so both click handlers set it before anything else.
     */
    String vId = "";
    String dirType;
    /**
     * Index into parsedResponse's data of the row whose download is running; onDownloadComplete
     * and encryptLater read it to find the video id and the row to update.
     */
    int clickedPosition;

    /**
     * Set true by startDownload and false by the matching completion broadcast; while true,
     * onDownloadClicked refuses to start a second download.
     */
    Boolean downloading = false;
    /**
     * Assigned only by the pre-O branch of onDownloadClicked; the receiver takes its parent
     * directory to locate the finished file on those versions.
     */
    File downloadedFile;
    String videoName, downloadUrl;

    /**
     * Receives every DownloadManager completion broadcast while registered, so it compares each
     * broadcast's id with downloadId and acts only on the one this fragment enqueued.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to -1 when absent, so such an intent never matches an id that
            // enqueue returned and goes to the cancelled branch.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == id) {
                // Registered for this download alone: released once it completes, so registrations don't pile up.
                context.unregisterReceiver(this);
                downloading = false;
                setResultCode(Activity.RESULT_FIRST_USER);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // The finished file's path is rebuilt from a fixed absolute prefix plus
                        // dDir, prefix and the video id at clickedPosition. It has to equal the
                        // destination startDownload gave DownloadManager, or encryptFile cannot
                        // open it and the exception is only printed.
                        String downloadedPath = "/storage/emulated/0/Android/data/com.solrotec.padmasreelms/files/data/user/0/com.solrotec.padmasreelms"+dDir+prefix+parsedResponse.getData().get(clickedPosition).getVideo_id();
                        encryptLater(downloadedPath, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    try {
                        // Before O the same file is found relative to downloadedFile's parent
                        // directory, which onDownloadClicked set from external storage.
                        encryptLater(downloadedFile.getParent() + prefix + parsedResponse.getData().get(clickedPosition).getVideo_id(), context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                setResultCode(Activity.RESULT_CANCELED);

            }
        }
    };

    /**
     * Id returned by DownloadManager.enqueue for the current download; it is 0 until the first
     * startDownload call.
     */
    long downloadId;


    /**
     * Instance method that builds a separate fragment; the value stored under "url" is read back
     * in onCreateView as topicId, so it is a topic id rather than an address.
     */
    public VideoFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_video, container, false);

        // java.util.Base64 exists only from API 26, so older devices decode with
        // android.util.Base64. The "AES" key spec is accepted by Cipher.init only for 16, 24 or 32
        // decoded bytes. On O and later a decoding failure is caught and skey stays null; below O
        // it propagates out of onCreateView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String encodedKey=getString(R.string.enc_key);
                //Decode key from base64 to binary
                byte[] decodedKey = Base64.getDecoder().decode(encodedKey);
                //Rebuild key using SecretKeySpec
                skey = new SecretKeySpec(decodedKey, 0, decodedKey.length, "AES");
            }
            catch (Exception e){
                Log.e("","");
            }
        } else{
            String encodedKey=getString(R.string.enc_key);
            //Decode key from base64 to binary
            byte[] decodedKey = android.util.Base64.decode(encodedKey, android.util.Base64.DEFAULT);
            //Rebuild key using SecretKeySpec
            skey = new SecretKeySpec(decodedKey, 0, decodedKey.length, "AES");
        }

        // Stopped in onDestroyView; getVideo sends its request through ApiCalls, not through this
        // queue.
        queue = Volley.newRequestQueue(getActivity());

        // The toolbar belongs to the host activity, so its title and navigation click listener
        // stay set after this fragment is replaced.
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Video");
        flPlayer = v.findViewById(R.id.fl_video);
        svVideoList = v.findViewById(R.id.sv_video_list);
        rvVideo = v.findViewById(R.id.rv_video);
        videoView = v.findViewById(R.id.vv_video);
        mediaController = new MediaController(getContext());
        progressBar = v.findViewById(R.id.progressBar);
        tvNoData = v.findViewById(R.id.tv_no_data);
        // getArguments() is non-null only when the fragment was built through newInstance;
        // otherwise this line throws.
        topicId  = getArguments().getString("url");
        progressBar.setVisibility(View.VISIBLE);
        getVideo(topicId);

        NavigationView navigationView = getActivity().findViewById(R.id.nav_view);

        // Replaces the listener on the activity's shared NavigationView each time this view is
        // created. It stops any playing video before switching screens.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                if(videoView.isPlaying()){
                    videoView.stopPlayback();
                }

                // Dispatches on the visible item title, so titles must match these strings
                // exactly; an unmatched title does nothing but still returns true, which marks the
                // item as selected.
                switch (item.getTitle().toString()){

                    // Home replaces this fragment without a back-stack entry, while the other
                    // entries add a fragment on top and record the step so Back returns here.
                    case "Home":
                        getFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new HomeFragment(),"Home").commit();
                        toolbar.setTitle("Home");
                        DrawerLayout drawerL = getActivity().findViewById(R.id.drawer_layout);
                        drawerL.close();
                        break;
                    case "Profile":
                        getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, new ProfileFragment()).addToBackStack(null).commit();
                        toolbar.setTitle("");
                        DrawerLayout drawerP = getActivity().findViewById(R.id.drawer_layout);
                        drawerP.close();
                        break;
                    case "Video":
                        getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, new Video()).addToBackStack(null).commit();
                        toolbar.setTitle("");
                       DrawerLayout drawerV = getActivity().findViewById(R.id.drawer_layout);
                       drawerV.close();
                        break;
                    case "Audio":
                        getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, new Audio()).addToBackStack(null).commit();
                        toolbar.setTitle("");
                        DrawerLayout drawerA = getActivity().findViewById(R.id.drawer_layout);
                        drawerA.close();
                        break;
                    case "Materials":
                        getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, new Material()).addToBackStack(null).commit();
                        toolbar.setTitle("");
                        DrawerLayout drawerM = getActivity().findViewById(R.id.drawer_layout);
                        drawerM.close();
                        break;

                    case "Uploads":
                        getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, new UploadsFragment()).addToBackStack(null).commit();
                        toolbar.setTitle("");
                        DrawerLayout drawerU  = getActivity().findViewById(R.id.drawer_layout);
                        drawerU.close();
                        break;

                    case "Suggestions":
                        getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, new SuggestionFragment()).addToBackStack(null).commit();
                        toolbar.setTitle("");
                        DrawerLayout drawerS  = getActivity().findViewById(R.id.drawer_layout);
                        drawerS.close();
                        break;

                    case "Logout":

                        // The cast assumes the host activity is MainActivity; any other host
                        // throws ClassCastException here.
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.logout();

                        break;
                }
                return true;
            }
        });

        // Opening the drawer from the toolbar icon also hides the media controller so it does not
        // sit over the drawer.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout drawerLOpen  = getActivity().findViewById(R.id.drawer_layout);
                drawerLOpen.requestLayout();
                drawerLOpen.bringToFront();
                drawerLOpen.open();
                if(mediaController.isShowing()){
                    mediaController.hide();
                }
            }
        });

        DrawerLayout drawerProperty = getActivity().findViewById(R.id.drawer_layout);
        // setDrawerListener replaces whatever listener the drawer had; while the drawer slides or
        // is open, the controller is hidden and the drawer view is brought to the front.
        drawerProperty.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View view, float v) {
                view.requestLayout();
                view.bringToFront();
                if(mediaController.isShowing()){
                    mediaController.hide();
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View view) {
                view.requestLayout();
                view.bringToFront();
                if(mediaController.isShowing()){
                    mediaController.hide();
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View view) {

            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });

        controlShown = mediaController.isShowing();
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing is posted with a 0 ms delay, so it runs on the next pass of the main
                // loop, while hiding waits 500 ms. The no-argument Handler uses the looper of the
                // current thread, which for a click is the main thread.
                if (!controlShown) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mediaController.show();
                            mediaController.setVisibility(View.VISIBLE);
                            controlShown = true;
                        }
                    }, 0);

                } else {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mediaController.hide();
                            mediaController.setVisibility(View.GONE);
                            controlShown = false;
                        }
                    },500);

                }

            }
        });

        return v;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Consumes Back by popping the fragment back stack and hiding the spinner; every other key
        // returns false so default handling continues.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    progressBar.setVisibility(View.GONE);
                    getFragmentManager().popBackStack();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * The topic id is appended to the query unencoded; for id "7" the request is baseUrl +
     * "get_table_muti_row?tname=video&where=topic_id&value=7". adapterVideo is cleared first
     * because setVideo builds an adapter only when none exists.
     */
    public void getVideo(String id){

        adapterVideo = null;
        url = Constatnce.baseUrl + "get_table_muti_row?tname=video&where=topic_id&value="+id;

        ApiCalls.volleyGetApiRequest(getActivity(),url, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("JSONresponse", "Got Response");
                Gson gson = new Gson();
                try{
                    // Any parse or display failure hides the list, the player frame and the
                    // spinner and shows the no-data text instead.
                    parsedResponse = gson.fromJson(result.toString(), VideoModel.class);
                    Log.e("","");
                    setVideo(parsedResponse);
                }
                catch (Exception e){
                    svVideoList.setVisibility(View.GONE);
                    flPlayer.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(VolleyError error) {
                // A network error hides the list and the spinner but leaves the player frame as it
                // is.
                Log.e("ContentValues", "onError: " );
                svVideoList.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Does nothing when an adapter already exists, so a fresh list appears only through getVideo,
     * which clears the field first.
     */
    private void setVideo(VideoModel parsedResponse) {

        if(adapterVideo == null){
            adapterVideo = new AdapterVideo(getActivity(),parsedResponse.getData(), new VideoClickListener() {
                @Override
                public void onItemClicked(VideoModel.data data, int position) {
                    // The lookup runs in a fixed order. An encrypted copy is decrypted first,
                    // overwriting any earlier decrypted file; then a decrypted file, if present,
                    // is played locally; otherwise the player opens with no local path.
                    vId = data.getVideo_id();

                    String fName = prefix+vId;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Path path = Paths.get("/storage/emulated/0/Android/data/com.solrotec.padmasreelms/files/data/user/0/com.solrotec.padmasreelms"+ dDir);
                        String downloadDir = path.toString();

                        // For video id "42" this checks the dDir directory for
                        // "/LMS-000042enc.mp4".
                        Path encPath = Paths.get(downloadDir+fName+"enc.mp4");

                        //CHECK IF ENCRYPTED FILE EXISTS IN STORAGE
                        if(Files.exists(encPath))
                        {
                            try {
                                decryptFile(downloadDir+fName, skey);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // decryptFile creates the output file before reading, so a
                                // failure, including a missing encrypted file, would leave a
                                // partial "dec.mp4"; deleting it keeps the next check from playing
                                // it.
                                new File(downloadDir+fName+"dec.mp4").delete();
                            }
                        }
                        //CHECK IF DECRYPTED FILE EXISTS IN STORAGE
                        Path decPath = Paths.get(downloadDir+fName+"dec.mp4");
                        if(Files.exists(decPath))
                        {
                            try {
                                // On O and later the local path goes in the second argument of
                                // VideoFragment1.newInstance; the pre-O branch passes it in the
                                // third.
                                getFragmentManager().beginTransaction().replace(R.id.nav_host_fragment,new VideoFragment1().newInstance(data.getName(),decPath.toString(),null)).addToBackStack(null).commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //NEW FILE
                        else
                        {
                            // data.getName() is the same value onDownloadClicked uses as the
                            // download URL, so the player receives the remote address when no
                            // local copy exists.
                            getFragmentManager().beginTransaction().replace(R.id.nav_host_fragment,new VideoFragment1().newInstance(data.getName(),null,null)).addToBackStack(null).commit();
                        }
                    }else{
                        File externalStorage = Environment.getExternalStorageDirectory();
                        String downloadDir = "/Android/data/com.solrotec.padmasreelms/files/data/user/0/com.solrotec.padmasreelms"+ dDir;

                        File checkEnc = new File(externalStorage.getAbsolutePath(), downloadDir + fName+"enc.mp4");
                        if(checkEnc.exists())
                        {
                            try {
                                decryptFile("/storage/emulated/0/Android/data/com.solrotec.padmasreelms/files/data/user/0/com.solrotec.padmasreelms"+dDir + fName,skey);
                            } catch (Exception e) {
                                e.printStackTrace();
                                new File(externalStorage.getAbsolutePath(), downloadDir + fName+"dec.mp4").delete();
                            }
                        }

                        File checkDec = new File(externalStorage.getAbsolutePath(), downloadDir + fName+"dec.mp4");

                        if(checkDec.exists())
                        {
                            getFragmentManager().beginTransaction().replace(R.id.nav_host_fragment,new VideoFragment1().newInstance(data.getName(),null,checkDec.toString())).addToBackStack(null).commit();
                        }
                        else{
                            getFragmentManager().beginTransaction().replace(R.id.nav_host_fragment,new VideoFragment1().newInstance(data.getName(),null,null)).addToBackStack(null).commit();
                        }

                    }

                }

                // Checks run in order: an existing file at dirType + fName, then a running
                // download, and only then startDownload. dirType keeps the directory for later
                // calls.
                @Override
                public void onDownloadClicked(VideoModel.data data, int adapterPosition) {

                    vId = data.getVideo_id();

                    String fName = prefix+vId;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        Path path = Paths.get("/storage/emulated/0/Android/data/com.solrotec.padmasreelms/files/data/user/0/com.solrotec.padmasreelms"+ dDir);
                        dirType = path.toString();

                        Path videoPath = Paths.get(dirType+fName);

                        // Only the plain downloaded file is checked here, under the name without
                        // the "enc.mp4" or "dec.mp4" suffix.
                        if(Files.exists(videoPath)){
                            Toast.makeText(getActivity(), "Already downloaded", Toast.LENGTH_SHORT).show();
                            downloading = false;
                        }
                        else if (downloading) {
                            Toast.makeText(getActivity(), "A file is already downloading...", Toast.LENGTH_SHORT).show();

                        } else {
                            // getName() supplies the URL to fetch and getVideoname() the title
                            // shown in the system notification.
                            downloadUrl = data.getName();
                            videoName = data.getVideoname();
                              startDownload(downloadUrl,videoName,dirType,data,adapterPosition);

                        }
                    }
                    else{

                        dirType =  "/Android/data/com.solrotec.padmasreelms/files/data/user/0/com.solrotec.padmasreelms"+ dDir;

                        File externalStorage = Environment.getExternalStorageDirectory();
                        downloadedFile = new File(externalStorage.getAbsolutePath(), dirType + fName);

                        if(downloadedFile.exists()){

                            Toast.makeText(getActivity(), "Already Downloaded", Toast.LENGTH_SHORT).show();
                            downloading = false;
                        }
                        else if (downloading) {
                            Toast.makeText(getActivity(), "A file is already downloading...", Toast.LENGTH_SHORT).show();

                        } else {
                            downloadUrl = data.getName();
                            videoName = data.getVideoname();
                            startDownload(downloadUrl,videoName,dirType,data,adapterPosition);

                        }
                    }



                }
            });

            rvVideo.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvVideo.setAdapter(adapterVideo);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the row and the fragment as downloading and refreshes the adapter so the row can show
     * it. It records adapterPosition for the receiver, enqueues the request and registers
     * onDownloadComplete. The saved file name comes from the field vId, not from data.
     */
    public void startDownload(String fileUrl, String fileName, String dirType,VideoModel.data data,int adapterPosition) {

        String fName = prefix+vId;
        data.isDownloading = true;
        downloading = true;
        adapterVideo.notifyDataSetChanged();
        clickedPosition = adapterPosition;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
        // The download may run over mobile data as well as Wi-Fi.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        request.setTitle(fileName);
        request.setDescription("Downloading...");
        request.allowScanningByMediaScanner();
        String downloadDir;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setDestinationInExternalFilesDir puts the file under the app's external files
            // directory plus this directory plus fName, so the saved path nests the app data path
            // inside the external files path. That is the shape onDownloadComplete rebuilds.
            Path path = Paths.get(getActivity().getDataDir().getAbsolutePath() + dDir);
            downloadDir = path.toString();
        }else{
            downloadDir = "/data/user/0/com.solrotec.padmasreelms"+ dDir;
        }

        // Keeps the download out of the system Downloads list.
        request.setVisibleInDownloadsUi(false);
        request.setDestinationInExternalFilesDir(getActivity(),""+downloadDir, ""+fName);

        DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = manager.enqueue(request);
        // Registered after enqueue so downloadId already holds this request's id when a completion
        // broadcast arrives; the receiver unregisters itself on the matching broadcast.
        getActivity().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the Volley queue created in onCreateView once the view is gone.
        queue.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** Encrypts a finished download away from the main thread, for the row that started it. */
    private void encryptLater(final String fName, final Context context) {
        // The row is read on the calling thread before the worker starts, so the worker updates
        // the row that finished even if clickedPosition changes meanwhile.
        final VideoModel.data data = parsedResponse.getData().get(clickedPosition);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    encryptFile(fName, context, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Streams the plain file through an encrypting CipherInputStream in 1 KB chunks into fName +
     * "enc.mp4" and then deletes the plain file. The read loop stops when read returns -1 at end
     * of stream. The cipher comes from Cipher.getInstance("AES"), so the mode and padding are the
     * provider's defaults, and decryptFile must use the same string to read the file back.
     */
    private void encryptFile(String fName, final Context context, final VideoModel.data data) throws Exception {
        FileInputStream in = new FileInputStream(new File(fName));
        File enc = new File(fName+"enc.mp4");
        if (!enc.exists()) {
            enc.createNewFile();
        }
        FileOutputStream out = new FileOutputStream(enc);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skey);
        CipherInputStream cin = new CipherInputStream(in, cipher);
        byte[] buffer = new byte[1024];
        int read;
        while ((read = cin.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
            out.flush();
        }
        out.close();
        cin.close();

        // This method runs on a worker thread, so the toast and the adapter refresh are posted to
        // the main looper, where view changes must happen. The row's isDownloading flag is cleared
        // there too.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Download Completed", Toast.LENGTH_SHORT).show();
                data.isDownloading = false;
                adapterVideo.notifyDataSetChanged();
            }
        });
        // The plain file is deleted only after the encrypted copy is fully written and closed; if
        // encryption throws earlier, the plain file stays.
        File orig = new File(fName);
        orig.delete();


    }

    /**
     * Reverses encryptFile: it reads fName + "enc.mp4" and writes through a decrypting
     * CipherOutputStream into fName + "dec.mp4". The skey parameter shadows the field, and the
     * caller passes the field.
     */
    private void decryptFile(String fName, SecretKey skey) throws Exception {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            FileInputStream in = null;
            File enc = new File(fName+"enc.mp4");
            File dec = new File(fName+"dec.mp4");
            if (!dec.exists()) {
                dec.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(dec);
            in = new FileInputStream(enc);
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skey);
            CipherOutputStream cos = new CipherOutputStream(fos,cipher);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                cos.write(buffer, 0, read);
                cos.flush();
            }
            // Closing the cipher stream completes the cipher, writing the last decrypted block and
            // checking padding, so the output file is complete only after this call; an error here
            // leaves the partial file the caller deletes.
            cos.close();
            in.close();
        }else{
            FileInputStream in = null;
            File enc = new File(fName+"enc.mp4");
            File dec = new File(fName+"dec.mp4");
            if (!dec.exists()) {
                dec.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(dec);
            in = new FileInputStream(enc);
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skey);
            CipherOutputStream cos = new CipherOutputStream(fos,cipher);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                cos.write(buffer, 0, read);
                cos.flush();
            }
            cos.close();
            in.close();
            // Only the pre-O branch reports success with a toast; otherwise both branches do the
            // same work.
            Toast.makeText(getActivity(), "File decrypted", Toast.LENGTH_SHORT).show();
        }

    }
}
