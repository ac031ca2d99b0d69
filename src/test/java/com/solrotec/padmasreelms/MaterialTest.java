/*
 * Drives the Materials lesson screen: the drawer opens a subject list, a subject tap shows its
 * topics, and a topic tap shows its notes on the same screen. Tapping a note hides the notes list
 * and shows its details. A PDF note then starts an ACTION_VIEW intent with a PDF type, one button
 * per file when there are several. An image note loads its images through Picasso and steps
 * through them with left and right arrows. The back key steps out again, from images to details
 * and from details to the list. Image helpers advance the fake clock in 200 ms steps so that
 * Picasso's batched results reach the views.
 */
package com.solrotec.padmasreelms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drawer Materials, a subject, a topic, its notes; a note's details, its PDF in a viewer, its images. */
@RunWith(RobolectricTestRunner.class)
public class MaterialTest extends AppTestBase {

    /** Opens the notes of a topic through the drawer and returns the notes screen. */
    private View notesOf(MainActivity main, int subject, String subjectName, int topic, String topicName) {
        // The same drawer path as the Audio screen's helper, with the Materials item.
        return topicOf(main, "Materials", subject, subjectName, topic, topicName);
    }

    /** Waits for the notes list to show title at row i, then taps it. */
    private static void tapNote(View screen, int i, String title) {
        RecyclerView notes = screen.findViewById(R.id.rv_material);
        // Notes carry their title in tv_list_title_small, not in the tv_list_item used by the
        // subject and topic rows.
        waitFor(() -> title.equals(rowText(notes, i, R.id.tv_list_title_small)));
        notes.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** Picasso hands its results to the main thread in batches after 200 ms of the clock. */
    private static void waitForImage(ImageView image, Drawable old) {
        waitFor(() -> {
            // Each poll advances 200 ms of fake clock so that a pending Picasso batch is
            // delivered. Comparing with the old drawable makes a step wait for the new image
            // rather than the one already shown; null is passed for the first load.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return image.getDrawable() != null && image.getDrawable() != old;
        });
    }

    /** Taps an arrow and waits for the next image it loads. */
    private static void step(View screen, int arrow, ImageView image) {
        // The current drawable is taken before the click, so the wait can tell the old image from
        // the new one.
        Drawable old = image.getDrawable();
        screen.findViewById(arrow).performClick();
        waitForImage(image, old);
    }

    private static int pixel(ImageView image) {
        // The top-left pixel tells the served images apart; the drawable must be a BitmapDrawable.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void pdfNoteOpensInAViewer() {
        MainActivity main = loggedInMain();
        pickDrawerItem(main, "Materials");
        RecyclerView list = top(main).getView().findViewById(R.id.rv_sub_top);
        waitFor(() -> "Physics".equals(rowText(list, 0, R.id.tv_list_item)));
        // The count column shows 2 for Physics, and 2 again for its first topic further down.
        assertEquals("2", rowText(list, 0, R.id.tv_count));
        tapRow(list, 0, "Physics");
        waitFor(() -> "Chapter 1\nMotion".equals(rowText(list, 0, R.id.tv_list_item)));
        assertEquals("2", rowText(list, 0, R.id.tv_count));
        tapRow(list, 0, "Chapter 1\nMotion");
        shadowOf(Looper.getMainLooper()).idle();

        View screen = top(main).getView();
        tapNote(screen, 0, "Motion - Class Notes");
        // Opening a note hides the notes list and fills the detail views with the note's title and
        // description.
        assertFalse(shown(screen.findViewById(R.id.rv_material)));
        assertEquals("Motion - Class Notes", text(screen, R.id.tv_list_title));
        assertEquals("Distance, displacement, speed and velocity, with solved examples.", text(screen, R.id.tv_description));
        screen.findViewById(R.id.btn_view).performClick();
        // The viewer's data URL is the local API base plus files/ and the note's PDF name.
        Intent viewer = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals(api.baseUrl() + "files/motion-notes.pdf", viewer.getDataString());
    }

    @Test
    public void imageNoteStepsThroughImagesAndBackKeyStepsBack() {
        MainActivity main = loggedInMain();
        View screen = notesOf(main, 0, "Physics", 0, "Chapter 1\nMotion");
        tapNote(screen, 1, "Motion - Graphs");
        screen.findViewById(R.id.btn_view).performClick();
        ImageView image = screen.findViewById(R.id.iv_notes);
        // Viewing images hides the details scroll view sv_material.
        assertFalse(shown(screen.findViewById(R.id.sv_material)));
        waitForImage(image, null);
        // The first image's corner pixel is checked, then the right arrow loads the second image,
        // and the left arrow brings the first one back.
        assertEquals(0xff1e88e5, pixel(image));
        step(screen, R.id.iv_note_right, image);
        assertEquals(0xff43a047, pixel(image));
        step(screen, R.id.iv_note_left, image);
        assertEquals(0xff1e88e5, pixel(image));

        // The first back press leaves the images, hides both arrows and shows the view button
        // again. The second press returns to the notes list and hides the details.
        pressBack(main);
        assertFalse(shown(image));
        assertFalse(shown(screen.findViewById(R.id.iv_note_left)));
        assertFalse(shown(screen.findViewById(R.id.iv_note_right)));
        assertTrue(shown(screen.findViewById(R.id.btn_view)));
        pressBack(main);
        assertTrue(shown(screen.findViewById(R.id.rv_material)));
        assertFalse(shown(screen.findViewById(R.id.ll_open_details)));
    }

    @Test
    public void severalPdfsGetOneButtonEach() {
        MainActivity main = loggedInMain();
        View screen = notesOf(main, 1, "Mathematics", 0, "Chapter 1\nReal Numbers");
        // The note is opened twice, and both passes expect exactly two buttons, so reopening a
        // note must not add its buttons a second time.
        for (int open = 0; open < 2; open++) {
            tapNote(screen, 0, "Real Numbers - Worksheet");
            assertFalse(shown(screen.findViewById(R.id.btn_view)));
            LinearLayout buttons = screen.findViewById(R.id.ll_btn_list);
            assertEquals(2, buttons.getChildCount());
            // The second button is labelled PDF 2 and opens the second file,
            // real-numbers-answers.pdf.
            assertEquals("PDF 2", ((TextView) buttons.getChildAt(1)).getText().toString());
            buttons.getChildAt(1).performClick();
            Intent viewer = nextStarted(main);
            assertEquals("application/pdf", viewer.getType());
            assertEquals(api.baseUrl() + "files/real-numbers-answers.pdf", viewer.getDataString());
            // Back before the next pass closes the details, so the note is tapped again from the
            // list.
            pressBack(main);
        }
    }

    @Test
    public void topicWithoutNotesShowsNoData() {
        MainActivity main = loggedInMain();
        View screen = notesOf(main, 1, "Mathematics", 1, "Chapter 2\nPolynomials");
        // A topic with no notes shows tv_no_data3.
        waitFor(() -> shown(screen.findViewById(R.id.tv_no_data3)));
    }

    @Test
    public void noteWithoutAFileOpensItsDetailsAndAnEmptyView() {
        MainActivity main = loggedInMain();
        View screen = notesOf(main, 0, "Physics", 1, "Chapter 2\nForce and Laws of Motion");
        // The second note of this topic has a description but no file. The view button still shows
        // the image view.
        tapNote(screen, 1, "Newton's Laws - Summary");
        assertEquals("The three laws in a few lines, with no file.", text(screen, R.id.tv_description));
        screen.findViewById(R.id.btn_view).performClick();
        assertTrue(shown(screen.findViewById(R.id.iv_notes)));
    }

    @Test
    public void backWithNoStoredUserOpensTheMainScreen() {
        // Both shared checks come from the base class and are run here with the drawer title
        // Materials.
        assertBackWithNoStoredUserOpensTheMainScreen("Materials");
    }

    @Test
    public void failedRequestHidesTheSpinnerAndShowsNoData() {
        assertFailedRequestHidesTheSpinnerAndShowsNoData("Materials");
    }
}
