/*
 * Fetches and shows one exam's result for the stored user. onCreate reads the exam id from the
 * intent and the user from Util, and calls getResult only when a user is stored. getResult POSTs
 * both ids as form fields to exam_result. Gson parses the reply into ResultModel, and setResult
 * fills the three total lines and binds the rows to an AdapterResult. A reply that fails to parse,
 * or has no rows, shows the no-result text instead.
 */
package com.solrotec.padmasreelms.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.modelclass.FResult;
import com.solrotec.padmasreelms.modelclass.LoginModel;
import com.solrotec.padmasreelms.modelclass.ResultModel;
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
 * An activity despite its name: AdapterExam starts it with the exam's id in the "examid" extra. It
 * shows each question with the right answer, the student's answer and the explanation, and the
 * totals of the exam.
 */
public class ExamResultFragment extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView rvResult;
    TextView tvTotalAns, tvTotalWrong, tvTotalMark, tvNoData;
    ProgressBar progressBar;
    AdapterResult adapterResult;
    RequestQueue queue;
    String url, examId;
    LoginModel loginModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Result");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rvResult = findViewById(R.id.rv_result);
        tvTotalAns = findViewById(R.id.tv_total_ans);
        tvTotalWrong = findViewById(R.id.tv_total_wrong);
        tvTotalMark = findViewById(R.id.tv_total_mark);
        tvNoData = findViewById(R.id.tv_no_result);
        progressBar = findViewById(R.id.pb_result);

        examId = getIntent().getStringExtra("examid");
        loginModel = Util.getUser(this);
        // Without a stored user no request is made, so the list and totals stay empty.
        if (loginModel != null) {
            progressBar.setVisibility(View.VISIBLE);
            getResult();
        }
    }

    /**
     * Posts the user and exam ids to exam_result and shows the reply.
     */
    public void getResult() {
        // A new queue is made on each call and kept in the field, with url, for the request below.
        queue = Volley.newRequestQueue(this);
        url = Constatnce.baseUrl + "exam_result";
        // Volley calls this listener on the main thread, which is why it can change views
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                Gson gson = new Gson();
                try {
                    ResultModel resultModel = gson.fromJson(response, ResultModel.class);
                    setResult(resultModel);
                } catch (Exception e) {
                    // "data" is a string, not rows, when the exam has no result.
                    Log.e("Error", "Array Expected, Found String");
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // On a network or HTTP error only the progress bar is hidden: no message or
                // no-result text is shown.
                Log.e("", "");
            }
        }) {
            // Volley form-encodes these pairs as the POST body. loginModel is non-null here
            // because getResult is only reached after the null check in onCreate.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", loginModel.getData().getUser_id());
                params.put("examid", examId);
                return params;
            }
        };
        // Each attempt may take up to 50000 ms. Because retry rethrows the error at once, a
        // timeout or failure goes straight to the error listener without a second attempt,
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
        queue.add(stringRequest);
    }

    private void setResult(ResultModel resultModel) {
        FResult fResult = resultModel.getF_result();
        // A reply without f_result leaves the three total lines as the layout set them, while the
        // rows can still be shown.
        if (fResult != null) {
            tvTotalAns.setText("Answered : " + fResult.getTotalAns());
            tvTotalWrong.setText("Wrong : " + fResult.getTotalWorng());
            tvTotalMark.setText("Marks : " + fResult.getTotalMark());
        }
        // Rows present means the list is built and the no-result text stays hidden; null rows show
        // that text instead.
        if (resultModel.getResultModelData() != null) {
            adapterResult = new AdapterResult(this, resultModel.getResultModelData());
            rvResult.setLayoutManager(new LinearLayoutManager(this));
            rvResult.setAdapter(adapterResult);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }
    }
}
