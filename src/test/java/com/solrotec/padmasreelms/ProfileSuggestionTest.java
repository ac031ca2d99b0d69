/*
 * Checks the profile and suggestion screens of a logged-in main screen under Robolectric, against
 * the test server's data. Each test picks a drawer item, waits until the top fragment shows the
 * expected rows, then reads texts, visibility, colours or backgrounds from rows that the row
 * helper lays out. Tab selection decides which of the subscription text, subject list and invoice
 * list is visible. Sent suggestions go to the top, with serial numbers following position and
 * every second row shaded.
 */
package com.solrotec.padmasreelms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solrotec.padmasreelms.ui.SuggestionFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The profile with its tabs, and the student's suggestions. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSuggestionTest extends AppTestBase {

    /** Lays the list out and gives row i's view. */
    private static View row(RecyclerView rv, int i) {
        // Rows exist only after layout, so the list is measured at exactly 320 by 480 and laid out
        // first. A row that does not fit gets no holder, and the null lookup then throws on
        // itemView.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 480);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int count(RecyclerView rv) {
        // A list with no adapter yet counts as empty, so wait conditions can be tested before the
        // fragment has set one.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @Test
    public void profileShowsNameClassSubjectsAndInvoices() {
        MainActivity main = loggedInMain();
        pickDrawerItem(main, "Profile");
        View v = top(main).getView();
        RecyclerView subjects = v.findViewById(R.id.rv_sub_pro);
        RecyclerView invoices = v.findViewById(R.id.rv_invo);
        // The class text and both list sizes, read together, mark that the profile's data has
        // arrived.
        waitFor(() -> text(v, R.id.tv_class_pro).equals("Class 10") && count(subjects) == 2 && count(invoices) == 2);
        assertEquals("Asha nair", text(v, R.id.tv_student_name));
        assertTrue(shown(v.findViewById(R.id.tv_subscription)));
        assertFalse(shown(subjects));

        TabLayout tabs = v.findViewById(R.id.tl_main);
        // Tab 1 swaps the subscription text for the subjects, whose rows have a "> " prefix.
        tabs.getTabAt(1).select();
        assertTrue(shown(subjects));
        assertFalse(shown(v.findViewById(R.id.tv_subscription)));
        assertEquals("> Physics", text(row(subjects, 0), R.id.tv_list_item));
        assertEquals("> Mathematics", text(row(subjects, 1), R.id.tv_list_item));

        tabs.getTabAt(2).select();
        assertTrue(shown(invoices));
        assertFalse(shown(subjects));
        // Invoices keep the server's order, the paid one first, and the status colour differs
        // between Paid and Unpaid.
        View paid = row(invoices, 0);
        View unpaid = row(invoices, 1);
        assertEquals("Term 1 Fee", text(paid, R.id.tv_feeval));
        assertEquals("01-06-2024", text(paid, R.id.tv_fdt_val));
        assertEquals("31-08-2024", text(paid, R.id.tv_tdt_val));
        assertEquals("4500", text(paid, R.id.tv_amtval));
        assertEquals("Paid", text(paid, R.id.tv_stval));
        assertEquals(Color.parseColor("#007D00"), ((TextView) paid.findViewById(R.id.tv_stval)).getCurrentTextColor());
        assertEquals("Term 2 Fee", text(unpaid, R.id.tv_feeval));
        assertEquals("01-09-2024", text(unpaid, R.id.tv_fdt_val));
        assertEquals("30-11-2024", text(unpaid, R.id.tv_tdt_val));
        assertEquals("Unpaid", text(unpaid, R.id.tv_stval));
        assertEquals(Color.parseColor("#F44336"), ((TextView) unpaid.findViewById(R.id.tv_stval)).getCurrentTextColor());
    }

    @Test
    public void suggestionSentShowsOnTopOfTheList() {
        MainActivity main = loggedInMain();
        pickDrawerItem(main, "Suggestions");
        View v = top(main).getView();
        RecyclerView list = v.findViewById(R.id.rv_suggestion);
        waitFor(() -> count(list) == 1);
        assertEquals("Please add more practice questions for Motion.", text(row(list, 0), R.id.tv_list_suggestion));
        assertEquals("10-07-2024", text(row(list, 0), R.id.tv_sug_date));

        type(main, R.id.et_suggestion, "More worked examples, please.");
        v.findViewById(R.id.btn_set).performClick();
        waitFor(() -> count(list) == 2);
        assertEquals("", text(v, R.id.et_suggestion));
        View first = row(list, 0);
        View second = row(list, 1);
        // The sent entry is first with serial 1 and the older one moves to 2, so serials follow
        // position.
        assertEquals("1", text(first, R.id.tv_sug_slno));
        assertEquals("More worked examples, please.", text(first, R.id.tv_list_suggestion));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), text(first, R.id.tv_sug_date));
        // Only odd positions are shaded: row 0 has no background, and row 1's is loaded from
        // list_bg2.
        assertEquals(null, first.getBackground());
        assertEquals("2", text(second, R.id.tv_sug_slno));
        assertEquals("Please add more practice questions for Motion.", text(second, R.id.tv_list_suggestion));
        assertEquals(R.drawable.list_bg2, shadowOf(second.getBackground()).getCreatedFromResId());
    }

    /** A new student has no invoices and no suggestions: the server answers "No Data Found" for both. */
    @Test
    public void newStudentWithoutInvoicesOrSuggestions() {
        // A user is registered directly on the server. A name sent in lower case is expected back
        // with a capital first letter.
        post("sign_up", "name=meera&email=meera@school.test&password=pass1234&phone=9000000000&class_id=2");
        MainActivity main = loggedInMain("meera@school.test", "pass1234");
        pickDrawerItem(main, "Profile");
        View v = top(main).getView();
        RecyclerView subjects = v.findViewById(R.id.rv_sub_pro);
        waitFor(() -> text(v, R.id.tv_class_pro).equals("Class 12") && count(subjects) == 2);
        assertEquals("Meera", text(v, R.id.tv_student_name));

        pickDrawerItem(main, "Suggestions");
        View s = top(main).getView();
        RecyclerView list = s.findViewById(R.id.rv_suggestion);
        // The list is not waited on first: with No Data Found it has no rows, and the send still
        // adds one.
        type(main, R.id.et_suggestion, "First one");
        s.findViewById(R.id.btn_set).performClick();
        waitFor(() -> count(list) == 1);
        assertEquals("First one", text(row(list, 0), R.id.tv_list_suggestion));
        // The earlier profile view's invoice list counts 0, whether its adapter is empty or was
        // never set.
        assertEquals(0, count(v.findViewById(R.id.rv_invo)));
    }

    /** A send that fails is reported: a timeout is not sent again, and with the server gone the spinner stops. */
    @Test
    public void failedSendIsReportedAndStopsTheSpinner() throws Exception {
        MainActivity main = loggedInMain();
        pickDrawerItem(main, "Suggestions");
        View v = top(main).getView();
        waitFor(() -> count(v.findViewById(R.id.rv_suggestion)) == 1);
        api.stop();
        type(main, R.id.et_suggestion, "Sent while the server is down");
        v.findViewById(R.id.btn_set).performClick();
        assertTimeoutReported(top(main));
        // Right after the timeout report the spinner still shows. It must be gone once the toast
        // appears.
        assertTrue(shown(v.findViewById(R.id.pb_sugg)));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(shown(v.findViewById(R.id.pb_sugg)));
    }

    @Test
    public void everySecondRowKeepsItsBackgroundWhenScrolled() {
        // Eleven more suggestions for user 1 are stored on the server, twelve with the seeded one.
        for (int i = 2; i <= 12; i++) {
            post("send_suggestion", "user_id=1&sugg=Idea+" + i);
        }
        MainActivity main = loggedInMain();
        pickDrawerItem(main, "Suggestions");
        RecyclerView list = top(main).getView().findViewById(R.id.rv_suggestion);
        waitFor(() -> count(list) == 12 && list.getChildCount() > 0);
        // Scrolling reuses the rows that left the screen for the rows that come in.
        for (int step = 0; step < 12; step++) {
            list.scrollBy(0, 60);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                int position = list.getChildAdapterPosition(child);
                // Odd positions must have a background and even ones none. A recycled row that
                // keeps its earlier position's shading fails here, and the message names its
                // position.
                assertEquals("row " + position, position % 2 == 1, child.getBackground() != null);
            }
        }
    }

    /** Back pops to the screen below, or over Home opens the main screen again. */
    @Test
    public void backKeyPopsToTheScreenBelowOrReopensMain() {
        MainActivity main = loggedInMain();
        pickDrawerItem(main, "Suggestions");
        pickDrawerItem(main, "Profile");
        // Profile was picked over Suggestions, so the first Back pops Profile and leaves
        // Suggestions on top.
        pressBack(main);
        waitFor(() -> top(main) instanceof SuggestionFragment);
        // The second Back has no picked screen left below it, so it starts MainActivity afresh.
        pressBack(main);
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
