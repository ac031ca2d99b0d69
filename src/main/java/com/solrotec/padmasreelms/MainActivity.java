package com.solrotec.padmasreelms;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solrotec.padmasreelms.ui.Audio;
import com.solrotec.padmasreelms.ui.HomeFragment;
import com.solrotec.padmasreelms.ui.Material;
import com.solrotec.padmasreelms.ui.ProfileFragment;
import com.solrotec.padmasreelms.ui.SuggestionFragment;
import com.solrotec.padmasreelms.ui.UploadsFragment;
import com.solrotec.padmasreelms.ui.Video;
import com.solrotec.padmasreelms.utiles.Util;
import com.google.android.material.navigation.NavigationView;

/**
 * Hosts every screen in nav_host_fragment, under the toolbar, with the drawer menu. It starts
 * with the home screen.
 */
public class MainActivity extends AppCompatActivity {
    Toolbar toolbar;
    DrawerLayout drawer;
    NavigationView navigationView;
    ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new HomeFragment(), "Home").commit();
            toolbar.setTitle("Home");
            navigationView.setCheckedItem(R.id.nav_home);
        }

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                        // Cases match the menu titles by their exact text, as in the drawer
                        // listeners the fragments install.
                        switch (menuItem.getTitle().toString()) {
                            case "Home":
                                HomeFragment homeFragment = new HomeFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.nav_host_fragment, homeFragment, "Home");
                                toolbar.setTitle("Home");
                                drawer.close();
                                ft.commit();
                                break;

                            case "Profile":
                                ProfileFragment profileFragment = new ProfileFragment();
                                getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment
                                        , profileFragment).addToBackStack(null).commit();
                                toolbar.setTitle("");
                                drawer.close();
                                break;

                            case "Materials":
                                Material material = new Material();
                                // Offline, the retry screen is shown and opens Materials later.
                                if (isNetworkConnected()) {
                                    getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, material).addToBackStack(null).commit();
                                } else {
                                    getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, new NoInternet().newInstance(material)).addToBackStack(null).commit();
                                }
                                toolbar.setTitle("");
                                drawer.close();
                                break;

                            case "Logout":
                                logout();
                                break;

                            case "Audio":
                                Audio audio = new Audio();
                                if (isNetworkConnected()) {
                                    getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, audio).addToBackStack(null).commit();
                                } else {
                                    getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, new NoInternet().newInstance(audio)).addToBackStack(null).commit();
                                }
                                toolbar.setTitle("");
                                drawer.close();
                                break;

                            case "Video":
                                Video video = new Video();
                                if (isNetworkConnected()) {
                                    getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, video).addToBackStack(null).commit();
                                } else {
                                    getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, new NoInternet().newInstance(video)).addToBackStack(null).commit();
                                }
                                toolbar.setTitle("");
                                drawer.close();
                                break;

                            case "Suggestions":
                                SuggestionFragment suggestionFragment = new SuggestionFragment();
                                if (isNetworkConnected()) {
                                    getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, suggestionFragment).addToBackStack(null).commit();
                                } else {
                                    getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, new NoInternet().newInstance(suggestionFragment)).addToBackStack(null).commit();
                                }
                                toolbar.setTitle("");
                                drawer.close();
                                break;

                            case "Uploads":
                                UploadsFragment uploadsFragment = new UploadsFragment();
                                getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, uploadsFragment).addToBackStack(null).commit();
                                toolbar.setTitle("");
                                drawer.close();
                                break;

                            default:
                                break;
                        }
                        return true;
                    }
                });
    }

    /**
     * Clears the saved user and class, then opens the login screen as the only screen left.
     */
    public void logout() {
        Util.clearUser(this);
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network reads as offline.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
