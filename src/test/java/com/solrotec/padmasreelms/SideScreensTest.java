/*
 * Checks screens off the main path: the no-internet screen and its retry, the no-data activity and
 * fragment, the demo-complete screen, and the download-complete receiver. Connectivity is switched
 * through the ConnectivityManager shadow. Screens that need no login are built directly with
 * Robolectric. The receiver is found among those registered for download completion and driven
 * with broadcasts.
 */
package com.solrotec.padmasreelms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.padmasreelms.ui.Audio;
import com.solrotec.padmasreelms.ui.DownloadListenerService;
import com.solrotec.padmasreelms.ui.NoDataActivity;
import com.solrotec.padmasreelms.ui.NoDataFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The retry screen, the no-data screens, demo complete and the download receiver. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest extends AppTestBase {

    private static String mainClass(Intent intent) {
        // Gives the class of the activity an intent names, and throws when the intent has no
        // explicit component.
        return intent.getComponent().getClassName();
    }

    @Test
    public void offlinePickShowsRetryThatOpensThePickOnceOnline() {
        MainActivity main = loggedInMain();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored for the second retry. Setting null
        // makes the app see no connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        pickDrawerItem(main, "Audio");
        // Picking Audio offline puts NoInternet on top instead.
        assertTrue(top(main) instanceof NoInternet);
        main.findViewById(R.id.btn_retry).performClick();
        // Idling the main looper runs posted work, so a retry that is still offline must keep
        // NoInternet on top.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(main) instanceof NoInternet);

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, the same button opens the screen that was first picked.
        main.findViewById(R.id.btn_retry).performClick();
        waitFor(() -> top(main) instanceof Audio);
        RecyclerView subjects = top(main).getView().findViewById(R.id.rv_sub_top);
        waitFor(() -> subjects.getAdapter() != null && subjects.getAdapter().getItemCount() > 0);

        // Back on the subjects leaves for the main screen, as after an online pick.
        top(main).getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), mainClass(nextStarted(main)));
    }

    @Test
    public void noDataScreensShowTitleAndMessageAndBackArrowLeaves() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoDataActivity.class);
        intent.putExtra("toolbar", "Audio");
        NoDataActivity activity = Robolectric.buildActivity(NoDataActivity.class, intent).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Audio", toolbar.getTitle().toString());

        // The fragment is added by hand, and commitNow creates its view before the view is read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NoDataFragment()).commitNow();
        View message = ((ViewGroup) top(activity).getView()).getChildAt(0);
        assertEquals(activity.getString(R.string.no_data), ((TextView) message).getText().toString());

        // Every ImageButton in the toolbar is clicked, the navigation arrow among them, and that
        // must finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void demoCompleteHidesToolbarAndButtonAndBackOpenMain() {
        DemoComplete demo = Robolectric.buildActivity(DemoComplete.class).setup().get();
        // The toolbar is hidden as GONE, so it takes no space.
        assertEquals(View.GONE, demo.findViewById(R.id.toolbar).getVisibility());

        demo.findViewById(R.id.btnBackDash).performClick();
        assertEquals(MainActivity.class.getName(), mainClass(shadowOf(demo).getNextStartedActivity()));
        assertTrue(demo.isFinishing());
        // Each way out leaves this screen, so back on the main screen does not return here.
        DemoComplete back = Robolectric.buildActivity(DemoComplete.class).setup().get();
        // onBackPressed is called directly, as the Back key would call it.
        back.onBackPressed();
        assertEquals(MainActivity.class.getName(), mainClass(shadowOf(back).getNextStartedActivity()));
        assertTrue(back.isFinishing());
    }

    @Test
    public void downloadReceiverClearsItsFlagOnlyForItsOwnId() {
        Context context = RuntimeEnvironment.getApplication();
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver is taken from those the application registered for
        // ACTION_DOWNLOAD_COMPLETE, so a missing manifest entry fails the assertNotNull.
        List<BroadcastReceiver> receivers = shadowOf((Application) context).getReceiversForIntent(complete);
        DownloadListenerService receiver = null;
        for (BroadcastReceiver r : receivers) {
            if (r instanceof DownloadListenerService) receiver = (DownloadListenerService) r;
        }
        assertNotNull("not registered in the manifest", receiver);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // With id 7 the call reports true, and the flag stays set until a completion for that same
        // id arrives.
        assertTrue(receiver.newDownloadListener(context, complete, 7, manager));

        // A completion for another id, 8, delivered by idling the main looper, must leave the flag
        // set.
        context.sendBroadcast(new Intent(complete).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 8L));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receiver.newDownloadListener(context, complete, 7, manager));

        // The completion for id 7 clears the flag, so the next call for 7 reports false.
        context.sendBroadcast(new Intent(complete).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(receiver.newDownloadListener(context, complete, 7, manager));
    }
}
