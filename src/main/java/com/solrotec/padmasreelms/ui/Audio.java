/*
 * Shows the logged-in user's subjects and then a chosen subject's topics in one list, and opens a
 * topic's audio screen. onCreateView starts getSubject, a subject tap calls getTopic, and a topic
 * tap adds an AudioFragment on top. Both loaders share adapterAudio, url and isFirstFragment. Each
 * loader clears the adapter first, so the matching set method builds a new one. The back-key
 * handler reads isFirstFragment to decide between leaving for MainActivity and going back from
 * topics to subjects.
 */
package com.solrotec.padmasreelms.ui;

import android.content.Intent;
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

/**
 * Reuses one RecyclerView for two levels, subjects and then topics; tvSelectTitle labels whichever
 * level is shown.
 */
public class Audio extends Fragment {
    AdapterAudio adapterAudio;
    ProgressBar progressBar;
    private RecyclerView rvSubTop;
    private TextView tvSelectTitle;
    TextView tvNoData;
    RequestQueue queue;
    LoginModel userModel;
    String url;
    SubModel parsedResponse;
    /**
     * True after a subject response arrives and false after a topic response, so it tells the back
     * handler which level is on screen.
     */
    Boolean isFirstFragment = true;

    LinearLayout llSubList;


    TopicModel parsedTopicResponse;

    ConstraintLayout clSubTop;
    Toolbar toolbar;

    /**
     * The arguments bundle is empty; nothing reads arguments.
     */
    public static Audio newInstance() {
        Bundle args = new Bundle();
        Audio fragment = new Audio();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.activity_main_intent, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        tvNoData=view.findViewById(R.id.tv_no_data2);

        progressBar=view.findViewById(R.id.progressBar);
        clSubTop = view.findViewById(R.id.cl_main_intent);
        llSubList = view.findViewById(R.id.ll_sublist);
        // Giving the root a listener makes it clickable, so taps on empty areas are consumed here
        // instead of reaching views underneath.
        clSubTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Audio");
        rvSubTop = view.findViewById(R.id.rv_sub_top);
        tvSelectTitle = view.findViewById(R.id.tv_select_title);
        queue = Volley.newRequestQueue(getActivity());
        userModel = Util.getUser(getContext());

        // Without a stored user there is no class id, so nothing is requested and the list stays
        // empty.
        if (userModel != null) {
            progressBar.setVisibility(View.VISIBLE);
            getSubject(userModel);
        }
        return view;
    }

