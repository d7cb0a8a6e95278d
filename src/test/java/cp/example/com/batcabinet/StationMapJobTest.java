/*
 * Drives the map on the main screen against scripted SearchSites replies. The GPS fix given to
 * StandIn sets the application's position and moves the map, which sends a nearby search with an
 * empty keyword; the sites it returns become titled Baidu markers. Tapping a marker offers a
 * dialog that opens StationControlActivity. A name search shows a chooser dialog whose choice
 * recenters the map and sends a new nearby search. An empty, unmatched or refused search ends in a
 * toast. Markers and their icons are read from private fields of the map objects through
 * StandIn.field and compared pixel by pixel with the drawable resources.
 */
package cp.example.com.batcabinet;

import static cp.example.com.batcabinet.StandIn.confirm;
import static cp.example.com.batcabinet.StandIn.field;
import static cp.example.com.batcabinet.StandIn.sent;
import static cp.example.com.batcabinet.StandIn.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;

import cp.example.com.batcabinet.Activity.StationControlActivity;
import cp.example.com.batcabinet.Application.MaintenanceApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The station map: own position, nearby sites as fault-count markers, name search, marker to station screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StationMapJobTest {

    /**
     * Three sites near the fix. The first has two cabinets with faults 2 and 1, adding up to 3.
     * The second is marked IsVisible false. The third has no cabinets, which gives 0.
     */
    private static final String NEARBY = "{\"Res\":1,\"Msg\":\"\",\"Data\":["
            + "{\"SiteId\":1,\"SiteName\":\"站点甲\",\"Latitude\":30.51,\"Longitude\":114.31,\"CabinetCount\":2,\"IsVisible\":true,"
            + "\"Cabinets\":[{\"CabinetId\":\"C1\",\"FaultCnt\":2},{\"CabinetId\":\"C2\",\"FaultCnt\":1}]},"
            + "{\"SiteId\":2,\"SiteName\":\"站点乙\",\"Latitude\":30.52,\"Longitude\":114.32,\"CabinetCount\":1,\"IsVisible\":false,"
            + "\"Cabinets\":[{\"CabinetId\":\"C3\",\"FaultCnt\":4}]},"
            + "{\"SiteId\":3,\"SiteName\":\"站点丙\",\"Latitude\":30.53,\"Longitude\":114.33,\"CabinetCount\":0,\"IsVisible\":true,"
            + "\"Cabinets\":[]}]}";
    /**
     * Two matches for the name search. The second, at 30.62 and 114.42, is the one chosen below,
     * and the follow-up nearby search must be centred on it.
     */
    private static final String FOUND = "{\"Res\":1,\"Msg\":\"\",\"Data\":["
            + "{\"SiteId\":4,\"SiteName\":\"东湖一站\",\"Latitude\":30.61,\"Longitude\":114.41,\"CabinetCount\":0,\"IsVisible\":true},"
            + "{\"SiteId\":5,\"SiteName\":\"东湖二站\",\"Latitude\":30.62,\"Longitude\":114.42,\"CabinetCount\":0,\"IsVisible\":true}]}";
    /**
     * Replies are chosen by Keyword. A keyword that matches none of the three when clauses, such
     * as the one used in the refusals test, gets the Res 0 reply, and its Msg is shown as a toast.
     */
    private static final String DATA = "{\"actions\":{\"SearchSites\":["
            + "{\"when\":{\"Keyword\":\"东湖\"},\"reply\":" + FOUND + "},"
            + "{\"when\":{\"Keyword\":\"无此站\"},\"reply\":{\"Res\":1,\"Msg\":\"\",\"Data\":[]}},"
            + "{\"when\":{\"Keyword\":\"\"},\"reply\":" + NEARBY + "},"
            + "{\"reply\":{\"Res\":0,\"Msg\":\"令牌已失效\"}}]}}";

    /** Starts the logged-in app at a GPS fix, which moves the map; the map's move starts the nearby search. */
    private MainActivity startAtFix() throws Exception {
        // Login, then the fix, then the build, so the activity starts logged in and its first
        // location is 30.5 and 114.3.
        StandIn.login(DATA);
        StandIn.fix(30.5, 114.3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted location and map callbacks so that the nearby search has been started
        // before the tests go on.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The titled markers on the map, by title. */
    @SuppressWarnings("unchecked")
    private static Map<String, Marker> markers(BaiduMap map) throws Exception {
        // Untitled overlays are left out, and if two markers share a title only the last one added
        // is kept.
        Map<String, Marker> markers = new HashMap<String, Marker>();
        for (Object overlay : (List<Object>) field(map, "overlays")) {
            if (overlay instanceof Marker && ((Marker) overlay).getTitle() != null) {
                markers.put(((Marker) overlay).getTitle(), (Marker) overlay);
            }
        }
        return markers;
    }

    /**
     * Reads the marker's bitmap from private fields and compares it with the decoded resource,
     * first by size and then pixel by pixel; any difference gives false.
     */
    private static boolean showsIcon(Marker marker, int icon) throws Exception {
        Bitmap shown = (Bitmap) field(field(marker, "icon"), "bitmap");
        Bitmap expected = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), icon);
        if (shown.getWidth() != expected.getWidth() || shown.getHeight() != expected.getHeight()) {
            return false;
        }
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                if (shown.getPixel(x, y) != expected.getPixel(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void fixSearchesNearbySitesShownAsFaultCountMarkersThatOpenTheStation() throws Exception {
        MainActivity main = startAtFix();
        final BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
        // Polls until at least one titled marker exists, which shows the nearby reply has been
        // applied to the map.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return markers(map).size() > 0;
            }
        });
        MaintenanceApplication app = (MaintenanceApplication) main.getApplication();
        assertEquals(30.5, app.mylatitude, 1e-9);
        assertEquals(114.3, app.mylongitude, 1e-9);
        List<JsonObject> searches = sent("SearchSites");
        // Exactly one SearchSites went out for the fix. It had an empty keyword, the coordinates
        // of the fix and the login token.
        assertEquals(1, searches.size());
        assertEquals("", searches.get(0).get("Keyword").getAsString());
        assertEquals(30.5, searches.get(0).get("Latitude").getAsDouble(), 1e-9);
        assertEquals(114.3, searches.get(0).get("Longitude").getAsDouble(), 1e-9);
        assertEquals("t1", searches.get(0).get("Token").getAsString());

        Map<String, Marker> markers = markers(map);
        // Three sites give two markers: 站点乙, the one with IsVisible false, gets no marker.
        assertEquals(2, markers.size());
        // 站点甲's faults 2 plus 1 give 3, shown as station3. 站点丙 has no cabinets, so its 0 is shown
        // as station0.
        assertTrue(showsIcon(markers.get("站点甲"), R.mipmap.station3));
        assertFalse(showsIcon(markers.get("站点甲"), R.mipmap.station0));
        assertTrue(showsIcon(markers.get("站点丙"), R.mipmap.station0));
        assertEquals(30.51, markers.get("站点甲").getPosition().latitude, 1e-9);

        // The click listener is taken from the map's private field and called directly with the
        // marker, as a tap would do.
        BaiduMap.OnMarkerClickListener tap = (BaiduMap.OnMarkerClickListener) field(map, "onMarkerClickListener");
        tap.onMarkerClick(markers.get("站点甲"));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, offer.getListView().getCount());
        confirm(offer);
        Intent station = shadowOf(main).getNextStartedActivity();
        assertEquals(StationControlActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("站点甲", station.getStringExtra("station_name"));
        // Building the station screen with this intent makes it send a second SearchSites, whose
        // keyword is the station_name extra.
        Robolectric.buildActivity(StationControlActivity.class, station).setup();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return sent("SearchSites").size() == 2;
            }
        });
        assertEquals("站点甲", sent("SearchSites").get(1).get("Keyword").getAsString());
    }

    @Test
    public void nameSearchListsSitesAndJumpsToTheChosenOne() throws Exception {
        MainActivity main = startAtFix();
        BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
        ((EditText) main.findViewById(R.id.search_edit)).setText("东湖");
        // The click sends the keyword search, and the chooser dialog appears once the FOUND reply
        // has arrived.
        main.findViewById(R.id.search_img).performClick();
        AlertDialog found = StandIn.waitForDialog();
        // searches counts the requests StandIn got with this keyword, so exactly one 东湖 search was
        // sent.
        assertEquals(1, StandIn.searches("东湖"));
        assertEquals("东湖二站", found.getListView().getAdapter().getItem(1).toString());
        // The item click only marks row 1. confirm applies that choice, after which the toast
        // names 东湖二站 and the map target moves to its latitude of 30.62.
        found.getListView().performItemClick(null, 1, 1);
        confirm(found);
        assertEquals("你选择的站点名称是：东湖二站", ShadowToast.getTextOfLatestToast());
        assertEquals(30.62, map.getMapStatus().target.latitude, 1e-9);
        // The nearby search follows around the chosen site.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                for (JsonObject search : sent("SearchSites")) {
                    // Doubles are compared exactly: the nearby search must carry the chosen site's
                    // 30.62 and 114.42 as they appear in FOUND.
                    if ("".equals(search.get("Keyword").getAsString()) && search.get("Latitude").getAsDouble() == 30.62
                            && search.get("Longitude").getAsDouble() == 114.42) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void nameSearchPromptsAndRefusals() throws Exception {
        MainActivity main = startAtFix();
        // Waiting for the nearby search from the fix makes sure it is sent, and counted once under
        // the empty keyword, before the name searches begin.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return sent("SearchSites").size() == 1;
            }
        });
        main.findViewById(R.id.search_img).performClick();
        // With the edit box empty, the click only shows a prompt toast; the empty keyword still
        // being counted once at the end shows that nothing was sent.
        assertEquals("请输入搜索的站点名称", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.search_edit)).setText("无此站");
        main.findViewById(R.id.search_img).performClick();
        waitForToast("没有搜索到站点");
        ((EditText) main.findViewById(R.id.search_edit)).setText("西湖");
        main.findViewById(R.id.search_img).performClick();
        // 西湖 matches no when clause, so the toast shows the Msg of the catch-all Res 0 reply.
        waitForToast("令牌已失效");
        assertEquals(1, StandIn.searches(""));
        assertEquals(1, StandIn.searches("无此站"));
        assertEquals(1, StandIn.searches("西湖"));
    }
}
