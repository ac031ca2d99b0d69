/*
 * Profile screen that shows the saved user's name and class and three tabs: subscription text, the
 * class's subjects, and the user's invoices. onCreateView reads the cached user and class from
 * Util. When a user is saved, it starts three requests: the class row through its own Volley
 * queue, then subjects and invoices through ApiCalls. Each response fills its label or list, and a
 * tab shows only its panel. The back key either restarts MainActivity or pops the stack, depending
 * on which fragment lies below this one.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.MainActivity;
import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.click_listeners.ItemClickListener;
import com.solrotec.padmasreelms.modelclass.ClassnameModel;
import com.solrotec.padmasreelms.modelclass.InvoiceModel;
import com.solrotec.padmasreelms.modelclass.LoginModel;
import com.solrotec.padmasreelms.modelclass.SubModel;
import com.solrotec.padmasreelms.utiles.ApiCalls;
import com.solrotec.padmasreelms.utiles.Constatnce;
import com.solrotec.padmasreelms.utiles.Util;
import com.solrotec.padmasreelms.utiles.VolleyCallback;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

    ConstraintLayout clProfile;
    TextView tvSubscription, tv_studentname, tv_classname;
    private RecyclerView rvSubTop, rvInvoice;
    LinearLayout llinvo,llInvoice;
    TabLayout tlMain;
    Toolbar toolbar;
    RequestQueue queue;
    String url;
    AdapterProfile adapterProfile;
    AdapterInvoice adapterInvoice;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_profile, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Profile");

        tlMain = rootView.findViewById(R.id.tl_main);
        tvSubscription = rootView.findViewById(R.id.tv_subscription);
        rvSubTop = rootView.findViewById(R.id.rv_sub_pro);
        llinvo = rootView.findViewById(R.id.ll_invopro);
        rvInvoice = rootView.findViewById(R.id.rv_invo);

        clProfile = rootView.findViewById(R.id.cl_profile);
        // The empty listener makes the profile layout clickable, so taps on it are taken here and
        // not passed to views behind it.
        clProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        tv_studentname = rootView.findViewById(R.id.tv_student_name);
        tv_classname = rootView.findViewById(R.id.tv_class_pro);

        LoginModel loginModel = Util.getUser(getContext());

        if (loginModel != null) {
            String name = loginModel.getData().getName();
            // Upper-cases only the first letter, for example "student" becomes "Student". An empty
            // name makes charAt(0) throw.
            char c = name.charAt(0);
            String capitalizedName = Character.toUpperCase(c) + name.substring(1);
            tv_studentname.setText(capitalizedName);

        }
        // The cached class name is shown at once; the class request below may replace it.
        ClassnameModel cl = Util.getClass(getContext());
        if (cl != null) {
            tv_classname.setText(cl.getData().getName());
        }

        // Tabs are matched by their visible text. A tab whose text is none of the three cases
        // changes nothing, and renaming a tab breaks its match.
        tlMain.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getText().toString()) {
                    case "Subscription":
                        tvSubscription.setVisibility(View.VISIBLE);
                        rvSubTop.setVisibility(View.GONE);
                        llinvo.setVisibility(View.GONE);
                        break;
                    case "Subject":
                        tvSubscription.setVisibility(View.GONE);
                        rvSubTop.setVisibility(View.VISIBLE);
                        llinvo.setVisibility(View.GONE);
                        break;
                    case "Invoice":
                        tvSubscription.setVisibility(View.GONE);
                        rvSubTop.setVisibility(View.GONE);
                        llinvo.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        queue = Volley.newRequestQueue(getContext());

        // The class name, subjects and invoices all need a logged-in user
        if (loginModel != null) {
            // Refreshes the class name from the server using the user's class id.
            url = Constatnce.baseUrl + "get_table_sin_row?tname=class&where=class_id&value=" + loginModel.getData().getClass_id();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            final Gson gson = new Gson();
                            try {

                                ClassnameModel classnameModel = gson.fromJson(response, ClassnameModel.class);
                                JSONObject jsonObject = new JSONObject(response);
                                // This lookup throws JSONException when the response has no "data"
                                // object. The catch then skips setText, and the cached name stays.
                                jsonObject.getJSONObject("data");
                                tv_classname.setText(classnameModel.getData().getName());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("error", error.toString());

                }
            });

            queue.add(stringRequest);

            // The subjects and invoices come from their own requests, which run independently of
            // the class request.
            getSubject(loginModel);

            getInvoice(loginModel);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // The fragment below this one is the second-to-last entry. This needs at least
                    // two fragments; with fewer, get throws.
                    List<Fragment> fragmentList=getFragmentManager().getFragments();
                    Fragment prevFragment=fragmentList.get(fragmentList.size()-2);
                    String previous=prevFragment.toString();
                    // Fragment.toString() starts with the class's simple name followed by "{", so
                    // this keeps just the name, for example "HomeFragment".
                    String fragmentName=previous.substring(0, previous.indexOf("{"));
                    // Below is the home or host fragment: start MainActivity instead of popping
                    // back to it.
                    if (fragmentName.equalsIgnoreCase("homefragment")||fragmentName.equalsIgnoreCase("navhostfragment")){
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        fragmentList.clear();

                    }else{
                        getFragmentManager().popBackStack();
                    }
                    // Back presses are always consumed here, whichever branch ran.
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue made in onCreateView along with the view; a new view makes a new queue.
        queue.stop();
    }

    /**
     * Fetches every subject row of the user's class and hands the parsed model to setSubject.
     * Failures are not shown to the user: errors are ignored, and parse exceptions are only
     * printed.
     */
    public  void getSubject(LoginModel loginModel) {

        url = Constatnce.baseUrl + "/get_table_muti_row?tname=subject&where=class_id&value=" + loginModel.getData().getClass_id() ;

        ApiCalls.volleyGetApiRequest(getActivity(),url, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("JSONresponse", "Got Response");
                final Gson gson = new Gson();
                try {
                    SubModel subModel = gson.fromJson(result.toString(), SubModel.class);
                    setSubject(subModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("", "");


            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void setSubject(SubModel subModel) {

        // Fills the list only while adapterProfile is null; nothing in this class resets it, so
        // later responses leave the list as it is.
        if (adapterProfile == null) {
            // Both click handlers are empty, so tapping a subject does nothing.
            adapterProfile = new AdapterProfile(getActivity(), subModel.getData(), new ItemClickListener() {
                @Override
                public void onItemClicked(LoginModel.data2 data, int position) {

                }

                @Override
                public void onItemClicked(LoginModel.data data, int position) {

                }
            });

            rvSubTop.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvSubTop.setAdapter(adapterProfile);

        }
    }

    public void getInvoice(LoginModel loginModel) {
        // Clearing the adapter first lets setInvoice build a new list from this response.
        adapterInvoice = null;
        // Invoices are looked up by user id, not by class id like subjects.
        url = Constatnce.baseUrl + "/get_table_muti_row?tname=invoice&where=user_id&value=" + loginModel.getData().getUser_id() ;

        ApiCalls.volleyGetApiRequest(getActivity(),url, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("JSONresponse", "Got Response");
                final Gson gson = new Gson();
                try {
                    InvoiceModel invoiceModel = gson.fromJson(result.toString(), InvoiceModel.class);
                    setInvoice(invoiceModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("", "");


            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void setInvoice(InvoiceModel invoiceModel) {

        // Builds the invoice list only when getInvoice has just cleared adapterInvoice.
        if (adapterInvoice == null){

            adapterInvoice = new AdapterInvoice(getActivity(), invoiceModel.getData());

            rvInvoice.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvInvoice.setAdapter(adapterInvoice);

        }
    }
}
