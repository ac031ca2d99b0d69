package com.solrotec.padmasreelms;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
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
 * with the home screen. nav_host_fragment is a NavHostFragment from the layout, so it stays in the
 * fragment list below every screen, where the screens' back keys look for it.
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
            // The activity's title, applied to the action bar after onCreate, would cover a toolbar title.
            setTitle("Home");
            navigationView.setCheckedItem(R.id.nav_home);
        }

        final NavigationView.OnNavigationItemSelectedListener listener =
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
                                open(new ProfileFragment(), null);
                                break;

                            case "Materials":
                                Material material = new Material();
                                open(material, new NoInternet().newInstance(material));
                                break;

                            case "Logout":
                                logout();
                                break;

                            case "Audio":
                                Audio audio = new Audio();
                                open(audio, new NoInternet().newInstance(audio));
                                break;

                            case "Video":
                                Video video = new Video();
                                open(video, new NoInternet().newInstance(video));
                                break;

                            case "Suggestions":
                                SuggestionFragment suggestionFragment = new SuggestionFragment();
                                open(suggestionFragment, new NoInternet().newInstance(suggestionFragment));
                                break;

                            case "Uploads":
                                open(new UploadsFragment(), null);
                                break;

                            default:
                                break;
                        }
                        return true;
                    }
                };
        navigationView.setNavigationItemSelectedListener(listener);
        final View.OnClickListener menuButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.open();
            }
        };
        // Audio and video screens put in their own drawer listener and menu button listener, which
        // fail once they are gone.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                navigationView.setNavigationItemSelectedListener(listener);
                toolbar.setNavigationOnClickListener(menuButton);
            }
        }, false);
    }

    /**
     * Adds a screen on top with a back stack entry and closes the drawer. A screen that needs the
     * network gives its retry screen, which is shown instead while the device is offline.
     */
    private void open(Fragment screen, NoInternet offline) {
        Fragment shown = offline != null && !isNetworkConnected() ? offline : screen;
        getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, shown).addToBackStack(null).commit();
        toolbar.setTitle("");
        drawer.close();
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
