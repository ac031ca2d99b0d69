/*
 * Walks the Video section from the drawer against the server: subject, topic and video lists,
 * playback from a URL, and the Back chain. It also covers a download that the app encrypts on
 * completion and decrypts into a copy for playback. The videos helper clicks through subject and
 * topic rows, and rows reads each list through row, which lays it out first. Download tests use
 * the real file system at DIR and trigger the app's receiver with completion broadcasts. The After
 * method clears what they leave.
 */
package com.solrotec.padmasreelms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.ui.Video;
import com.solrotec.padmasreelms.ui.VideoFragment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Video lessons from the drawer, and a video downloaded, encrypted, then played from its decrypted copy. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends AppTestBase {
    /** Where the code keeps downloads: the device's path, laid out on this machine for the test. */
    private static final File DIR = new File("/storage/emulated/0/Android/data/com.solrotec.padmasreelms/files/data/user/0/com.solrotec.padmasreelms/.config");
    /**
     * The fake download's content: the encrypted file must decrypt to it, and the decrypted copy
     * must equal it.
     */
    private static final byte[] VIDEO = "the downloaded video".getBytes();

    @After
    public void removeDeviceFiles() {
        // Deletes the three names a test can leave. delete simply returns false for a name that is
        // missing.
        for (String name : new String[] {"LMS-00001", "LMS-00001enc.mp4", "LMS-00001dec.mp4"}) new File(DIR, name).delete();
        // Then deletes DIR and each parent in turn, stopping at the first that will not go, such
        // as one that still holds other files.
        for (File dir = DIR; dir != null && dir.delete(); dir = dir.getParentFile()) { }
    }

    private static View row(RecyclerView rv, int i) {
        // Rows are created only by layout, so the list is laid out at 1080 by 1920 before the
        // holder lookup.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Each row's text, with its count when the row shows one. */
    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            // Each row is fetched twice, and each fetch lays the list out again. The count view's
            // text is joined after a space only when isShown, giving for example Physics 2.
            TextView count = row(rv, i).findViewById(R.id.tv_count);
            out.add(((TextView) row(rv, i).findViewById(R.id.tv_list_item)).getText() + (count.isShown() ? " " + count.getText() : ""));
        }
        return out;
    }

    /** Drawer Video, then the subject's and the topic's rows: the topic's video screen once its answer is in. */
    private View videos(MainActivity main, int subject, int topic) {
        pickDrawerItem(main, "Video");
        RecyclerView list = main.findViewById(R.id.rv_sub_top);
        waitFor(() -> rows(list).size() > 0);
        row(list, subject).performClick();
        // Rows starting with Chapter show that the list has switched from subjects to topics.
        waitFor(() -> rows(list).get(0).startsWith("Chapter"));
        row(list, topic).performClick();
        // The video screen counts as ready when its list has an adapter or its no-data text shows,
        // so a topic without videos does not stall the wait.
        waitFor(() -> top(main) instanceof VideoFragment && top(main).getView() != null
                && (((RecyclerView) top(main).getView().findViewById(R.id.rv_video)).getAdapter() != null
                || shown(top(main).getView().findViewById(R.id.tv_no_data))));
        return top(main).getView();
    }

    private void complete(MainActivity main, long id) {
        // Sends a download-complete broadcast with the given id to the app's receivers.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        waitFor(() -> true);
    }

    private static int completionReceivers(MainActivity main) {
        // Counts the receivers registered for download completion, so a test can see one added for
        // a download and released after it.
        return shadowOf(main.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size();
    }

    private static boolean onlyFile(String name) {
        return Arrays.asList(name).equals(Arrays.asList(DIR.list()));
    }

    @Test
    public void subjectsTopicsAndVideosLeadToThePlayerOnTheVideosAddress() {
        MainActivity main = loggedInMain();
        pickDrawerItem(main, "Video");
        RecyclerView list = main.findViewById(R.id.rv_sub_top);
        waitFor(() -> rows(list).size() > 0);
        // Subject rows show a count after the name; Physics has the two topic rows checked below.
        assertEquals(Arrays.asList("Physics 2", "Mathematics 2"), rows(list));
        row(list, 0).performClick();
        waitFor(() -> rows(list).get(0).startsWith("Chapter"));
        assertEquals("Topics", ((TextView) main.findViewById(R.id.tv_select_title)).getText().toString());
        assertEquals(Arrays.asList("Chapter 1\nMotion 2", "Chapter 2\nForce and Laws of Motion 1"), rows(list));
        row(list, 0).performClick();
        waitFor(() -> top(main) instanceof VideoFragment && rows(top(main).getView().findViewById(R.id.rv_video)).size() > 0);
        RecyclerView videos = top(main).getView().findViewById(R.id.rv_video);
        assertEquals(Arrays.asList("Introduction to Motion", "Distance and Displacement"), rows(videos));

        row(videos, 1).performClick();
        waitFor(() -> top(main) instanceof VideoFragment1);
        VideoView player = top(main).getView().findViewById(R.id.videoplayer);
        // The player is given the server's file URL for the chosen video.
        assertEquals(api.baseUrl() + "files/distance-displacement.mp4", shadowOf(player).getVideoURIString());
        pressBack(main);
        assertTrue(top(main) instanceof VideoFragment);

        RecyclerView again = top(main).getView().findViewById(R.id.rv_video);
        waitFor(() -> rows(again).size() > 0);
        row(again, 1).performClick();
        waitFor(() -> top(main) instanceof VideoFragment1);
        View window = main.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SYSTEM_NAVIGATION_DOWN));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SYSTEM_NAVIGATION_DOWN));
        waitFor(() -> true);
        assertTrue("one key press leaves the player alone", top(main) instanceof VideoFragment);
    }

    @Test
    public void backKeyStepsFromVideosToTopicsToSubjectsToANewMainScreen() {
        MainActivity main = loggedInMain();
        videos(main, 0, 0);
        // Back from the video list returns to the Video screen, still showing the topics.
        pressBack(main);
        assertTrue(top(main) instanceof Video);
        RecyclerView list = main.findViewById(R.id.rv_sub_top);
        assertEquals("Chapter 1\nMotion 2", rows(list).get(0));
        pressBack(main);
        // A second Back returns to subjects. This is waited for because the rows change after the
        // Back, and the title returns to Subject.
        waitFor(() -> rows(list).get(0).equals("Physics 2"));
        assertEquals("Subject", ((TextView) main.findViewById(R.id.tv_select_title)).getText().toString());
        // From subjects, Back starts a new MainActivity.
        pressBack(main);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuButtonOpensTheDrawerAfterBackFromTheVideoList() {
        MainActivity main = loggedInMain();
        videos(main, 0, 0);
        pressBack(main);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // A second of looper time and one computeScroll let the drawer's slide finish, so isOpen
        // reports the end state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // a frame drawn: the drawer's slide ends
        waitFor(() -> true);
        assertTrue(drawer.isOpen());
    }

    @Test
    public void topicWithoutVideosShowsNoData() {
        // Second subject, second topic: a topic for which the server gives no videos.
        View screen = videos(loggedInMain(), 1, 1);
        assertTrue(shown(screen.findViewById(R.id.tv_no_data)));
        assertFalse(shown(screen.findViewById(R.id.sv_video_list)));
    }

    @Test
    public void downloadIsEncryptedOnItsCompletionThenPlayedFromADecryptedCopy() throws Exception {
        MainActivity main = loggedInMain();
        RecyclerView videos = videos(main, 0, 0).findViewById(R.id.rv_video);
        // The count taken before the download starts is compared at the end, to show that the
        // receiver added for the download is released.
        int receivers = completionReceivers(main);
        row(videos, 0).findViewById(R.id.iv_download).performClick();
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // One request is queued with DownloadManager, for the video's file URL on the server.
        assertEquals(api.baseUrl() + "files/motion-intro.mp4", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
        assertTrue(shown(row(videos, 0).findViewById(R.id.iv_progressbar)));
        assertFalse(shown(row(videos, 0).findViewById(R.id.iv_download)));

        // The downloaded file is a pipe that gives its bytes once the main thread is free again (10 s at most).
        DIR.mkdirs();
        File download = new File(DIR, "LMS-00001");
        // mkfifo makes the download a named pipe, so reading it blocks until the feed thread
        // writes. That thread writes only once mainFree is counted down, after complete(main, 0)
        // returns. If the app read the file on the main thread, the read would hold that thread
        // until the 10-second wait ran out, and fedAfterMainFree would be false.
        assertEquals(0, new ProcessBuilder("mkfifo", download.getPath()).start().waitFor());
        CountDownLatch mainFree = new CountDownLatch(1);
        AtomicBoolean fedAfterMainFree = new AtomicBoolean();
        Thread feed = new Thread(() -> {
            try {
                fedAfterMainFree.set(mainFree.await(10, TimeUnit.SECONDS));
                Files.write(download.toPath(), VIDEO);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        feed.setDaemon(true);
        feed.start();
        // A completion for id 7, which is not this download's id, must change nothing in DIR.
        complete(main, 7);
        assertEquals(Arrays.asList("LMS-00001"), Arrays.asList(DIR.list()));
        // The test treats id 0 as this download's id, and its completion starts the encryption.
        complete(main, 0);
        mainFree.countDown();
        // Done means only the encrypted file is left, the plain download is gone, and the
        // completion toast has been shown.
        waitFor(() -> onlyFile("LMS-00001enc.mp4") && "Download Completed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("the video was encrypted on the main thread", fedAfterMainFree.get());
        assertEquals("the completed download's receiver is released", receivers, completionReceivers(main));
        Cipher aes = Cipher.getInstance("AES");
        // Cipher.getInstance("AES") takes the provider's default mode and padding, and the key is
        // decoded from Base64 in enc_key. The check passes only if the app encrypts with the same
        // defaults.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(main.getString(R.string.enc_key)), "AES"));
        assertArrayEquals(VIDEO, aes.doFinal(Files.readAllBytes(new File(DIR, "LMS-00001enc.mp4").toPath())));
        assertFalse(shown(row(videos, 0).findViewById(R.id.iv_progressbar)));
        assertFalse(shown(row(videos, 0).findViewById(R.id.iv_download)));

        row(videos, 0).performClick();
        waitFor(() -> top(main) instanceof VideoFragment1);
        File copy = new File(DIR, "LMS-00001dec.mp4");
        // Playing a downloaded video uses the local decrypted copy's path, not a URL.
        assertEquals(copy.getPath(), shadowOf((VideoView) top(main).getView().findViewById(R.id.videoplayer)).getVideoPath());
        assertArrayEquals(VIDEO, Files.readAllBytes(copy.toPath()));
        pressBack(main);
        assertTrue("back from the decrypted copy lands on the video list", top(main) instanceof VideoFragment);
        // Back from the player deletes the decrypted copy.
        assertFalse(copy.exists());
    }

    @Test
    public void secondDownloadOrPlayWhileOneRunsKeepsTheRunningOne() throws Exception {
        MainActivity main = loggedInMain();
        RecyclerView videos = videos(main, 0, 0).findViewById(R.id.rv_video);
        row(videos, 0).findViewById(R.id.iv_download).performClick();
        // A second download while one runs gets a toast and no new request.
        row(videos, 1).findViewById(R.id.iv_download).performClick();
        assertEquals("A file is already downloading...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        row(videos, 1).performClick();
        waitFor(() -> top(main) instanceof VideoFragment1);

        DIR.mkdirs();
        // This time the file is plain and is written before the completion, so the read does not
        // block.
        Files.write(new File(DIR, "LMS-00001").toPath(), VIDEO);
        complete(main, 0);
        // The first download is still encrypted on completion after the player was opened.
        waitFor(() -> onlyFile("LMS-00001enc.mp4"));
    }
}
