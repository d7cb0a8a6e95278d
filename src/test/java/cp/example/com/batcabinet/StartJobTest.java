/*
 * Checks how MainActivity starts when driven by Robolectric against StandIn. With a remembered
 * login, the application object restores its token, user id and a server URL built on StandIn's
 * port, and the message service is started. The bottom bar then swaps map, function and rent
 * fragments, while the one map fragment survives tab changes and recreation. A second test clicks
 * every menu button and builds each screen it starts. A third checks that a start without a saved
 * login broadcasts no START_CONNECT.
 */
package cp.example.com.batcabinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import cp.example.com.batcabinet.Activity.EventCheckActivity;
import cp.example.com.batcabinet.Activity.UserActivity;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Fragment.AlarmSQLFragment;
import cp.example.com.batcabinet.Fragment.EventCheckFragment;
import cp.example.com.batcabinet.Fragment.EventCheckIngFragment;
import cp.example.com.batcabinet.Fragment.EventFinshFragment;
import cp.example.com.batcabinet.Fragment.EventUncheckFragment;
import cp.example.com.batcabinet.Fragment.FunctionFragment;
import cp.example.com.batcabinet.Fragment.LocationFragment;
import cp.example.com.batcabinet.Fragment.RentFragment;
import cp.example.com.batcabinet.Server.MessagePush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start screen, and a login saved with "remember" restored at the next start. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void restoresSavedLoginAndShowsThreeTabs() throws Exception {
        // The port returned here is the one the restored server URL must carry.
        int port = StandIn.serve("{\"actions\":{}}");
        // Called before the activity is built, so MainActivity finds the saved login at start and
        // restores token t1 and user u1 from it.
        StandIn.login("{\"actions\":{}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaintenanceApplication app = (MaintenanceApplication) activity.getApplication();
        assertTrue(app.loginStatus);
        assertEquals("t1", app.token);
        assertEquals("u1", app.userID);
        assertEquals("https://127.0.0.1:" + port + "/ashx/MaintainAppHandler.ashx", app.GetServerUrl());
        // Only the started component's class name is compared; the extras of the service intent
        // are not checked.
        assertEquals(MessagePush.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertNotNull(activity.findViewById(R.id.bmapView));
        // The map fragment is kept so that later, after tab 0 is selected again, assertSame can
        // prove the same instance came back instead of a new one.
        Fragment map = activity.getFragmentManager().findFragmentById(R.id.main_tb);
        assertTrue(map instanceof LocationFragment);
        BottomNavigationBar bar = (BottomNavigationBar) activity.findViewById(R.id.main_navigation_bar);
        bar.selectTab(1);
        // Idling the main looper runs the pending fragment transaction, so findFragmentById sees
        // the fragment of the new tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_tb) instanceof FunctionFragment);
        bar.selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_tb) instanceof RentFragment);
        // The map comes back as it was, with its one location client.
        bar.selectTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(map, activity.getFragmentManager().findFragmentById(R.id.main_tb));
        assertTrue(map.isVisible());
        // Logged in, neither menu sends the user to the login screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Recreated, as after a rotation, it keeps one map.
        MainActivity rotated = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        // Counts every LocationFragment the manager holds, not only the one in main_tb, so a
        // second map added by recreate would make this 2.
        int maps = 0;
        for (Fragment fragment : rotated.getFragmentManager().getFragments()) {
            if (fragment instanceof LocationFragment) maps++;
        }
        assertEquals(1, maps);
    }

    /** Every button of both menus, the user screen's and the work-order tabs open their screens. */
    @Test
    public void menusOpenEveryScreen() throws Exception {
        // The script has no actions; here the screens are only checked for which class each button
        // starts and that it can be built.
        StandIn.login("{\"actions\":{}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationBar bar = (BottomNavigationBar) activity.findViewById(R.id.main_navigation_bar);
        bar.selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The intents for UserActivity and EventCheckActivity are kept so those screens can be
        // built again below with the same extras, to test their own buttons and tabs.
        Intent user = open(activity, R.id.mataince_user_button, "UserActivity");
        open(activity, R.id.mataince_fault_button, "FaultActivity");
        Intent orders = open(activity, R.id.mataince_gongdan_button, "EventCheckActivity");
        open(activity, R.id.mataince_station_button, "StationControlActivity");
        open(activity, R.id.mataince_bat_button, "BatControlActivity");
        open(activity, R.id.mataince_record_button, "BatOwnerActivity");
        open(activity, R.id.mataince_outin_button, "InoutRecordActivity");
        open(activity, R.id.user_record_button, "RentRecordActivity");
        open(activity, R.id.cabinet_logs_button, "CabinetLogsActivity");
        open(activity, R.id.store_outbatcount_button, "StoreOutbatCountActivity");
        open(activity, R.id.store_outbatlogs_button, "StoreOutbatLogsActivity");
        bar.selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        open(activity, R.id.scran_lockcaptain_button, "ForceLockActivity");
        open(activity, R.id.scran_lockbat_button, "LockBatActivity");
        open(activity, R.id.scran_mataince_button, "EnableMatainceActivity");
        open(activity, R.id.scran_changerent_button, "RentStopActivity");
        open(activity, R.id.scran_enablebat_button, "EnableBatActivity");
        open(activity, R.id.reset_account_button, "ResetAccountActivity");
        open(activity, R.id.set_usebattype_button, "SetUsebatTypeActivity");
        open(activity, R.id.dispathbat_tostore_button, "DispathbatToStoreActivity");
        open(activity, R.id.retbat_button, "RetBatActivity");
        Activity userScreen = Robolectric.buildActivity(UserActivity.class, user).setup().get();
        open(userScreen, R.id.user_changepassword_btn, "ChangePasswordActivity");
        open(userScreen, R.id.user_cord_btn, "CreatUseCordActivity");
        Activity orderScreen = Robolectric.buildActivity(EventCheckActivity.class, orders).setup().get();
        BottomNavigationBar tabs = (BottomNavigationBar) orderScreen.findViewById(R.id.eventbottom_navigation_bar);
        // Entry i is the fragment class expected in event_tb after tab i is selected.
        Class<?>[] fragments = {EventCheckFragment.class, EventCheckIngFragment.class, EventFinshFragment.class,
                AlarmSQLFragment.class, EventUncheckFragment.class};
        // Walking from the last index down ends on tab 0, so tab 0 is reached by switching back
        // from the other four tabs.
        for (int i = fragments.length - 1; i >= 0; i--) {
            tabs.selectTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(fragments[i].isInstance(orderScreen.getFragmentManager().findFragmentById(R.id.event_tb)));
        }
    }

    /** Clicks the view, checks which screen it starts and starts that screen. */
    private static Intent open(Activity from, int button, String screen) throws Exception {
        from.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the queue, so each call sees only the screen
        // started by its own click.
        Intent intent = shadowOf(from).getNextStartedActivity();
        String name = intent.getComponent().getClassName();
        // Only the simple name after the last dot is compared, so a.b.UserActivity becomes
        // UserActivity and the expected names carry no package.
        assertEquals(screen, name.substring(name.lastIndexOf('.') + 1));
        // Building the started screen with its intent runs its creation, so a screen that throws
        // on start fails the test at this point.
        Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        return intent;
    }

    @Test
    public void startWithoutSavedLoginSendsNoConnect() throws Exception {
        // No StandIn.login comes first, so the activity starts with no saved login.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((MaintenanceApplication) activity.getApplication()).loginStatus);
        // Every broadcast the application sent during start-up is examined; none may carry the
        // START_CONNECT action.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse("START_CONNECT".equals(sent.getAction()));
        }
    }
}
