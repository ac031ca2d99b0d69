/*
 * Shows the logged-in user's suggestions in a list and lets them post a new one. On creation it
 * reads the stored user and, if one exists, fetches that user's suggestions through ApiCalls and
 * passes the parsed SuggestionModel to setSuggestion. The submit button posts the text field
 * through a Volley queue that is created on first use and stopped in onDestroy. A successful post
 * clears the field and fetches the list again, so new entries come from the server rather than
 * being added locally. The back key is caught on the fragment's root view and either restarts
 * MainActivity or pops the back stack.
 */
package com.solrotec.padmasreelms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.MainActivity;
import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.modelclass.LoginModel;
import com.solrotec.padmasreelms.modelclass.SuggestionModel;
import com.solrotec.padmasreelms.modelclass.SuggestionPostModel;
import com.solrotec.padmasreelms.utiles.ApiCalls;
import com.solrotec.padmasreelms.utiles.Constatnce;
import com.solrotec.padmasreelms.utiles.Util;
import com.solrotec.padmasreelms.utiles.VolleyCallback;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SuggestionFragment extends Fragment {
    ConstraintLayout clSuggestion;
    EditText etsuggestion;
    Button btnsubmit;
    /**
     * Shared by both requests; each method writes its own URL here just before sending.
     */
    String url;
    /**
     * Null until the first submit, which is why onDestroy checks it before stopping.
     */
    RequestQueue queue;
    /**
     * getSuggestion sets this to null before each fetch, so setSuggestion builds a new adapter for
     * every successful response.
     */
    AdapterSuggestion adapterSuggestion;
    RecyclerView rvSuggestion;
    Toolbar toolbar;
    ProgressBar pBar;
    /**
     * Login read from Util.getUser; when it is null, neither the fetch nor the post is made.
     */
    LoginModel userModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.activity_suggestion,container,false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        // The toolbar belongs to the activity layout, not to this fragment's view, so it is looked
        // up on the activity.
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Suggestion");

       etsuggestion = view.findViewById(R.id.et_suggestion);
       rvSuggestion = view.findViewById(R.id.rv_suggestion);
       btnsubmit = view.findViewById(R.id.btn_set);
       pBar = view.findViewById(R.id.pb_sugg);
        clSuggestion= view.findViewById(R.id.cl_suggestion);
        // Any click listener, even an empty one, makes the root clickable so it consumes touches
        // instead of passing them to views underneath.
        clSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //do nothing;
            }
        });
       userModel = Util.getUser(getContext());
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before the request starts; both the success and the error listener in
                // uploadsuggestion hide it again.
                pBar.setVisibility(View.VISIBLE);
                if (userModel != null){
                    uploadsuggestion(userModel);
                }
            }
        });
        userModel = Util.getUser(getContext());
        if (userModel != null){
            getSuggestion(userModel);
        }
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The root must be focusable and hold focus to receive key events through
        // setOnKeyListener; without this the back key would skip the handler.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK )
                {List<Fragment> fragmentList = getFragmentManager().getFragments();
                    // Takes the fragment just below the top, so at least two fragments must be
                    // present. Fragment.toString begins with the class's simple name followed by
                    // '{', so "HomeFragment{...}" cut at the brace gives "HomeFragment".
                    String fName = fragmentList.get(fragmentList.size() - 2).toString();
                    int pos = fName.indexOf("{");
                    String fragmentName = fName.substring(0,pos);
                    // If the fragment below is the home or nav host fragment, MainActivity is
                    // started again; otherwise only the top back-stack entry is popped. Returning
                    // true in both cases stops the default back handling.
                    if (fragmentName.equalsIgnoreCase("homefragment") || fragmentName.equalsIgnoreCase("navhostfragment")){
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        fragmentList.clear();
                    }

                    else {
                        getFragmentManager().popBackStack();
                    }
                    return true;
                }

                // Other keys and key-up events go on to default handling.
                return false;
            }
        } );


    }
    private void uploadsuggestion(LoginModel userModel) {
        // Instantiate the RequestQueue.
        if (queue == null) queue = Volley.newRequestQueue(getActivity());
        url = Constatnce.baseUrl+"send_suggestion";
        StringRequest stringRequest =  new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("","");

                etsuggestion.setText("");
                // Refreshes the list using the field, which holds the same stored user that was
                // passed in as the parameter.
                getSuggestion(SuggestionFragment.this.userModel);
                pBar.setVisibility(View.GONE);
                Gson gson = new Gson();
                SuggestionPostModel parsedResponse ;
                try {
                    // A parse failure shows a toast; the field reset, the refresh and the hidden
                    // progress bar above happen either way.
                    parsedResponse = gson.fromJson(response, SuggestionPostModel.class);


                }catch (Exception  e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),e.toString(),Toast.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle error
                Log.e("","");
                pBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(),error.toString(),Toast.LENGTH_LONG).show();
                }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the POST body, so the text is read at send
                // time; the field is still filled then because it is cleared only in onResponse.
                params.put("user_id", userModel.getData().getUser_id()); //Add the data you'd like to send to the server.
                params.put("sugg", etsuggestion.getText().toString());
                return params;
            }
        };
        // Each attempt may take 50000 ms, and retry rethrows at once, so a timeout or failure ends
        // the request after one try and goes to onErrorResponse.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }
    public void getSuggestion(LoginModel userModel) {
        adapterSuggestion = null;
        // Asks for rows of table "suggestion" whose user_id equals the stored user's id.
        url =Constatnce.baseUrl+ "/get_table_muti_row?tname=suggestion&where=user_id&value="+userModel.getData().getUser_id();
        ApiCalls.volleyGetApiRequest(getActivity(), url, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("JSONresponse", "Got Response");
                Gson gson = new Gson();
                SuggestionModel parsedResponse;
                try {
                    parsedResponse = gson.fromJson(result.toString(), SuggestionModel.class);
                    // Parse errors are only logged, and the list keeps whatever it showed before.
                    setSuggestion(parsedResponse);

                }catch (Exception e) {
                    e.printStackTrace();
                    Log.e("JSONSyntaxException", "Parse Error");
                }
                Log.e("","");

            }
            @Override
            public void onError(VolleyError error) {
                Log.e("","");
                // Uses the list's context for the toast.
                Toast.makeText(rvSuggestion.getContext(),error.toString(),Toast.LENGTH_LONG).show();


            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops only the posting queue; the list fetch goes through ApiCalls.
        if (queue != null) queue.stop();
    }

    private void setSuggestion(SuggestionModel parsedResponse) {

        if (parsedResponse!= null && parsedResponse.getData()!= null) {
            // Reverses the server's order in place before display; a null model or null data list
            // skips the reversal.
            Collections.reverse(parsedResponse.getData());
        }
        // Each call from getSuggestion reaches this branch with a null adapter, so a new adapter
        // and layout manager are attached; the else branch only refreshes an adapter that is
        // already bound.
        if (adapterSuggestion ==null) {
            adapterSuggestion = new AdapterSuggestion(getActivity(), parsedResponse.getData());
            rvSuggestion.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvSuggestion.setAdapter(adapterSuggestion);
        }
        else


            adapterSuggestion.notifyDataSetChanged();

    }

}
