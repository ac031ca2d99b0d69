/*
 * Shows the user's online exam list and opens an exam from it. onCreateView reads the stored
 * login, builds a Volley queue and sends a form POST carrying the user id. The response is parsed
 * with Gson into ExamModel and passed to setExamList, which creates the adapter and its click
 * listener only the first time. Choosing an item's action adds the fragment returned by
 * ExamActivity.newInstance over the upload container and records it on the back stack. The root
 * view catches the back key and either restarts MainActivity or pops the back stack.
 */
package com.solrotec.padmasreelms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.ExamActivity;
import com.solrotec.padmasreelms.MainActivity;
import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.click_listeners.ExamClickListener;
import com.solrotec.padmasreelms.modelclass.ExamDataModel;
import com.solrotec.padmasreelms.modelclass.ExamModel;
import com.solrotec.padmasreelms.modelclass.LoginModel;
import com.solrotec.padmasreelms.utiles.Constatnce;
import com.solrotec.padmasreelms.utiles.Util;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadsFragment extends Fragment {
    ConstraintLayout clUploads;
    TextView tvAction;
    String url;
    /**
     * Created in onCreateView for the single exam-list request.
     */
    RequestQueue queue;
    Toolbar toolbar;
    AdapterExam adapterExam;
    RecyclerView rvExam;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View view = inflater.inflate(R.layout.activity_upload, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Online Exam");
        rvExam = view.findViewById(R.id.rv_examList);
        clUploads = view.findViewById(R.id.cl_uploads);
        // The empty listener makes the root clickable, so touches stop here instead of reaching
        // views beneath.
        clUploads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Online Exam");
        // The stored login must exist: its user id is read here and again in getParams.
        LoginModel loginModel = Util.getUser(getContext());

         queue = Volley.newRequestQueue(getContext());
        url = Constatnce.baseUrl+ "view_exam_list";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id",loginModel.getData().getUser_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success the body is parsed into ExamModel; any exception from parsing or setExamList
        // is only printed, and the list stays empty.
        StringRequest stringRequest =  new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("","");
                Gson gson = new Gson();
                try {
                    ExamModel parsedResponse = gson.fromJson(response, ExamModel.class);
                    setExamList(parsedResponse);
                    Log.e("","" + parsedResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle error
                Toast.makeText(rvExam.getContext(), error.toString(), Toast.LENGTH_LONG).show();
                Log.e("","");        }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as a form field; Volley calls getParams when building the request body.
                params.put("user_id", loginModel.getData().getUser_id()); //Add the data you'd like to send to the server.
                return params;
            }
        };
        // Each attempt may take 50000 ms. retry rethrows immediately, so no second attempt is made
        // whatever getCurrentRetryCount reports.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

// Add the request to the RequestQueue.
        queue.add(stringRequest);
        return view;

    }

    public void setExamList(ExamModel parsedResponse) {
        // Only the first response builds and attaches the adapter; later calls while an adapter is
        // set change nothing.
        if (adapterExam == null){

            adapterExam = new AdapterExam(getActivity(), parsedResponse.examDataModels, new ExamClickListener() {

                @Override
                public void onItemClicked(ExamDataModel examDataModel) {
                  ExamActivity.newInstance(examDataModel);


                }

                @Override
                public void onActionClicked(ExamDataModel examDataModel) {
                    // Adds, rather than replaces, the exam fragment inside cl_uploads with the tag
                    // "exam"; addToBackStack lets a back-stack pop remove it again.
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.cl_uploads,   ExamActivity.newInstance(examDataModel),"exam").addToBackStack(null)

                            .commit();
                }

                @Override
                public void onResultClicked(ExamDataModel examDataModel) {

                }

                @Override
                public void onFinishClicked() {

                }
            });
            // The adapter is attached before the layout manager; both are set once, together with
            // the adapter.
            rvExam.setAdapter(adapterExam);
            rvExam.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The root must be focusable and focused to receive the back key through setOnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK )
                {List<Fragment> fragmentList = getFragmentManager().getFragments();
                    // Reads the fragment just below the top, so two or more fragments must be
                    // present; its toString is cut at '{', so "HomeFragment{...}" becomes
                    // "HomeFragment".
                    String fName = fragmentList.get(fragmentList.size() - 2).toString();
                    int pos = fName.indexOf("{");
                    String fragmentName = fName.substring(0,pos);
                    // Home or nav host below means MainActivity is started again; any other
                    // fragment below means the top entry is popped. Both paths return true so the
                    // default back handling does not also run.
                    if (fragmentName.equalsIgnoreCase("homefragment") || fragmentName.equalsIgnoreCase("navhostfragment")){
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        fragmentList.clear();
                    }

                    else {
                        getFragmentManager().popBackStack();
                    }
                    return true;
                }
                else{
                    // Key-up events and other keys are not consumed.
                    return false;

                }

            }
        } );

    }
}
