package com.solrotec.padmasreelms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

/**
 * Completion screen shown after a demo. Both the button and the back key start MainActivity
 * and finish this activity, so back on the main screen does not come here again.
 */
public class DemoComplete extends AppCompatActivity {

    Toolbar toolbar;
    NavigationView navigationView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_complete);

        Button button;

        toolbar = findViewById(R.id.toolbar);
        // The toolbar from the layout is hidden for this screen.
        toolbar.setVisibility(View.GONE);

        button=findViewById(R.id.btnBackDash);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent=new Intent(DemoComplete.this,MainActivity.class);
               startActivity(intent);
               finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent=new Intent(DemoComplete.this,MainActivity.class);
        startActivity(intent);
        finish();
    }
}
