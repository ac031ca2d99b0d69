/*
 * Shows the study materials of one topic and lets the user open each one. getMaterial fetches the
 * rows for the topic id, setMaterial lists them in a RecyclerView, and tapping a row calls
 * showDetails, which shows its title and description and sets up a PDF viewer or an in-place image
 * viewer. The screen switches between three states only by changing visibility: the list, the
 * detail panel, and the full image. showingDetails and the visibility of ivNotes record which
 * state is current. The back key walks these states backwards and pops the fragment only from the
 * list.
 */
package com.solrotec.padmasreelms.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.R;
import com.solrotec.padmasreelms.click_listeners.MaterialsClickListener;
import com.solrotec.padmasreelms.modelclass.MaterialModel;
import com.solrotec.padmasreelms.utiles.ApiCalls;
import com.solrotec.padmasreelms.utiles.Constatnce;
import com.solrotec.padmasreelms.utiles.VolleyCallback;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class MaterialFragment extends Fragment {
    HorizontalScrollView hsview;
    LinearLayout llOpenDetails, llButtonList;
    ImageView ivNotes, ivLeft, ivRight;
    RecyclerView rvMaterial;
    ScrollView svMaterials;
    TextView tvNoData, tvTitle, tvDescription;

    Button btnView;
    ProgressBar progressBar;
    Toolbar toolbar;
    AdapterMaterial adapterMaterial;

    /**
     * imageUrl holds the cleaned file name(s) of the open item; the click listeners read it when
     * they are tapped, not when they are made.
     */
    String url, topicId, imageUrl;
    RequestQueue queue;

    /**
     * Index into the split image list that the arrow listeners move within 0 to length-1.
     */
    int imageIndex = 0;
    Boolean showingDetails = false;

    /**
     * An instance method that builds a separate new fragment rather than setting up this one. It
     * stores the topic id under the key "url", which onCreateView reads back into topicId.
     */
    public MaterialFragment newInstance(String topicId) {
        Bundle bundle = new Bundle();
        bundle.putString("url", topicId);
        MaterialFragment materialFragment = new MaterialFragment();
        materialFragment.setArguments(bundle);
        return materialFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_material, container, false);

        queue = Volley.newRequestQueue(getActivity());
        // The toolbar is looked up in the host activity, not in this fragment's layout, so the
        // activity's layout must contain R.id.toolbar.
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Study Materials");


        progressBar = rootView.findViewById(R.id.progressBar);
        hsview = rootView.findViewById(R.id.hsv_btns);
        llOpenDetails = rootView.findViewById(R.id.ll_open_details);
        llButtonList = rootView.findViewById(R.id.ll_btn_list);
        ivNotes = rootView.findViewById(R.id.iv_notes);
        ivLeft = rootView.findViewById(R.id.iv_note_left);
        ivRight = rootView.findViewById(R.id.iv_note_right);

        rvMaterial = rootView.findViewById(R.id.rv_material);
        svMaterials = rootView.findViewById(R.id.sv_material);
        tvNoData = rootView.findViewById(R.id.tv_no_data3);
        btnView = rootView.findViewById(R.id.btn_view);
        tvTitle = rootView.findViewById(R.id.tv_list_title);
        tvDescription = rootView.findViewById(R.id.tv_description);

        // Needs the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        topicId = getArguments().getString("url");

        // The progress bar stays up until setMaterial builds the list or a failure path hides it.
        progressBar.setVisibility(View.VISIBLE);
        getMaterial(topicId);


        return rootView;
    }

    /**
     * Resets the screen to the list state before fetching. It hides the details, removes PDF
     * buttons left by a previous item, and drops the adapter so that setMaterial builds a new one
     * from this response. The back key calls it too when leaving the details.
     */
    public void getMaterial(String topicId) {
        llOpenDetails.setVisibility(View.GONE);
        rvMaterial.setVisibility(View.VISIBLE);
        btnView.setVisibility(View.GONE);
        llButtonList.removeAllViews();

        adapterMaterial = null;
        // The topic id is appended as it is, without URL encoding.
        url = Constatnce.baseUrl + "/get_table_muti_row?tname=notes&where=topic_id&value=" + topicId;

        ApiCalls.volleyGetApiRequest(getActivity(), url, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("JSONresponse", "Got Response");
                final Gson gson = new Gson();
                try {
                    // Any exception from parsing or from setMaterial ends in the catch below,
                    // which shows the no-data text instead of the list.
                    MaterialModel materialModel = gson.fromJson(result.toString(), MaterialModel.class);
                    Log.e("", "");
                    setMaterial(materialModel);

                } catch (Exception e) {
                    Log.e("Error", "Array Expected, Found String");
                    svMaterials.setVisibility(View.GONE);
                    ivNotes.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("", "");
                // The request failed: shows the same no-data state, but leaves ivNotes as it is.
                svMaterials.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setMaterial(MaterialModel materialModel) {

        // Builds the list only when getMaterial has just cleared adapterMaterial. It also resets
        // showingDetails, which the back key uses to choose between reloading and leaving.
        if (adapterMaterial == null) {
            adapterMaterial = new AdapterMaterial(getActivity(), materialModel.getData(), new MaterialsClickListener() {
                @Override
                public void onItemClicked(MaterialModel.data data, int position) {
                    // A row tap switches to the detail state; showDetails hides btnView again when
                    // the item has several PDFs.
                    rvMaterial.setVisibility(View.GONE);
                    llOpenDetails.setVisibility(View.VISIBLE);
                    btnView.setVisibility(View.VISIBLE);
                    showDetails(data);
                }
            });

            rvMaterial.setLayoutManager(new LinearLayoutManager(getActivity()));
            showingDetails = false;
            rvMaterial.setAdapter(adapterMaterial);
            progressBar.setVisibility(View.GONE);
        }

    }

    private void showDetails(MaterialModel.data data) {
        showingDetails = true;
        tvTitle.setText(data.getTitle());
        tvDescription.setText(data.getDescp());
        // Turns the stored name, which can be an array-like string, into a comma-separated list.
        // For example ["a.pdf","b.pdf"] loses backslashes, then the leading [" and the trailing
        // "], then the inner quotes, giving a.pdf,b.pdf.
        imageUrl = data.getFile_name();
        imageUrl = imageUrl.replace("\\", "");
        imageUrl = imageUrl.replace("[\"", "");
        imageUrl = imageUrl.replace("\"]", "");
        // Rewrites one fixed substring into another before any link is used.
        imageUrl = imageUrl.replace("d3e4hyyq5epnoo", "d1c8am83de6jal");
        imageUrl = imageUrl.replace("\"", "");

        // Only the text after the last dot picks the branch, so in a list the last entry decides:
        // a.pdf,b.pdf gives .pdf. A name without a dot gives an empty extension and goes to the
        // image branch.
        String extension = imageUrl.contains(".") ? imageUrl.substring(imageUrl.lastIndexOf(".")) : "";
        if (extension.equalsIgnoreCase(".pdf")) {

            // Several PDFs: a row of numbered buttons, one per link, replaces the single view
            // button.
            if (imageUrl.contains(",")) {
                btnView.setVisibility(View.GONE);
                hsview.setVisibility(View.VISIBLE);

                String[] pdfUrls = imageUrl.split(",");

                for (int i = 0; i < pdfUrls.length; i++) {
                    Button pdfButton = new Button(getContext());
                    pdfButton.setText("PDF " + (i + 1));
                    pdfButton.setBackground(getContext().getResources().getDrawable(R.drawable.btn_view));
                    pdfButton.setTextColor(Color.WHITE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The margin is in pixels, not dp.
                    layoutParams.setMarginEnd(10);

                    // The intent is built inside the loop, so each button keeps its own link.
                    final Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
                    pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pdfOpenintent.setDataAndType(Uri.parse(pdfUrls[i]), "application/pdf");
                    pdfButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                startActivity(pdfOpenintent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), "Something went wrong!!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    llButtonList.addView(pdfButton, layoutParams);
                }

            } else {
                // One PDF: the view button opens the whole cleaned string as a single link.
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setDataAndType(Uri.parse(imageUrl), "application/pdf");

                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Here a missing viewer is only logged, with no message to the user.
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            // Not a PDF: the images are shown inside the fragment. The button hides itself and the
            // text scroll view, so the back key can tell this state by the visibility of ivNotes.
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnView.setVisibility(View.GONE);
                    ivNotes.setVisibility(View.VISIBLE);
                    svMaterials.setVisibility(View.GONE);
                    if (imageUrl.contains(",")) {
                        ivLeft.setVisibility(View.VISIBLE);
                        ivRight.setVisibility(View.VISIBLE);
                        String[] imageUrls = imageUrl.split(",");
                        Picasso.get().
                                load(imageUrls[0].replace("\"", "")).
                                into(ivNotes);
                        // Each open starts at the first image, so the arrows begin from index 0.
                        imageIndex = 0;

                        ivLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The left arrow goes back one step while the index is above 0.
                                // With three images the index moves 2 to 1 to 0, and further taps
                                // are ignored.
                                if (imageIndex > 0) {
                                    Picasso.get().
                                            load(imageUrls[imageIndex - 1].replace("\"", "")).
                                            into(ivNotes);
                                    imageIndex--;
                                }
                            }
                        });

                        ivRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The right arrow stops at the last index: with three images, taps
                                // at index 2 do nothing.
                                if (imageIndex < (imageUrls.length - 1)) {
                                    Picasso.get().
                                            load(imageUrls[imageIndex + 1].replace("\"", "")).
                                            into(ivNotes);
                                    imageIndex++;
                                }
                            }
                        });
                    } else {
                        // A single image needs no arrows.
                        ivLeft.setVisibility(View.GONE);
                        ivRight.setVisibility(View.GONE);
                        // An empty name, which load(String) refuses, loads nothing.
                        Picasso.get().
                                load(Uri.parse(imageUrl)).
                                into(ivNotes);
                    }
                }
            });

        }
    }

    /** The request queue made in onCreateView, which no request uses, stops with the view. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        queue.stop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The root view must be focusable and focused to receive key events through this listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK ) {
                    // Image shown: go back to the detail panel and its view button.
                    if(ivNotes.getVisibility()==View.VISIBLE){
                        ivNotes.setVisibility(View.GONE);
                        ivLeft.setVisibility(View.GONE);
                        ivRight.setVisibility(View.GONE);
                        svMaterials.setVisibility(View.VISIBLE);
                        btnView.setVisibility(View.VISIBLE);
                    }else {
                        if(showingDetails){
                            // Details shown: leave them by fetching the list again, which rebuilds
                            // the adapter and clears showingDetails.
                            getMaterial(topicId);
                        }else {
                            // Already on the list: leave the fragment.
                            getFragmentManager().popBackStack();
                        }
                    }
                    // Back presses are consumed in every state, so the activity's own back
                    // handling never sees them.
                    return true;
                }
                return false;
            }
        });

    }
}
