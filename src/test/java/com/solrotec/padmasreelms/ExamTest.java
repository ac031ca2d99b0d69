/*
 * Checks the exam flow reached from the drawer's Uploads: the exam list with a coloured action for
 * each exam, the exam screen, the complete screen and the result screen. The exam screen has a
 * countdown, option rows, a question-number strip and Next, Skip and Previous buttons. Helpers
 * scroll rows into view before reading them and treat the last visible row of the question list as
 * the current question. Taps run a second of fake clock so smooth scrolls can finish. What the app
 * sent is checked by posting exam_result to the local API, as another client would, and reading
 * each stored answer.
 */
package com.solrotec.padmasreelms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrotec.padmasreelms.ui.ExamCompleteFragment;
import com.solrotec.padmasreelms.ui.ExamResultFragment;
import com.solrotec.padmasreelms.ui.HomeFragment;
import com.solrotec.padmasreelms.ui.UploadsFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The exam list, taking an exam, the complete screen and the result, from the drawer's Uploads. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest extends AppTestBase {

    @Test
    public void examListShowsEachExamWithItsActionInColour() {
        MainActivity main = loggedInMain();
        RecyclerView list = examList(main);
        // Each row lists date, subject, topic and action text. Only the first row has a future
        // date and offers Start Now; the other two show Missed and View Result.
        String[][] rows = {
                {"2099-12-31", "Physics", "Motion", "Start Now"},
                {"2024-01-15", "Mathematics", "Real Numbers", "Missed"},
                {"2024-03-10", "Physics", "Force and Laws of Motion", "View Result"}};
        // The action text's colour follows the action: green for Start Now, red for Missed, orange
        // for View Result.
        int[] colours = {R.color.green, R.color.red, R.color.orange};
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            assertEquals(rows[i][0], text(row, R.id.tv_edate));
            assertEquals(rows[i][1], text(row, R.id.tv_esub_val));
            assertEquals(rows[i][2], text(row, R.id.tv_etopic_val));
            assertEquals(rows[i][3], text(row, R.id.tv_eaction_val));
            assertEquals(main.getColor(colours[i]), ((TextView) row.findViewById(R.id.tv_eaction_val)).getCurrentTextColor());
        }
        // A missed exam opens nothing.
        tap(row(list, 1).findViewById(R.id.tv_eaction_val));
        // After the Missed tap the Uploads list is still on top and no activity was started.
        assertTrue(top(main) instanceof UploadsFragment);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void takingAnExamPostsEachAnswerAndSubmits() {
        MainActivity main = loggedInMain();
        View exam = startExam(main);
        Button next = exam.findViewById(R.id.btn_next);
        // Exam 1 as served has 4 marks and a minimum of 1. Its countdown starts at 30 minutes, and
        // one minute of fake clock brings it to 00:29:00.
        assertEquals("4", text(exam, R.id.tv_exmark));
        assertEquals("1", text(exam, R.id.tv_exminmark));
        assertEquals("00:30:00", text(exam, R.id.easyCountDownTextview));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("00:29:00", text(exam, R.id.easyCountDownTextview));

        // Next stays disabled until an option is checked. The options act as a single choice, and
        // tapping the checked option again unchecks it and disables Next.
        assertFalse(next.isEnabled());
        tapOption(exam, 0);
        tapOption(exam, 1);
        assertFalse(option(exam, 0).isChecked());
        assertTrue(option(exam, 1).isChecked());
        assertTrue(next.isEnabled());
        tapOption(exam, 1);
        assertFalse(option(exam, 1).isChecked());
        assertFalse(next.isEnabled());
        tapOption(exam, 0);
        // Next sends the answer, and waitForAnswer polls the server until question 0 holds it. The
        // list then moves on, so the current question becomes 1.
        tap(next);
        waitForAnswer(0);
        assertEquals(1, current(exam));
        // Skip is also stored on the server. The strip then reads GY-: green for answered, yellow
        // for skipped and grey for the question now on screen.
        tap(exam.findViewById(R.id.btn_skip));
        waitForAnswer(1);
        assertEquals(2, current(exam));
        assertEquals("GY-", strip(exam, 3));

        // Tapping a number in the strip jumps straight to that question, here to question 0 and
        // then to 2.
        tap(qno(exam, 0));
        assertEquals(0, current(exam));
        tap(qno(exam, 2));
        tapOption(exam, 2);
        tap(next);
        waitForAnswer(2);
        // On question 2 of 0 to 3 the button still reads Next; on the last question it turns into
        // Submit, and that tap opens the complete screen.
        assertEquals("Next", next.getText().toString());
        tapOption(exam, 3);
        tap(next);
        waitForAnswer(3);
        assertEquals(3, current(exam));
        assertEquals("Submit", next.getText().toString());
        tap(next);
        assertTrue(top(main) instanceof ExamCompleteFragment);

        // The stand-in holds the answers given; its exam_result names each by its option text.
        JsonArray held = examResult().getAsJsonArray("data");
        // Stored answers in question order: option 0 of question 0, the skip, option 2 of question
        // 2 and option 3 of question 3, each named by its option text.
        String[] given = {"m/s", "Skipped", "speed", "changing velocity"};
        for (int i = 0; i < 4; i++) {
            assertEquals(given[i], held.get(i).getAsJsonObject().get("your_ans").getAsString());
        }
    }

    @Test
    public void previousMarksTheQuestionItGoesBackTo() {
        MainActivity main = loggedInMain();
        View exam = startExam(main);
        Button next = exam.findViewById(R.id.btn_next);
        // On the first question there is nothing to go back to.
        tap(exam.findViewById(R.id.btn_prvious));
        assertEquals(0, current(exam));
        tapOption(exam, 0);
        tap(next);
        // After answering question 0 and moving on, Previous returns to question 0 with Next still
        // enabled, because its answer is kept.
        tap(exam.findViewById(R.id.btn_prvious));
        assertEquals(0, current(exam));
        assertTrue(next.isEnabled());
        tap(next);
        // Previous marked question 1, which it went back to, and left question 2 unanswered.
        assertEquals("G-", strip(exam, 2));
    }

    @Test
    public void skipAndPreviousDoNothingWhileNoQuestionHasArrived() {
        MainActivity main = loggedInMain();
        RecyclerView list = examList(main);
        // The server is stopped before Start Now is tapped, so no question ever arrives. Skip and
        // Previous then run against an empty question list, and the exam screen must still be on
        // top afterwards.
        api.stop();
        tap(row(list, 0).findViewById(R.id.tv_eaction_val));
        View exam = top(main).getView();
        tap(exam.findViewById(R.id.btn_skip));
        tap(exam.findViewById(R.id.btn_prvious));
        assertTrue(top(main) instanceof ExamActivity);
    }

    @Test
    public void anAnswerThatCannotBeSentIsShownAndLeftUnanswered() {
        MainActivity main = loggedInMain();
        View exam = startExam(main);
        // Here the questions have already arrived, and only sending the answer fails. A toast
        // appears, and the first number in the strip stays grey.
        api.stop();
        tapOption(exam, 0);
        tap(exam.findViewById(R.id.btn_next));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("-", strip(exam, 1));
    }

    @Test
    public void examEndsWhenItsTimeIsUp() {
        MainActivity main = loggedInMain();
        View exam = startExam(main);
        // Thirty minutes and one second run the countdown out. The exam then ends by itself and
        // shows the complete screen without a submit tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30).plusSeconds(1));
        assertEquals("00:00:00", text(exam, R.id.easyCountDownTextview));
        assertTrue(top(main) instanceof ExamCompleteFragment);
    }

    @Test
    public void examCompleteButtonReturnsHome() {
        MainActivity main = loggedInMain();
        completeExam(main);
        // btnBackDash shows the home screen and checks nav_home in the drawer. Running 31 more
        // minutes checks that the old countdown no longer opens the complete screen.
        tap(top(main).getView().findViewById(R.id.btnBackDash));
        assertTrue(top(main) instanceof HomeFragment);
        assertEquals(R.id.nav_home, ((NavigationView) main.findViewById(R.id.nav_view)).getCheckedItem().getItemId());
        // The submitted exam's countdown is gone with its screen: its end opens nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertTrue(top(main) instanceof HomeFragment);
    }

    @Test
    public void examCompleteBackKeyOpensTheExamListThenTheMainScreen() {
        MainActivity main = loggedInMain();
        completeExam(main);
        // Back from the complete screen shows the exam list again. Its first exam, now taken,
        // offers View Result instead of Start Now.
        pressBack(main);
        RecyclerView list = examList(main);
        assertTrue(top(main) instanceof UploadsFragment);
        assertEquals("View Result", text(row(list, 0), R.id.tv_eaction_val));
        // The list replaced everything in nav_host_fragment; its NavHostFragment is still below.
        pressBack(main);
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void resultShowsEachQuestionWithBothAnswersAndTheTotals() {
        MainActivity main = loggedInMain();
        RecyclerView list = examList(main);
        // View Result on the third row starts ExamResultFragment as an activity through an intent,
        // with that exam's id 3 as a string extra.
        row(list, 2).findViewById(R.id.tv_eaction_val).performClick();
        Intent intent = nextStarted(main);
        assertEquals(ExamResultFragment.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("examid"));

        ExamResultFragment result = Robolectric.buildActivity(ExamResultFragment.class, intent).setup().get();
        RecyclerView rows = result.findViewById(R.id.rv_result);
        waitFor(() -> rows.getChildCount() > 0);
        // Each result row gives number, question, right answer, the student's answer or Skipped,
        // and an explanation, checked field by field against ids.
        String[][] expected = {
                {"1.", "Newton's first law is also called the law of", "inertia", "inertia",
                        "A body keeps its state of rest or motion unless a force acts: inertia."},
                {"2.", "The SI unit of force is", "newton", "joule", "1 N = 1 kg m/s²."},
                {"3.", "Momentum is the product of", "mass and velocity", "Skipped", "p = m v."}};
        int[] ids = {R.id.tv_resQnsNo, R.id.tv_resQns, R.id.tv_resAns, R.id.tv_resYourAns, R.id.tv_resExp};
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < ids.length; j++) {
                assertEquals(expected[i][j], text(row(rows, i), ids[j]));
            }
        }
        View screen = result.getWindow().getDecorView();
        // The totals below the list are read from the window's decor view, because they sit
        // outside the rows.
        assertEquals("Answered : 2", text(screen, R.id.tv_total_ans));
        assertEquals("Wrong : 1", text(screen, R.id.tv_total_wrong));
        assertEquals("Marks : 3", text(screen, R.id.tv_total_mark));
    }

    private static RecyclerView examList(MainActivity main) {
        // Uploads is only picked when the list is not already on top, so the same list can be read
        // again after a back step. The helper then waits for all three exams to be laid out.
        if (!(top(main) instanceof UploadsFragment)) pickDrawerItem(main, "Uploads");
        RecyclerView list = main.findViewById(R.id.rv_examList);
        waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    /** Opens the exam list and taps the first exam's Start Now, then waits for its questions. */
    private static View startExam(MainActivity main) {
        // Tapping Start Now on the first row replaces the top fragment with the exam, and the wait
        // for a question row covers the questions request.
        tap(row(examList(main), 0).findViewById(R.id.tv_eaction_val));
        View exam = top(main).getView();
        RecyclerView questions = exam.findViewById(R.id.rv_exam1);
        waitFor(() -> questions.getChildCount() > 0);
        return exam;
    }

    /** Skips all four questions and taps Submit. */
    private static void completeExam(MainActivity main) {
        View exam = startExam(main);
        // Four skips walk through every question and leave the last one on screen, so Next reads
        // Submit and completes the exam.
        for (int i = 0; i < 4; i++) tap(exam.findViewById(R.id.btn_skip));
        tap(exam.findViewById(R.id.btn_next));
        assertTrue(top(main) instanceof ExamCompleteFragment);
    }

    /** Taps the view and runs the clock a second, enough for the lists' smooth scrolls to end. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The question on screen: the exam takes the last visible row as the current one. */
    private static int current(View exam) {
        RecyclerView questions = exam.findViewById(R.id.rv_exam1);
        return ((LinearLayoutManager) questions.getLayoutManager()).findLastVisibleItemPosition();
    }

    private static View optionRow(View exam, int i) {
        RecyclerView questions = exam.findViewById(R.id.rv_exam1);
        // Options are a nested list inside the current question's row, so that row must already be
        // bound when the option is looked up.
        RecyclerView options = questions.findViewHolderForAdapterPosition(current(exam)).itemView.findViewById(R.id.rv_options);
        return row(options, i);
    }

    /** Row i of the list, scrolled into view. */
    private static View row(RecyclerView list, int i) {
        // Scrolling and then idling lets the list bind and lay out the row; before that,
        // findViewHolderForAdapterPosition can give null for an off-screen position.
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void tapOption(View exam, int i) {
        tap(optionRow(exam, i));
    }

    private static RadioButton option(View exam, int i) {
        return optionRow(exam, i).findViewById(R.id.radio);
    }

    private static View qno(View exam, int i) {
        RecyclerView strip = exam.findViewById(R.id.rv_question_no);
        return row(strip, i).findViewById(R.id.btn_qno);
    }

    /** The first n numbers of the strip by colour: G green, Y yellow, - the default grey. */
    private static String strip(View exam, int n) {
        String colours = "";
        for (int i = 0; i < n; i++) {
            // Each number's background must be a plain ColorDrawable. Any colour other than the
            // three named ones gives ?, so an unexpected colour shows up in the compared string.
            int colour = ((ColorDrawable) qno(exam, i).getBackground()).getColor();
            colours += colour == exam.getContext().getColor(R.color.green) ? "G"
                    : colour == exam.getContext().getColor(R.color.yellow) ? "Y"
                    : colour == exam.getContext().getColor(R.color.qno_default) ? "-" : "?";
        }
        return colours;
    }

    /** Waits until the stand-in holds an answer for the question. */
    private void waitForAnswer(int question) {
        // Each poll asks the server again and only ends once this question's your_ans is something
        // other than Not answered.
        waitFor(() -> !"Not answered".equals(examResult().getAsJsonArray("data").get(question).getAsJsonObject().get("your_ans").getAsString()));
    }

    /** The stand-in's exam_result reply for the seed student and exam 1. */
    private JsonObject examResult() {
        // The form names user 1 and exam 1, and the reply's data array holds one entry per
        // question in order.
        return JsonParser.parseString(post("exam_result", "user_id=1&examid=1")).getAsJsonObject();
    }
}