    /** The request queue made in onCreateView, which no request uses, stops with the view. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        queue.stop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view must be focusable and hold focus for the key listener below to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        // Takes the fragment just below the top of the manager's list; this needs
                        // at least two fragments there.
                        List<Fragment> fragmentList = getFragmentManager().getFragments();
                        String nextFrag = fragmentList.get(fragmentList.size() - 2).toString();

                        // A fragment's toString starts with its simple class name followed by "{",
                        // so "HomeFragment{a1b2 ...}" becomes "HomeFragment" and the comparison
                        // ignores case.
                        String nextFragName = nextFrag.substring(0, nextFrag.indexOf("{"));

                        if (nextFragName.equalsIgnoreCase("homefragment") || nextFragName.equalsIgnoreCase("navhostfragment")) {

                            // On the subject level, back starts MainActivity; on the topic level
                            // it only restores the "Subject" title.
                            if (isFirstFragment) {
                                startActivity(new Intent(getActivity(), MainActivity.class));
                            } else {
                                tvSelectTitle.setText("Subject");
                            }

                            // In both cases the subject list is reloaded, which also resets
                            // isFirstFragment to true when the response arrives.
                            if (userModel != null)
                                getSubject(userModel);

                        } else {
                            // Any other fragment below means something else sits in the stack, so
                            // back undoes the latest back-stack transaction instead.
                            getFragmentManager().popBackStack();
                        }

                        // Returning true consumes the back key; other keys and key-up events
                        // return false and are handled normally.
                        return true;

                    }
                }
                return false;
            }
        });
    }

    public void getSubject(LoginModel userModel) {


        // Cleared so that setSubject, which only builds an adapter when none exists, replaces
        // whatever list is showing.
        adapterAudio = null;


            // Requests subject rows whose class_id equals the user's class id, with the topic
            // table and subject_id as the count parameters.
            url = Constatnce.baseUrl + "get_table_muti_row?tname=subject&where=class_id&value=" + userModel.getData().getClass_id() + "&return_table_count=topic&t_where=subject_id";


        ApiCalls.volleyGetApiRequest(getActivity(), url, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                Log.e("JSONresponse", "Got Response");
                Gson gson = new Gson();

                try {
                    // A parse failure, or any exception thrown while building the list, hides the
                    // list and shows the no-data text.
                    parsedResponse = gson.fromJson(result.toString(), SubModel.class);
                    Log.e("", "");
                    setSubject(parsedResponse);
                } catch (Exception e) {
                    llSubList.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }

                // Set even when parsing failed, so back from that state still counts as the
                // subject level.
                isFirstFragment = true;
            }

            @Override
            public void onError(VolleyError error) {
                llSubList.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Subject rows have a click handler; topic clicks are ignored at this level.
     */
    private void setSubject(SubModel parsedResponse) {

        if (adapterAudio == null) {
            adapterAudio = new AdapterAudio(getActivity(), parsedResponse.getData(), new ItemClickListener() {

                @Override
                public void onItemClicked(LoginModel.data subject, int position) {

                    // The progress bar stays visible until setTopic hides it or the request fails.
                    progressBar.setVisibility(View.VISIBLE);

                    tvSelectTitle.setText("Topics");
                    // Switches the same list to this subject's topics.
                    getTopic(subject.getSubject_id());
                }

                @Override
                public void onItemClicked(LoginModel.data2 topic, int position) {

                }
            });
            rvSubTop.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvSubTop.setAdapter(adapterAudio);
            progressBar.setVisibility(View.GONE);
        }
    }


    public void getTopic(String subject_id) {


        // Asks for the topic rows of one subject, with the audio table and topic_id as the count
        // parameters.
        url = Constatnce.baseUrl + "get_table_muti_row?tname=topic&where=subject_id&value=" + subject_id + "&return_table_count=audio&t_where=topic_id";

        // Cleared so that setTopic builds a new adapter over the topic rows instead of keeping the
        // subject one.
        adapterAudio=null;
        ApiCalls.volleyGetApiRequest(getActivity(), url, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                Log.e("JSONResponse", "Got Response");
                Gson gson = new Gson();

                try {
                    parsedTopicResponse = gson.fromJson(result.toString(), TopicModel.class);
                    Log.e("", "");
                    setTopic(parsedTopicResponse);
                } catch (Exception e) {
                    llSubList.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
                isFirstFragment = false;

            }

            @Override
            public void onError(VolleyError error) {
                llSubList.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Unlike setSubject, this builds the adapter with an extra empty-string argument and handles
     * only topic clicks.
     */
    private void setTopic(TopicModel parsedResponse) {

        if (adapterAudio == null) {
            adapterAudio = new AdapterAudio(getActivity(), parsedResponse.getData(), new ItemClickListener() {

                @Override
                public void onItemClicked(LoginModel.data subject, int position) {
                }


                @Override
                public void onItemClicked(LoginModel.data2 topic, int position) {

                    // add keeps this fragment underneath, and addToBackStack lets a back-stack pop
                    // remove the audio screen and return here.
                    getFragmentManager().beginTransaction()
                            .add(R.id.nav_host_fragment, new AudioFragment().newInstance(topic.getTopic_id()))
                            .addToBackStack(null)
                            .commit();
                }
            }, "");
            rvSubTop.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvSubTop.setAdapter(adapterAudio);
            progressBar.setVisibility(View.GONE);
        }

    }
}
