/*
 * Checks the typed email and password, posts them as form fields to the server's login endpoint,
 * and on a success reply stores the parsed user and moves to the main screen. The button handler
 * writes sEmail and sPass, and getParams reads them later, when Volley builds the request body, so
 * both must be set before login() runs. A reply with another status shows the server's message in
 * a toast, and a network or timeout failure shows the Volley error text.
 */
package com.solrotec.padmasreelms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import java.util.Map;


/**
 * Login screen. A user saved by an earlier login goes straight on to MainActivity.
 */
public class LoginActivity extends AppCompatActivity {
    TextView register;
    EditText etEmail,etPass;
    /**
     * Trimmed field values. The login button handler sets them before calling login(), and
     * getParams reads them when the POST body is encoded.
     */
    String sEmail,sPass;
    String url ;
    /**
     * Each call to login() replaces this with a new queue.
     */
    RequestQueue queue;
    Button login;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check comes before setContentView, so a saved user never sees the form. The return
        // keeps onCreate from looking up views that were never inflated.
        if (Util.getUser(this) != null) {
            startActivity(new Intent(LoginActivity.this,MainActivity.class));
            // Finishing here means back from MainActivity does not reopen the login form.
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        register = findViewById(R.id.tv_register);
        etEmail = findViewById(R.id.et_email_val);
        etPass = findViewById(R.id.et_pass_val);
        login = findViewById(R.id.btn_login);

        // Each tap runs the checks in order and stops at the first field that fails. login()
        // starts only when every check passes.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sEmail = etEmail.getText().toString().trim();
                sPass = etPass.getText().toString().trim();
                            /*
                            Email check logic, the same as on the sign-up screen
                             */
                if(!Patterns.EMAIL_ADDRESS.matcher(sEmail).matches()){
                    // This branch runs for any text that does not match the platform's email
                    // pattern, and an empty field does not match it either.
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
                            // Length is measured after trimming: " abc12 " becomes "abc12", which
                            // is 5 characters, so it gets this error.
                            if (sPass.length() < 6) {
                                etPass.setError("Password must be minimum 6 characters long");
                            } else {
                                // Both fields have passed at this point, so getParams will send
                                // the values just stored in sEmail and sPass.
                                login();
                            }
                        }
                    }
                }

            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-up opens on top of this screen, which stays underneath it.
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
            }
        });
    }

    /**
     * Posts the trimmed email and password to the login endpoint. On success the reply is saved as
     * the user and MainActivity replaces this screen.
     */
    public void login(){
        queue= Volley.newRequestQueue(this);
        url = Constatnce.baseUrl+"login";

        // Volley delivers both listeners on the main thread, so they can start activities and show
        // toasts directly.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply body is parsed into LoginModel. On success its data holds the user
                // row.
                LoginModel loginModel = new Gson().fromJson(response, LoginModel.class);
                // The comparison ignores case, so "Success" or "SUCCESS" also logs the user in.
                if (loginModel.getStatus().equalsIgnoreCase("success")){
                    // The user is saved before MainActivity starts, so the next launch of this
                    // screen finds it in onCreate and passes straight through.
                    Util.saveUser(LoginActivity.this, loginModel);
                    Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                } else
                      Toast.makeText(LoginActivity.this,""+loginModel.getMessage(),Toast.LENGTH_LONG).show();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Throwable.toString gives the error's class name followed by its message, if it
                // has one.
                Toast.makeText(LoginActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it encodes the POST body as form fields, and it reads
                // sEmail and sPass at that moment.
                Map<String, String> params = new HashMap<>();
                params.put("email", sEmail);
                params.put("password", sPass);


                return params;
            }

        };
        // Each attempt waits up to 50000 ms, which is 50 seconds. Because retry rethrows, any
        // timeout or failure ends the request after one attempt.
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
                // Rethrowing stops retries and passes the same error on to onErrorResponse.
                throw error;
            }
        }
        );
        // Adding the request to the queue starts it on the queue's worker threads.
        queue.add(stringRequest);
    }
}
