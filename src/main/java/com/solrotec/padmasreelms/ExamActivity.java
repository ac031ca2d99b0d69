/*
 * Runs a timed exam inside a fragment. It fetches the question set for the exam passed in its
 * arguments, shows one question per row of a vertical RecyclerView with a horizontal strip of
 * question numbers, and posts each answer to the server as the user moves on. onCreateView wires
 * the buttons and sends the exam_start POST; its reply fills questionModel, starts the countdown
 * and builds both adapters. Next, Skip and Previous take the last visible row from layoutManager
 * as the current question, set its status string, scroll, and Next and Skip then call passAnswer
 * with selectedItem. Option checked flags and status strings live in questionModel's list, which
 * both adapters and all handlers share.
 */
package com.solrotec.padmasreelms;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.click_listeners.QuestionClickListener;
import com.solrotec.padmasreelms.click_listeners.QuestionNoClickListener;
import com.solrotec.padmasreelms.easycountdowntimer.EasyCountDownTextview;
import com.solrotec.padmasreelms.modelclass.ExamDataModel;
import com.solrotec.padmasreelms.modelclass.ExamQuestionListingDataModel;
import com.solrotec.padmasreelms.modelclass.ExamQuestionListingModel;
import com.solrotec.padmasreelms.modelclass.LoginModel;
import com.solrotec.padmasreelms.modelclass.OptionModel;
import com.solrotec.padmasreelms.modelclass.QuestionDataModel;
import com.solrotec.padmasreelms.modelclass.QuestionModel;
import com.solrotec.padmasreelms.ui.AdapterOptions;
import com.solrotec.padmasreelms.ui.AdapterQuestion;
import com.solrotec.padmasreelms.ui.AdapterQuestionNumber;
import com.solrotec.padmasreelms.ui.ExamCompleteFragment;
import com.solrotec.padmasreelms.utiles.Constatnce;
import com.solrotec.padmasreelms.utiles.Util;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All exam state sits in instance fields, so one instance serves one run of the exam; examClose
 * builds a fresh instance instead of resetting these fields.
 */
public class ExamActivity extends Fragment {

    /**
     * Shared by both requests: set to exam_start here and overwritten by passAnswer, and each
     * StringRequest keeps the URL it was built with.
     */
    String url;
    /**
     * Created once in onCreateView and reused by passAnswer, so passAnswer needs onCreateView to
     * have run first.
     */
    RequestQueue queue;
    RecyclerView rvQuestion;
    /**
     * Stays null until the exam_start reply is parsed.
     */
    QuestionModel questionModel;
    List<QuestionDataModel> questionDataModels;
    RadioButton rbOptionA, rbOptionB, rbOptionC, rbOptionD;
    TextView tvQuestion, tvNext, tvPrevious;
    LinearLayout llQuestion;
    AdapterQuestion adapterQuestion;
    private LinearLayoutManager layoutManager;
    /**
     * currentPosition is the adapter position of the question a button acts on, always read from
     * layoutManager.findLastVisibleItemPosition().
     */
    int pastItemCount, currentPosition, totalItemCount;
    Button btnSubAns, btnNext, btnPrevious, btnSkip;
    RecyclerView rvQuestionNo;
    public LinearLayoutManager questionNoLayoutManager;
    AdapterQuestionNumber adapterQuestionNumber;
    Button btnQuestionNo;
    EasyCountDownTextview easyCountDownTextview;
    TextView tvExMark, tvMinMark;
    ExamDataModel examDataModel;
    ExamQuestionListingModel examQuestionListingModel;
    List<ExamQuestionListingDataModel> examQuestionListingDataModels;
    /**
     * "A" to "D" for option index 0 to 3, or "0" for a skip; passAnswer copies it when it is
     * called.
     */
    String selectedItem;
    /**
     * onLastQuestion is 1 while the last question is shown with the Submit label, and keeps Next
     * enabled even with no option checked.
     */
    int onLastQuestion = 0, lastQns = 0;
    /**
     * Never added to the layout; it only carries the time-up signal through its text listener.
     */
    TextView tvTimeUp;
    boolean examFinish = false;


