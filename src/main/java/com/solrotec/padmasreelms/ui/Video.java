/*
 * Lets the user browse videos in two levels, subjects for their class and then the topics of a
 * chosen subject, in one RecyclerView. onCreateView locks portrait, reads the stored login and
 * calls getSubject. Each level is fetched through ApiCalls, parsed with Gson and shown by
 * setSubject or setTopic, which build a new AdapterVideo because the fetch method first clears
 * adapterVideo. Tapping a subject loads its topics, and tapping a topic adds a VideoFragment for
 * that topic over nav_host_fragment. isFirstFragment records which level is showing, so at the
 * home level the back key returns from topics to subjects before leaving for MainActivity.
 */
package com.solrotec.padmasreelms.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.MainActivity;
import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.click_listeners.ItemClickListener;
import com.solrotec.padmasreelms.modelclass.LoginModel;
import com.solrotec.padmasreelms.modelclass.SubModel;
import com.solrotec.padmasreelms.modelclass.TopicModel;
import com.solrotec.padmasreelms.utiles.ApiCalls;
import com.solrotec.padmasreelms.utiles.Constatnce;
import com.solrotec.padmasreelms.utiles.Util;
import com.solrotec.padmasreelms.utiles.VolleyCallback;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class Video extends Fragment {

    /**
     * url is rewritten by getSubject and getTopic before each request.
     */
    String url,url2;
    RequestQueue queue;
    /**
     * Last parsed topic response, kept after setTopic has used it.
     */
    TopicModel parsedTopicResponse;
    Toolbar toolbar;
    ProgressBar progressBar;
    AdapterVideo adapterVideo;
    private RecyclerView rvSubTop;
    ConstraintLayout clSubTop;
    /**
     * Last parsed subject response, kept after setSubject has used it.
     */
    SubModel parsedResponse;
    LoginModel userModel;
    String subject,topic;
    TextView tvNoData;
    LinearLayout llSubList;
    private TextView tvSelectTitle;
    /**
     * True after a subject fetch and false after a topic fetch; both are set in onSuccess even
     * when parsing fails, and onError leaves the flag unchanged.
     */
    Boolean isFirstFragment = true;

    public static Audio newInstance() {
        Bundle args = new Bundle();
        Audio fragment = new Audio();
        fragment.setArguments(args);
        return fragment;
    }

    LoginModel.data  data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Forces portrait on the host activity for as long as it runs, not only while this
        // fragment shows.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View view = inflater.inflate(R.layout.activity_main_intent, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        progressBar = view.findViewById(R.id.progressBar);
        tvNoData = view.findViewById(R.id.tv_no_data2);
        clSubTop = view.findViewById(R.id.cl_main_intent);
        llSubList = view.findViewById(R.id.ll_sublist);
        // An empty click listener still makes the root clickable, so it consumes touches meant for
        // views underneath.
        clSubTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //DoNothing;
            }
        });

        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Video");
        rvSubTop = view.findViewById(R.id.rv_sub_top);
        tvSelectTitle =  view.findViewById(R.id.tv_select_title);
        // Stopped in onDestroyView; the shown fetches go through ApiCalls with the activity
        // instead of this queue.
        queue = Volley.newRequestQueue(getActivity());

        userModel = Util.getUser(getContext());
        if (userModel != null){
            // Shown while subjects load; setSubject or onError hides it.
            progressBar.setVisibility(View.VISIBLE);
            getSubject(userModel);
        }


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK )
                {List<Fragment> fragmentList = getFragmentManager().getFragments();
                    // Needs two or more fragments; the one below the top is named by cutting its
                    // toString at '{', so "NavHostFragment{...}" gives "NavHostFragment".
                    String fName = fragmentList.get(fragmentList.size() - 2).toString();
                    int pos = fName.indexOf("{");
                    String fragmentName = fName.substring(0,pos);
                    if (fragmentName.equalsIgnoreCase("homefragment") || fragmentName.equalsIgnoreCase("navhostfragment")){
                        // At the home level: on the subject list the back key starts MainActivity;
                        // on the topic list it retitles and reloads subjects in place, and a
                        // successful reload sets isFirstFragment back to true.
                        if (isFirstFragment){
                            startActivity(new Intent(getActivity(), MainActivity.class));
                        }
                        else {
                            tvSelectTitle.setText("Subject");
                            getSubject(userModel);
                        }

                    }

                    else {
                        // Any other fragment below means only the top back-stack entry is popped.
                        getFragmentManager().popBackStack();
                    }

                    // Both branches return true, so the default back handling never also runs for
                    // a back key-down.
                    return true;
                }
                else{
                    return false;

                }

            }
        } );

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        queue.stop();
    }

    public void getSubject(LoginModel loginModel) {
        // Clearing the adapter makes setSubject build a new one, replacing whichever level the
        // list showed.
        adapterVideo =null;
        // Asks for rows of table "subject" whose class_id is the user's class id, with
        // return_table_count=topic and t_where=subject_id.
        url = Constatnce.baseUrl+ "get_table_muti_row?tname=subject&where=class_id&value="+loginModel.getData().getClass_id()+"&return_table_count=topic&t_where=subject_id";

        ApiCalls.volleyGetApiRequest(getActivity(), url, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("JSONresponse", "Got Response");
                Gson gson = new Gson();
                try {
                    parsedResponse = gson.fromJson(result.toString(), SubModel.class);
                    Log.e("","");
                    setSubject(parsedResponse);
                }catch (Exception e) {
                    // On a parse or display failure the list area is hidden and the no-data text
                    // is shown instead.
                    llSubList.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
                isFirstFragment  = true;



            }
            @Override
            public void onError(VolleyError error) {
                // Only the progress bar is hidden; the list keeps its current level and
                // isFirstFragment is not touched.
                progressBar.setVisibility(View.GONE);

            }
        });

    }
    private void setSubject(SubModel parsedResponse) {

        if (adapterVideo ==null){

            // Subject rows arrive through the LoginModel.data overload; tapping one shows the
            // progress bar, retitles to "Topics" and loads that subject's topics.
            adapterVideo = new AdapterVideo(getActivity(), parsedResponse.getData(), new ItemClickListener() {

                @Override
                public void onItemClicked(LoginModel.data data, int position) {
                    progressBar.setVisibility(View.VISIBLE);
                    tvSelectTitle.setText("Topics");
                    getTopic(data.getSubject_id());

                }

                @Override
                public void onItemClicked(LoginModel.data2 data, int position) {

                }
            });
            rvSubTop.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvSubTop.setAdapter(adapterVideo);
            // Hidden only when a new adapter is built here.
            progressBar.setVisibility(View.GONE);
        }

    }

    public void getTopic(String subject_id) {
        // Asks for rows of table "topic" whose subject_id matches, with return_table_count=video
        // and t_where=topic_id; clearing the adapter lets setTopic build a new one.
        url = Constatnce.baseUrl + "get_table_muti_row?tname=topic&where=subject_id&value=" + subject_id + "&return_table_count=video&t_where=topic_id";
        adapterVideo = null;
        ApiCalls.volleyGetApiRequest(getActivity(), url, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("JSONresponse", "Got Response");
                Gson gson = new Gson();
                try {
                    parsedTopicResponse = gson.fromJson(result.toString(), TopicModel.class);
                    Log.e("","");

                    setTopic(parsedTopicResponse);
                }catch (Exception e) {
                    // On failure the list area is hidden, the no-data text is shown and the
                    // progress bar is hidden.
                    llSubList.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                // Marks the topic level as current, which changes what the back key does at the
                // home level.
                isFirstFragment  = false;

            }
            @Override
            public void onError(VolleyError error) {
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    private void setTopic(TopicModel parsedTopicResponse) {
        if (adapterVideo ==null){
            // Topic rows arrive through the LoginModel.data2 overload, so the LoginModel.data
            // handler here is left empty.
            adapterVideo = new AdapterVideo(getActivity(), parsedTopicResponse.getData(), new ItemClickListener() {

                @Override
                public void onItemClicked(LoginModel.data data, int position) {

                }

                @Override
                public void onItemClicked(LoginModel.data2 data, int position) {
                    VideoFragment videoFragment = new VideoFragment();
                    // Adds the topic's VideoFragment on top of nav_host_fragment and records it on
                    // the back stack, leaving this fragment underneath it.
                    getFragmentManager().beginTransaction()
                            .add(R.id.nav_host_fragment, videoFragment.newInstance(data.getTopic_id())).addToBackStack(null)

                            .commit();
                }
            },"");
            rvSubTop.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvSubTop.setAdapter(adapterVideo);
            // Hidden once the topic adapter is attached.
            progressBar.setVisibility(View.GONE);
        }


    }
}
