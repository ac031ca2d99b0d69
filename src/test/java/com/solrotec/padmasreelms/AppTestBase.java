package com.solrotec.padmasreelms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.solrotec.padmasreelms.utiles.Constatnce;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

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

    /** Posts a form to the stand-in, as another client of the school's server would, and gives its reply. */
    protected String post(String endpoint, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(api.baseUrl() + endpoint).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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

    /**
     * Hands a timeout, as Volley does once a request's time is up, to the retry policy of each request still on
     * the screen's request queue (its field "queue"): each must give up and pass the error on.
     */
    protected static void assertTimeoutReported(Object screen) throws ReflectiveOperationException {
        Field field = screen.getClass().getDeclaredField("queue");
        field.setAccessible(true);
        VolleyError timeout = new TimeoutError();
        int[] requests = {0};
        ((RequestQueue) field.get(screen)).cancelAll(request -> {
            assertSame(timeout, assertThrows(VolleyError.class, () -> request.getRetryPolicy().retry(timeout)));
            requests[0]++;
            return false; // none is cancelled
        });
        assertTrue("no request on the queue", requests[0] > 0);
    }

    /** The back key pressed and released, through the window to the focused view and then the activity. */
    protected static void pressBack(Activity main) {
        View window = main.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> true);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the login screen and taps its button. */
    protected static LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_email_val, email);
        type(login, R.id.et_pass_val, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs this student in on the login screen and opens the main screen it starts. */
    protected static MainActivity loggedInMain(String email, String password) {
        return Robolectric.buildActivity(MainActivity.class, nextStarted(login(email, password))).setup().get();
    }

    protected static MainActivity loggedInMain() {
        return loggedInMain(EMAIL, PASSWORD);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of view id in row i of the list, once the list shows that row (null until then). */
    protected static String rowText(RecyclerView rv, int i, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(i);
        return row == null ? null : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** Waits for row i to show text, then taps it. */
    protected static void tapRow(RecyclerView rv, int i, String text) {
        waitFor(() -> text.equals(rowText(rv, i, R.id.tv_list_item)));
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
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

    /** Opens a topic of a lesson screen from the drawer, tapping the subject and topic rows by their names. */
    protected static View topicOf(MainActivity main, String item, int subject, String subjectName, int topic, String topicName) {
        pickDrawerItem(main, item);
        RecyclerView list = top(main).getView().findViewById(R.id.rv_sub_top);
        tapRow(list, subject, subjectName);
        tapRow(list, topic, topicName);
        shadowOf(Looper.getMainLooper()).idle();
        return top(main).getView();
    }

    /** With no stored user, the lesson screen picked in the drawer lets back open the main screen again. */
    protected static void assertBackWithNoStoredUserOpensTheMainScreen(String item) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pickDrawerItem(main, item);
        pressBack(main);
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** With the server gone, the lesson screen picked in the drawer hides its spinner and shows its no-data text. */
    protected void assertFailedRequestHidesTheSpinnerAndShowsNoData(String item) {
        MainActivity main = loggedInMain();
        api.stop();
        pickDrawerItem(main, item);
        View screen = top(main).getView();
        waitFor(() -> shown(screen.findViewById(R.id.tv_no_data2)));
        assertFalse(shown(screen.findViewById(R.id.progressBar)));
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