    /**
     * The exam travels as a Serializable under "data", which onCreateView reads back to get
     * exam_id for every request.
     */
    public static ExamActivity newInstance(ExamDataModel examDataModel) {
        Bundle args = new Bundle();
        args.putSerializable("data", examDataModel);
        ExamActivity fragment = new ExamActivity();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //the fragment layout to be inflated
        View view = inflater.inflate(R.layout.activity_exam1, container, false);
        tvQuestion = view.findViewById(R.id.tv_question);
        tvNext = view.findViewById(R.id.tv_next);
        tvPrevious = view.findViewById(R.id.tv_previous);
        rbOptionA = view.findViewById(R.id.rb_optionA);
        rbOptionB = view.findViewById(R.id.rb_optionB);
        rbOptionC = view.findViewById(R.id.rb_optionC);
        rbOptionD = view.findViewById(R.id.rb_optionD);
        llQuestion = view.findViewById(R.id.ll_exam_qstion);
        rvQuestion = view.findViewById(R.id.rv_exam1);
        // Attached to rvQuestion only in setQuestionList, so until the questions arrive it has no
        // children and findLastVisibleItemPosition returns -1, which the Skip and Previous guards
        // rely on.
        layoutManager = new LinearLayoutManager(getActivity());
        btnPrevious = view.findViewById(R.id.btn_prvious);
        btnSkip = view.findViewById(R.id.btn_skip);
        btnNext = view.findViewById(R.id.btn_next);
        rvQuestionNo = view.findViewById(R.id.rv_question_no);
        btnQuestionNo = view.findViewById(R.id.btn_qno);
        ViewCompat.setNestedScrollingEnabled(rvQuestion, false);
        easyCountDownTextview = view.findViewById(R.id.easyCountDownTextview);
        tvExMark = view.findViewById(R.id.tv_exmark);
        tvMinMark = view.findViewById(R.id.tv_exminmark);

        // Next stays disabled until onOptionClicked sees a checked option.
        btnNext.setEnabled(false);

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first question, or before the questions arrive, there is no earlier one.
                if (layoutManager.findLastVisibleItemPosition() < 1) return;
                onLastQuestion=0;
                // The previous button reads the options of the row before the last visible one
                // and sets the status on that row.
                currentPosition = layoutManager.findLastVisibleItemPosition();

                try {
                    rvQuestion.smoothScrollToPosition(currentPosition - 1);

                } catch (Exception e) {
                }

                boolean isChecked = false;
                // Example: last visible row 3, so the list scrolls to row 2 and row 2's options
                // are read; if none is checked, row 2 becomes "skip" and Next stays disabled.
                List<OptionModel> optionModels = questionModel.questionDataModels.get(currentPosition - 1).optionModels;
                for (int i = 0; i < optionModels.size(); i++) {

                    if (optionModels.get(i).checked) {
                        isChecked = true;
                        break;
                    }
                }
                if (isChecked) {
                    btnNext.setEnabled(true);
                    questionModel.questionDataModels.get(currentPosition - 1).status = "answered";
                } else {
                    btnNext.setEnabled(false);
                    questionModel.questionDataModels.get(currentPosition - 1).status = "skip";

                }

                // A question reached back from the last one shows Next again instead of Submit.
                btnNext.setText("Next");

            }
        });


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last question Next is left enabled, so the following click can go on to
                // the Submit step.
                if (onLastQuestion == 0) {
                    btnNext.setEnabled(false);
                }
                currentPosition = layoutManager.findLastVisibleItemPosition();
                // Status is set to "answered" before the options are read.
                questionModel.questionDataModels.get(currentPosition).status = "answered";
                adapterQuestionNumber.notifyDataSetChanged();
                List<OptionModel> optionModels = questionModel.questionDataModels.get(currentPosition).optionModels;
                if (optionModels != null) {
                    for (int i = 0; i < optionModels.size(); i++) {

                        if (optionModels.get(i).checked) {
                            // Option index maps to the letter sent to the server: 0 is A, 1 is B,
                            // 2 is C, 3 is D; the list built in setQuestionList always has exactly
                            // these four entries.
                            if (i == 0)
                                selectedItem = "A";
                            else if (i == 1)
                                selectedItem = "B";
                            else if (i == 2)
                                selectedItem = "C";
                            else if (i == 3)
                                selectedItem = "D";
                            else
                                selectedItem = "0";
                            break;
                        }
                    }
                }

                // Moves to the following question.
                rvQuestion.smoothScrollToPosition(currentPosition + 1);
                // passAnswer reads the fields currentPosition and selectedItem, so both have to
                // be set before this call.
                passAnswer(currentPosition, questionModel);

                if (btnNext.getText() == "Submit") {
                    btnNext.setEnabled(true);
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, new ExamCompleteFragment()).commit();
                }

                // On the last question the button becomes Submit and onLastQuestion is set to 1,
                // which keeps it enabled even when no option is checked.
                if (questionModel.questionDataModels.size() - 1 == currentPosition) {
                    btnNext.setText("Submit");
                    btnNext.setEnabled(true);
                    onLastQuestion = 1;

                } else {
                    // Any earlier row gets the Next label back, disabled until an option is
                    // picked.
                    btnNext.setText("Next");
                    onLastQuestion = 0;
                    btnNext.setEnabled(false);

                }

            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the questions are shown there is nothing to skip.
                if (layoutManager.findLastVisibleItemPosition() < 0) return;
                btnNext.setEnabled(false);
                currentPosition = layoutManager.findLastVisibleItemPosition();
                // A skip sends "0" as the answer whatever options are checked on that row.
                questionModel.questionDataModels.get(currentPosition).status = "skip";
                selectedItem = "0";
                adapterQuestionNumber.notifyDataSetChanged();
                try {
                    rvQuestion.smoothScrollToPosition(currentPosition + 1);

                } catch (Exception e) {
                }
                // On a failed send, passAnswer turns this row's status into "not_answered".
                passAnswer(currentPosition, questionModel);

                // Skipping the last question shows Submit just as answering it does.
                if (questionModel.questionDataModels.size() - 1 == currentPosition) {
                    btnNext.setText("Submit");
                    onLastQuestion = 1;
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setText("Next");
                    onLastQuestion = 0;
                    btnNext.setEnabled(false);
                }

            }
        });


        rvQuestion.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }
        });

        // examDataModel gives the exam_id sent with exam_start and with every answer.
        if (getArguments().containsKey("data")) {
            examDataModel = (ExamDataModel) getArguments().getSerializable("data");
        }

        // The stored user supplies user_id for the exam_start request.
        LoginModel loginModel = Util.getUser(getContext());

        queue = Volley.newRequestQueue(getContext());

        // POSTs user_id and examid; the reply is JSON parsed into QuestionModel with Gson.
        url = Constatnce.baseUrl + "exam_start";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("", "");
                        Gson gson = new Gson();
                        try {
                            // Any exception in this block, such as bad JSON or a malformed time,
                            // is only printed, and the timer and lists are then not set up.
                            questionModel = gson.fromJson(response, QuestionModel.class);
                            Log.e("", "" + questionModel);
                            // totaltime is split at the first colon into hours and minutes;
                            // example "1:30" gives 1 and 30, so the countdown ends 90 minutes from
                            // now. A value with no colon makes indexOf return -1 and substring
                            // throw, which the catch below takes.
                            String totaltime = questionModel.exam.getTotaltime();
                            String hour = totaltime.substring(0, totaltime.indexOf(":"));
                            String minute = totaltime.substring(totaltime.indexOf(":") + 1, totaltime.length());
                            int hours = Integer.parseInt(hour);
                            int minuts = Integer.parseInt(minute);
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.HOUR, hours);
                            cal.add(Calendar.MINUTE, minuts);

                            // The timer receives an absolute end time as a Calendar, not a
                            // duration.
                            easyCountDownTextview.startTimer(cal);
                            tvExMark.setText(questionModel.exam.getMarkqns());
                            tvMinMark.setText(questionModel.exam.getMinusmark());
                            // Both builders check their adapter for null, so a second reply would
                            // not rebuild the lists.
                            setQuestionList(questionModel);
                            setQuestionNumber(questionModel);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it sends the request, after onCreateView has
                // returned.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", loginModel.getData().getUser_id());
                params.put("examid", examDataModel.exam_id);
                return params;
            }
        };

        // The request is asynchronous, so onCreateView returns and the buttons are live before any
        // question exists.
        queue.add(stringRequest);

        tvTimeUp = new TextView(getContext());
        tvTimeUp.setVisibility(View.INVISIBLE);
        // Set before the watcher is added, so this first text does not count as a change.
        tvTimeUp.setText("false");

        tvTimeUp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text change adds ExamCompleteFragment over nav_host_fragment; after this
                // point only the timer's onFinish changes the text.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, new ExamCompleteFragment()).commit();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // When the time is up, the exam ends as after Submit.
        easyCountDownTextview.setOnFinish(new Runnable() {
            @Override
            public void run() {
                // Changing the text from "false" fires the watcher above.
                tvTimeUp.setText("true");
            }
        });


        return view;
    }

    /**
     * examFinish is only read and written through these accessors; nothing in this class changes
     * it.
     */
    public boolean isExamFinish() {
        return examFinish;
    }

    public void setExamFinish(boolean examFinish) {
        this.examFinish = examFinish;
    }

    /**
     * Replaces the fragment in nav_host_fragment with a new instance of the same exam.
     */
    public void examClose() {
        // The new instance gets the same examDataModel, so its onCreateView posts exam_start again
        // and starts the timer from the full time.
        ExamActivity fragment = ExamActivity.newInstance(examDataModel);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * setQuestionList :- A method for dispatching questions on each position of recyclerview
     */
    public void setQuestionList(QuestionModel questionModel) {
        // Runs only on the first call; once adapterQuestion exists the method does nothing.
        if (adapterQuestion == null) {
            for (int i = 0; i < questionModel.questionDataModels.size(); i++) {
                // Each question gets a fresh list of four unchecked options in A, B, C, D order,
                // built from its optiona to optiond fields; Next relies on that order for the
                // letter it sends.
                questionModel.questionDataModels.get(i).optionModels = new ArrayList<>();
                OptionModel optionA = new OptionModel();
                optionA.setChecked(false);
                optionA.setOption(questionModel.questionDataModels.get(i).optiona);
                questionModel.questionDataModels.get(i).optionModels.add(optionA);


                OptionModel optionB = new OptionModel();
                optionB.setChecked(false);
                optionB.setOption(questionModel.questionDataModels.get(i).optionb);
                questionModel.questionDataModels.get(i).optionModels.add(optionB);


                OptionModel optionC = new OptionModel();
                optionC.setChecked(false);
                optionC.setOption(questionModel.questionDataModels.get(i).optionc);
                questionModel.questionDataModels.get(i).optionModels.add(optionC);


                OptionModel optionD = new OptionModel();
                optionD.setChecked(false);
                optionD.setOption(questionModel.questionDataModels.get(i).optiond);
                questionModel.questionDataModels.get(i).optionModels.add(optionD);

            }

            // The adapter holds the same list as questionModel, so the checked flags changed in
            // onOptionClicked are the ones Previous and Next later read.
            adapterQuestion = new AdapterQuestion(getActivity(), questionModel.questionDataModels, new QuestionClickListener() {
                @Override
                public void onItemClicked(QuestionModel item) {

                }

                @Override
                public void onLastItemReached() {
                }

                // Single choice with deselect: tapping the checked option clears it, tapping
                // another option checks it and clears the rest. Next is then enabled only while
                // some option is checked, unless onLastQuestion is 1.
                @Override
                public void onOptionClicked(List<OptionModel> optionModels, int selectedPosition, AdapterOptions adapterOptions, int position) {
                    // Example: A is checked and C (selectedPosition 2) is tapped, so A is cleared
                    // and C set; tapping C again clears it, leaving none checked and Next disabled
                    // unless onLastQuestion is 1.
                    for (int i = 0; i < optionModels.size(); i++) {
                        if (i == selectedPosition) {
                            if (optionModels.get(i).checked) {
                                optionModels.get(i).checked = false;
                            } else {
                                optionModels.get(i).checked = true;
                                optionModels.get(i).toString();
                            }

                        } else {
                            optionModels.get(i).checked = false;
                        }

                        adapterQuestion.notifyDataSetChanged();

                    }

                    boolean isChecked = false;
                    for (int j = 0; j < optionModels.size(); j++) {
                        if (optionModels.get(j).checked) {
                            isChecked = true;
                            break;
                        }
                    }

                    if (isChecked) {
                        btnNext.setEnabled(true);
                    } else {
                        if (onLastQuestion == 0) {
                            btnNext.setEnabled(false);
                        }
                    }

                }

            });
            // Attaching layoutManager here is what gives the button handlers visible rows to read.
            rvQuestion.setAdapter(adapterQuestion);
            rvQuestion.setLayoutManager(layoutManager);
        }


    }

    public void setQuestionNumber(QuestionModel questionModel) {
        // Built only once; later calls just set the same adapter and layout manager again.
        if (adapterQuestionNumber == null) {
            // Gets the same question list whose status strings the handlers change, and each
            // change is followed by notifyDataSetChanged so the numbers strip redraws.
            adapterQuestionNumber = new AdapterQuestionNumber(getContext(), this.questionModel.questionDataModels, new QuestionNoClickListener() {
                @Override
                public void onQuestionNoClicked(int position) {
                    // Jumping by number resets the label to Next but leaves onLastQuestion and
                    // Next's enabled state as they were.
                    btnNext.setText("Next");
                    rvQuestion.scrollToPosition(position);
                }
            });
            questionNoLayoutManager = new LinearLayoutManager(getActivity());
            questionNoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvQuestionNo.setLayoutManager(questionNoLayoutManager);
            rvQuestionNo.setAdapter(adapterQuestionNumber);
        }
        rvQuestionNo.setAdapter(adapterQuestionNumber);
        rvQuestionNo.setLayoutManager(questionNoLayoutManager);
    }


    /**
     * Posts one answer to next_question: the question at position and the answer in selectedItem
     * when called. The server reply is not parsed. If the answer cannot be sent, the question is
     * shown as not answered again.
     */
    public void passAnswer(int position, QuestionModel questionModel) {
        // The stored user is read again for every answer to supply user_id.
        LoginModel loginModel = Util.getUser(getContext());
        // Copied now because getParams runs later when Volley sends, by which time another click
        // may have changed selectedItem.
        final String ans = selectedItem;
        // Overwrites the shared url field; the exam_start request already holds its own URL.
        url = Constatnce.baseUrl + "next_question";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("", "");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("", "");
                // position and questionModel come from this call, so a failure marks exactly the
                // question that was sent even if the user has moved on.
                questionModel.questionDataModels.get(position).status = "not_answered";
                adapterQuestionNumber.notifyDataSetChanged();
                Toast.makeText(rvQuestion.getContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", loginModel.getData().getUser_id());
                params.put("examid", examDataModel.exam_id);
                params.put("ans", ans);
                // qnsid is the id of the question at the given position, not of the one now on
                // screen.
                params.put("qnsid", questionModel.questionDataModels.get(position).id);
                return params;
            }
        };
        // The success listener only logs, so nothing waits for the reply before the user moves on.
        queue.add(stringRequest);
    }
}
