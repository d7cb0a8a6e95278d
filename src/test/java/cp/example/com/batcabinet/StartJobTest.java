package cp.example.com.batcabinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cp.example.com.batcabinet.Application.MaintenanceApplication;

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
        StandIn.login("{\"actions\":{}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaintenanceApplication app = (MaintenanceApplication) activity.getApplication();
        assertTrue(app.loginStatus);
        assertEquals("t1", app.token);
        assertEquals("127.0.0.1", app.ip);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("START_CONNECT", sent.get(sent.size() - 1).getAction());
        assertNotNull(activity.findViewById(R.id.bmapView));
    }
}
