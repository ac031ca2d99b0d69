/*
 * Drives the Audio lesson screen the way a student does. The drawer opens a list that first shows
 * subjects and, after a subject tap, that subject's topics; a topic tap shows its tracks, and a
 * track tap opens the player panel. Robolectric's ShadowMediaPlayer is given a duration for each
 * track URL on the local API. Advancing the main looper's fake clock then moves playback, so the
 * elapsed-time label can be checked after play, pause, forward and rewind. A create listener
 * collects the shadow players so the tests can check that each one is released.
 */
package com.solrotec.padmasreelms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** Drawer Audio, a subject, a topic, its tracks; the player plays, pauses, skips and rewinds a track. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest extends AppTestBase {

    /**
     * Clicks, then runs the main-looper tasks due within the next 100 ms of fake clock, so the
     * screen's answer to the tap, such as a new elapsed time, is shown before the next assertion.
     */
    private static void tap(View screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void tracksOfATopicPlayPauseForwardAndRewind() {
        // The shadow player only knows sources it has been told about. This gives the first
        // track's URL on the local API a 65000 ms duration and no preparation delay, which the
        // player shows as 01:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(api.baseUrl() + "files/motion-summary.mp3")), new ShadowMediaPlayer.MediaInfo(65000, 0));
        MainActivity main = loggedInMain();
        pickDrawerItem(main, "Audio");
        // One list serves both levels: it holds subjects first and, after a subject is tapped,
        // that subject's topics, so the same view is read twice.
        RecyclerView list = top(main).getView().findViewById(R.id.rv_sub_top);
        waitFor(() -> "Physics".equals(rowText(list, 0, R.id.tv_list_item)));
        // The count column shows 2 for Physics as served, and 2 again for its first topic further
        // down.
        assertEquals("2", rowText(list, 0, R.id.tv_count));
        tapRow(list, 0, "Physics");
        waitFor(() -> "Chapter 1\nMotion".equals(rowText(list, 0, R.id.tv_list_item)));
        assertEquals("2", rowText(list, 0, R.id.tv_count));
        tapRow(list, 0, "Chapter 1\nMotion");
        shadowOf(Looper.getMainLooper()).idle();

        View screen = top(main).getView();
        RecyclerView tracks = screen.findViewById(R.id.rv_audio);
        // Waiting for the second row means both tracks have arrived; the player panel ll_main
        // stays hidden until a track is tapped.
        waitFor(() -> "motion-formulas.mp3".equals(rowText(tracks, 1, R.id.tv_list_item)));
        assertFalse(shown(screen.findViewById(R.id.ll_main)));
        tapRow(tracks, 0, "motion-summary.mp3");
        assertTrue(shown(screen.findViewById(R.id.ll_main)));
        assertEquals("motion-summary.mp3", text(screen, R.id.textView4));
        assertEquals("01:05", text(screen, R.id.textView3));
        assertEquals("00:00", text(screen, R.id.textView2));
        assertTrue(shown(screen.findViewById(R.id.iv_pause)));

        // Six seconds of fake clock move the playing track to 00:06. Forward then jumps 5 s to
        // 00:11, and rewind goes back 5 s to 00:06.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("00:06", text(screen, R.id.textView2));
        tap(screen, R.id.iv_forward);
        assertEquals("00:11", text(screen, R.id.textView2));
        tap(screen, R.id.iv_rewind);
        assertEquals("00:06", text(screen, R.id.textView2));

        // While paused, the clock runs 3 s and the time stays at 00:06. After play it runs 2 s
        // more and reaches 00:08, so time only counts while the track plays.
        tap(screen, R.id.iv_pause);
        assertTrue(shown(screen.findViewById(R.id.iv_play)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:06", text(screen, R.id.textView2));
        tap(screen, R.id.iv_play);
        assertTrue(shown(screen.findViewById(R.id.iv_pause)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:08", text(screen, R.id.textView2));
    }

    @Test
    public void topicWithoutAudioShowsNoData() {
        MainActivity main = loggedInMain();
        View screen = topicOf(main, "Audio", 1, "Mathematics", 1, "Chapter 2\nPolynomials");
        waitFor(() -> shown(screen.findViewById(R.id.tv_no_data)));
        assertFalse(shown(screen.findViewById(R.id.ll_audio_list)));
    }

    @Test
    public void anotherTrackOrLeavingReleasesThePlayerAndItsClock() {
        // The players are collected in creation order, so index 0 is the first track's player and
        // index 1 the second's.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Both tracks get a known duration, because each tap on a track builds its own player.
        for (String name : new String[] {"motion-summary.mp3", "motion-formulas.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse(api.baseUrl() + "files/" + name)), new ShadowMediaPlayer.MediaInfo(65000, 0));
        }
        MainActivity main = loggedInMain();
        View screen = topicOf(main, "Audio", 0, "Physics", 0, "Chapter 1\nMotion");
        RecyclerView tracks = screen.findViewById(R.id.rv_audio);
        tapRow(tracks, 0, "motion-summary.mp3");
        tap(screen, R.id.iv_pause);
        tapRow(tracks, 1, "motion-formulas.mp3");
        // State.END is the shadow's state after release. Picking the second track therefore
        // released the paused first player and started a new one.
        assertEquals(State.END, players.get(0).getState());
        assertEquals(State.STARTED, players.get(1).getState());

        // Back leaves the screen and releases the playing player. After 5 s more the main looper
        // has nothing scheduled, which shows that the repeating time update stopped as well.
        pressBack(main);
        assertEquals(State.END, players.get(1).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void backWithNoStoredUserOpensTheMainScreen() {
        // Both shared checks come from the base class and are run here with the drawer title
        // Audio.
        assertBackWithNoStoredUserOpensTheMainScreen("Audio");
    }

    @Test
    public void failedRequestHidesTheSpinnerAndShowsNoData() {
        assertFailedRequestHidesTheSpinnerAndShowsNoData("Audio");
    }
}
