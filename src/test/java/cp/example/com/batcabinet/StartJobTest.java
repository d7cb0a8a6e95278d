package cp.example.com.batcabinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Fragment.FunctionFragment;
import cp.example.com.batcabinet.Fragment.LocationFragment;
import cp.example.com.batcabinet.Fragment.RentFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the start screen, and a login saved with "remember" restored at the next start. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void restoresSavedLoginAndShowsThreeTabs() throws Exception {
        int port = StandIn.serve("{\"actions\":{}}");
        StandIn.login("{\"actions\":{}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaintenanceApplication app = (MaintenanceApplication) activity.getApplication();
        assertTrue(app.loginStatus);
        assertEquals("t1", app.token);
        assertEquals("u1", app.userID);
        assertEquals("https://127.0.0.1:" + port + "/ashx/MaintainAppHandler.ashx", app.GetServerUrl());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("START_CONNECT", sent.get(sent.size() - 1).getAction());
        assertNotNull(activity.findViewById(R.id.bmapView));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_tb) instanceof LocationFragment);
        BottomNavigationBar bar = (BottomNavigationBar) activity.findViewById(R.id.main_navigation_bar);
        bar.selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_tb) instanceof FunctionFragment);
        bar.selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_tb) instanceof RentFragment);
        // Logged in, neither menu sends the user to the login screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startWithoutSavedLoginSendsNoConnect() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((MaintenanceApplication) activity.getApplication()).loginStatus);
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse("START_CONNECT".equals(sent.getAction()));
        }
    }
}
