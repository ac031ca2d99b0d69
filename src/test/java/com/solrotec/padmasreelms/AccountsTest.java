/*
 * Robolectric tests that drive the app through its screens against the API's seed data. They cover
 * logging in and being remembered, rejected logins and field errors, signing up and seeing the new
 * class's subjects, opening each drawer screen, and logging out from the main screen and from
 * lesson screens. Helpers such as login, loggedInMain, waitFor, top, pickDrawerItem and
 * nextStarted come from AppTestBase. Rows load asynchronously, so each check on a list first waits
 * for its adapter.
 */
package com.solrotec.padmasreelms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.ui.Audio;
import com.solrotec.padmasreelms.ui.AudioFragment;
import com.solrotec.padmasreelms.ui.HomeFragment;
import com.solrotec.padmasreelms.ui.Material;
import com.solrotec.padmasreelms.ui.ProfileFragment;
import com.solrotec.padmasreelms.ui.SuggestionFragment;
import com.solrotec.padmasreelms.ui.UploadsFragment;
import com.solrotec.padmasreelms.ui.Video;
import com.solrotec.padmasreelms.ui.VideoFragment;
import com.solrotec.padmasreelms.utiles.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in, sign up, home and drawer, log out from every drawer listener. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTestBase {

    /**
     * Class name of the activity an intent targets, compared against the expected activity's class
     * name.
     */
    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Waits for the top fragment's list of the given id to show rows, and taps row i. */
    private static void tapRow(MainActivity main, int listId, int i) {
        RecyclerView rv = top(main).getView().findViewById(listId);
        // Rows arrive from an asynchronous request, so this waits until the adapter has more than
        // i rows; for i = 0, at least one.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > i);
        // Measuring and laying out the list at 1000 by 2000 makes it create view holders; without
        // this, findViewHolderForAdapterPosition would return null in the test.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    private static String rowText(MainActivity main, int i) {
        // No wait here: callers check that the rows have loaded before reading one.
        RecyclerView rv = top(main).getView().findViewById(R.id.rv_sub_top);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_list_item)).getText().toString();
    }

    @Test
    public void seedStudentLogsInAndIsRememberedNextTime() {
        // A good login starts MainActivity, finishes the login screen and stores the seed user,
        // whose id is "1".
        LoginActivity login = login(EMAIL, PASSWORD);
        assertEquals(MainActivity.class.getName(), started(nextStarted(login)));
        assertTrue(login.isFinishing());
        assertEquals("1", Util.getUser(login).getData().getUser_id());

        // With a user already stored, a fresh login screen skips straight to MainActivity and
        // finishes.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(shadowOf(again).getNextStartedActivity()));
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginRefusesWrongPasswordAndMarksBadEmail() {
        // A wrong password toasts the error, starts nothing, keeps the screen open and stores no
        // user.
        LoginActivity wrong = login(EMAIL, "wrongpass");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertTrue(!wrong.isFinishing());
        assertNull(Util.getUser(wrong));

        LoginActivity bad = login("student@school", PASSWORD);
        assertEquals("invalid email", ((EditText) bad.findViewById(R.id.et_email_val)).getError().toString());
        // A null queue shows that the malformed email stopped the login before any request was
        // made.
        assertNull(bad.queue);
    }

    @Test
    public void newStudentSignsUpForAClassThenSeesItsSubjects() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        first.findViewById(R.id.tv_register).performClick();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, nextStarted(first)).setup().get();
        Spinner spinner = reg.findViewById(R.id.spinner);
        waitFor(() -> spinner.getAdapter() != null);
        // The spinner holds the seed classes in order, so selecting index 1 below picks Class 12.
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("Class 10", spinner.getAdapter().getItem(0));
        assertEquals("Class 12", spinner.getAdapter().getItem(1));

        spinner.setSelection(1);
        type(reg, R.id.et_name_val, "Meera Das");
        type(reg, R.id.et_email_val, "meera@school.test");
        type(reg, R.id.et_pass_val, "meera123");
        type(reg, R.id.et_phno_val, "9000000001");
        reg.findViewById(R.id.btn_reg).performClick();
        assertEquals(LoginActivity.class.getName(), started(nextStarted(reg)));

        LoginActivity login = login("meera@school.test", "meera123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
        // The new student's class id is "2", matching the Class 12 chosen in the spinner, and that
        // class's subjects then list Chemistry before Biology.
        assertEquals("2", Util.getUser(main).getData().getClass_id());
        pickDrawerItem(main, "Audio");
        RecyclerView subjects = top(main).getView().findViewById(R.id.rv_sub_top);
        waitFor(() -> subjects.getAdapter() != null);
        assertEquals("Chemistry", rowText(main, 0));
        assertEquals("Biology", rowText(main, 1));
    }

    @Test
    public void signUpMarksFieldsAndShowsTakenEmail() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText email = reg.findViewById(R.id.et_email_val);
        EditText pass = reg.findViewById(R.id.et_pass_val);
        type(reg, R.id.et_name_val, "Asha");
        // Fields are checked one at a time: each click below fixes the previous error and meets
        // the next one.
        type(reg, R.id.et_email_val, "asha@");
        reg.findViewById(R.id.btn_reg).performClick();
        assertEquals("invalid email", email.getError().toString());

        type(reg, R.id.et_email_val, EMAIL);
        type(reg, R.id.et_pass_val, "   ");
        reg.findViewById(R.id.btn_reg).performClick();
        assertEquals("Password is Required", pass.getError().toString());

        // Seven characters with spaces but five once trimmed, so the check fails on the minimum of
        // six rather than passing.
        type(reg, R.id.et_pass_val, " abc12 ");
        reg.findViewById(R.id.btn_reg).performClick();
        assertEquals("Password must be minimum 6 characters long", pass.getError().toString());

        waitFor(() -> reg.sClassId != null); // the class list is in and its first class chosen
        type(reg, R.id.et_pass_val, "another1");
        reg.findViewById(R.id.btn_reg).performClick();
        assertTimeoutReported(reg);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // EMAIL belongs to the seed student, so registering with it again is refused and nothing
        // is started.
        assertEquals("Email already registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void homeShowsFirstAndEachDrawerItemOpensItsScreen() {
        MainActivity main = loggedInMain();
        assertTrue(top(main) instanceof HomeFragment);
        assertEquals("Home", ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        // The greeting uses the seed user's name as stored at login.
        assertEquals("Welcome, asha nair", ((TextView) main.findViewById(R.id.tv_welcome)).getText().toString());

        // Each pair is a drawer title and the fragment class it must put on top. Home is last, so
        // the loop also checks the return to the home screen.
        Object[][] items = {{"Profile", ProfileFragment.class}, {"Video", Video.class}, {"Audio", Audio.class},
                {"Materials", Material.class}, {"Uploads", UploadsFragment.class},
                {"Suggestions", SuggestionFragment.class}, {"Home", HomeFragment.class}};
        for (Object[] item : items) {
            pickDrawerItem(main, (String) item[0]);
            // The drawer title is the assertion message, so a failure names the item that opened
            // the wrong screen.
            assertEquals((String) item[0], item[1], top(main).getClass());
        }
    }

    private void assertLoggedOutBy(MainActivity main) {
        pickDrawerItem(main, "Logout");
        Intent next = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), started(next));
        // The clear-task flag means no earlier screen stays under the login screen after logging
        // out.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(Util.getUser(main));
    }

    /** Opens topic Motion of Physics under the drawer item: the fragment that lists its lessons. */
    private MainActivity openMotion(String drawerItem, Class<? extends Fragment> lessons) {
        // The first subject row is tapped, then the loop waits until the first topic row reads
        // "Chapter 1\nMotion" before tapping it. That check confirms the list has switched from
        // subjects to topics.
        MainActivity main = loggedInMain();
        pickDrawerItem(main, drawerItem);
        tapRow(main, R.id.rv_sub_top, 0);
        waitFor(() -> "Chapter 1\nMotion".equals(rowText(main, 0)));
        tapRow(main, R.id.rv_sub_top, 0);
        waitFor(() -> lessons.isInstance(top(main)));
        return main;
    }

    @Test
    public void logoutFromMainAndFromEachLessonScreensDrawer() {
        // Logout is checked from the main screen, from the audio and video lesson lists, and from
        // a single video's screen, each reached from a fresh login.
        assertLoggedOutBy(loggedInMain());
        assertLoggedOutBy(openMotion("Audio", AudioFragment.class));
        assertLoggedOutBy(openMotion("Video", VideoFragment.class));

        MainActivity main = openMotion("Video", VideoFragment.class);
        tapRow(main, R.id.rv_video, 0);
        waitFor(() -> top(main) instanceof VideoFragment1);
        assertLoggedOutBy(main);
    }

    /** Back from an audio topic leaves the audio screen's drawer listener behind, its fragment gone. */
    @Test
    public void drawerStillWorksAfterBackFromAnAudioTopic() {
        MainActivity main = openMotion("Audio", AudioFragment.class);
        // Back returns to the Audio screen, after which the drawer must still open Video and log
        // out.
        pressBack(main);
        waitFor(() -> top(main) instanceof Audio);
        pickDrawerItem(main, "Video");
        assertTrue(top(main) instanceof Video);
        assertLoggedOutBy(main);
    }
}
