/*
 * Sign-up screen. onCreate requests the class table, fills the spinner with class names and keeps
 * the matching records, and each spinner selection stores that class's id. The register button
 * trims the fields and checks email, then password; only when both pass does it post name, email,
 * password, phone and class id to the sign_up endpoint. A success status opens the login screen,
 * while any other status or a network error is shown as a toast. Both requests share the url and
 * queue fields; the queue is created by the class request and stopped in onDestroy.
 */
package com.solrotec.padmasreelms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solrotec.padmasreelms.modelclass.LoginModel;
import com.solrotec.padmasreelms.modelclass.SpinData;
import com.solrotec.padmasreelms.utiles.Constatnce;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    TextView login;
    EditText etName,etEmail,etPass,etPhone;
    /**
     * Filled from the form on each register click and from the spinner selection, then read by
     * getParams when the request body is built.
     */
    String sName,sEmail,sPass,sPhone,sClassId;
    /**
     * Kept in the same order as the spinner entries, so spinner position i maps to classes.get(i).
     */
    List<SpinData.data> classes;
    String url ;
    /**
     * Created by getClassDetails during onCreate and reused by register.
     */
    RequestQueue queue;
    Spinner spinner;
    Button reg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        login = findViewById(R.id.tv_login);
        etName = findViewById(R.id.et_name_val);
        etEmail = findViewById(R.id.et_email_val);
        etPass = findViewById(R.id.et_pass_val);
        etPhone = findViewById(R.id.et_phno_val);
        spinner = findViewById(R.id.spinner);
        // Once an adapter with items is attached, the spinner reports its first item as selected,
        // so sClassId gets a value without a tap.
        spinner.setOnItemSelectedListener(this);

        reg = findViewById(R.id.btn_reg);
        // The spinner stays empty until this response arrives, and stays empty if the request
        // fails, which is shown as a toast.
        getClassDetails();

        reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only email and password are checked below; name and phone are sent as typed
                // after trimming, whether empty or not.
                sName = etName.getText().toString().trim();
                sEmail = etEmail.getText().toString().trim();
                sPass = etPass.getText().toString().trim();
                sPhone = etPhone.getText().toString().trim();
                            /*
                            Email check logic
                             */
                if(!Patterns.EMAIL_ADDRESS.matcher(sEmail).matches()){
                    etEmail.setError("invalid email");
                }else {
                    if (TextUtils.isEmpty(sEmail)) {
                        etEmail.setError("Email is Required");
                    } else {
                        /*
                        password check
                         */
                        if (TextUtils.isEmpty(sPass)) {
                            etPass.setError("Password is Required");
                        } else {
                            // Length is counted after trimming: "abc12" has 5 characters and is
                            // rejected, while "abc123" has 6 and passes.
                            if (sPass.length() < 6) {
                                etPass.setError("Password must be minimum 6 characters long");
                            } else {
                      /*
                      if passes all check you can call api
                       */
                                register();

                            }
                        }
                    }
                }

            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current screen is not finished, so back from the login screen returns here.
                startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
            }
        });
    }

    /**
     * Posts the form to the sign_up endpoint on the screen's request queue.
     */
    public void register(){
        // Normally the queue already exists from getClassDetails; this only builds one if it does
        // not.
        if (queue == null) queue= Volley.newRequestQueue(this);
        url = Constatnce.baseUrl+"sign_up";

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoginModel loginModel = new Gson().fromJson(response, LoginModel.class);
                // The status is compared without regard to case, so "Success" also counts. On any
                // other status the toast shows the server message, and the "" prefix turns a null
                // message into the text "null" instead of failing.
                if (loginModel.getStatus().equalsIgnoreCase("success")){
                    Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
                    startActivity(intent);
                } else
                      Toast.makeText(RegisterActivity.this,""+loginModel.getMessage(),Toast.LENGTH_LONG).show();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RegisterActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body, so it sends the field values
                // from the most recent click and the current spinner selection.
                Map<String, String> params = new HashMap<>();
                params.put("name", sName);
                params.put("email", sEmail);
                params.put("password", sPass);
                params.put("phone", sPhone);
                params.put("class_id", sClassId);

                return params;
            }

        };
        // The request waits up to 50000 ms. retry rethrows the error, so a timeout or retryable
        // error is reported to the error listener instead of sending the form again.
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
        }
        );
        queue.add(stringRequest);
    }
    /**
     * Fetches the class table as a GET. It uses the same retry policy, so a timeout is reported
     * rather than tried again.
     */
    public void getClassDetails(){
        // Assigns a fresh queue to the shared field; register reuses it and onDestroy stops it.
        queue= Volley.newRequestQueue(this);
        url = Constatnce.baseUrl+"get_table_muti_row?tname=class";

        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The JSON is mapped onto SpinData, and its data list becomes the spinner
                // contents.
                SpinData listData = new Gson().fromJson(response, SpinData.class);
                setClassDetails(listData.getData());


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RegisterActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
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
                                     }
        );
        queue.add(stringRequest);
    }
    /**
     * Builds the name list in the same order as data and keeps data in classes. For example,
     * entries A with id 3 and B with id 7 show as "A", "B", and choosing position 1 sets sClassId
     * to B's id, 7.
     */
    public void setClassDetails(List<SpinData.data> data){
        classes = data;
        List<String> categories = new ArrayList<String>();
        for (int i=0;i<data.size();i++){
           categories.add(data.get(i).getName());
        }
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so queued requests are not processed after the
        // screen is gone.
        queue.stop();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // i is the spinner position and indexes classes directly.
        sClassId = classes.get(i).getClass_id();
    }

    /**
     * Nothing changes here, so sClassId keeps the last selected id.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
