package com.solrotec.padmasreelms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.solrotec.padmasreelms.utiles.Constatnce;
import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.SchoolApi;

/**
 * Starts the API stand-in in this JVM for each test, points the app at it, and gives the steps a student takes:
 * log in from the login screen, pick a drawer item, wait for the network's answer.
 */
public abstract class AppTestBase {
    protected static final String EMAIL = "student@school.test";
    protected static final String PASSWORD = "secret123";

    protected SchoolApi api;

    @Before
    public void startApi() throws Exception {
        api = SchoolApi.start(0);
        Constatnce.baseUrl = api.baseUrl();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Runs the main looper, with short sleeps for Volley's threads, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The intent that the activity started next, once there is one. */
    protected static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs the seed student in on the login screen and opens the main screen it starts. */
    protected MainActivity loggedInMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_email_val, EMAIL);
        type(login, R.id.et_pass_val, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Intent main = nextStarted(login);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main);
        return controller.setup().get();
    }

    /** Taps a drawer item by its title, as the drawer's listener of the moment handles it. */
    protected static void pickDrawerItem(MainActivity activity, String title) {
        com.google.android.material.navigation.NavigationView nav = activity.findViewById(R.id.nav_view);
        android.view.Menu menu = nav.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    /** The fragment on top of the main screen's container. */
    protected static Fragment top(AppCompatActivity activity) {
        java.util.List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    protected static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
