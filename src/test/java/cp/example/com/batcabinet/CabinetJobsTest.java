/*
 * Robolectric tests that drive the cabinet-maintenance screens the way a user would and check both
 * what each screen shows and which JSON requests it sends. Each test first registers canned server
 * replies with StandIn.login or StandIn.serve, built by data(), which turns action/reply pairs
 * into an actions map. It then reaches a screen through MainActivity's maintenance tab or a
 * site-search row menu, clicks views and dialog buttons, and reads table cells, list rows and
 * intent extras. The request log from StandIn.requests() is searched by sent() and assertSent().
 * follow() keeps the last started intent in the static field followed, so a test can later hand a
 * result back to the screen that launched it. Replies arrive asynchronously, so tests wait on
 * toasts, dialogs or polled conditions instead of assuming fixed timing.
 */
package cp.example.com.batcabinet;

import static cp.example.com.batcabinet.StandIn.clickMenuItem;
import static cp.example.com.batcabinet.StandIn.find;
import static cp.example.com.batcabinet.StandIn.json;
import static cp.example.com.batcabinet.StandIn.text;
import static cp.example.com.batcabinet.StandIn.type;
import static cp.example.com.batcabinet.StandIn.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import cp.example.com.batcabinet.Activity.BatFollowActivity;
import cp.example.com.batcabinet.Activity.BatQueueActivity;
import cp.example.com.batcabinet.Activity.CabinetActivity;
import cp.example.com.batcabinet.Activity.EditStationActivity;
import cp.example.com.batcabinet.Activity.FaultActivity;
import cp.example.com.batcabinet.Activity.NewCabinetActivity;
import cp.example.com.batcabinet.Activity.SetLocationActivity;
import cp.example.com.batcabinet.Activity.StationAlarmActivity;
import cp.example.com.batcabinet.Activity.StationControlActivity;
import cp.example.com.batcabinet.Activity.UpLoadImgActivity;
import cp.example.com.batcabinet.Application.MaintenanceApplication;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cabinet management, site editing, units, unit detail, cabinet faults. */
@RunWith(RobolectricTestRunner.class)
public class CabinetJobsTest {

    /**
     * Two sites: the first holds two cabinets and the second holds none, so a search shows a
     * header plus three data rows. The second cabinet is offline and not activated, which is what
     * the red status cell in the first test relies on.
     */
    static final String SITES = "{'Res':1,'Msg':'','Data':[{'SiteId':7,'SiteName':'东站','IsVisible':true,"
            + "'ZoneAreaName':'南山','ZoneAreaId':111,'SiteLocation':'解放路1号','Images':[],"
            + "'CabinetCount':2,'Cabinets':[{'CabinetId':'CAB00001','SeqNo':1,'UnitCnt':12,'BatCnt':10,"
            + "'BookableCnt':8,'CurCurrent':1.5,'IsActived':true,'MaxChargingUnitCnt':4,'CanAcceptOrder':true},"
            + "{'CabinetId':'CAB00002','SeqNo':2,'UnitCnt':12,'IsOffLine':true,'IsActived':false}]},"
            + "{'SiteId':8,'SiteName':'西站','IsVisible':false,'CabinetCount':0,'Cabinets':[]}]}";
    /**
     * One cabinet with two units. Unit 1 is healthy and holds the only battery listed under
     * Batterys. Unit 2 has a failed comm board, an open door and no battery. Tests lean on this
     * split for green versus yellow cards and for the empty-unit path.
     */
    static final String CABINET = "{'Res':1,'Msg':'','Data':{'SiteId':7,'SiteName':'东站','CabinetId':'CAB00001',"
            + "'SeqNo':1,'UnitCnt':2,'BatCnt':1,'IsActived':true,'MaxChargingUnitCnt':6,"
            + "'Units':[{'UnitNo':1,'CommBoardStatus':true,'ChargerStatus':true,'DoorClosed':true,"
            + "'BatteryInserted':true,'BatCommStatus':true,'UnitTemperature':31,'LockStatus':true,'CanRent':true},"
            + "{'UnitNo':2,'CommBoardStatus':false,'ChargerStatus':true,'DoorClosed':false,'LockStatus':true}],"
            + "'Batterys':[{'UnitNo':1,'BatteryId':'BT000123','BatVoltageType':'48','Voltage':52.1,"
            + "'RelativeCapacityPer':80,'RentStatus':5,'SiteName':'东站','CycleCnt':9}]}}";

    /** Serves actions given as name, reply pairs (one rule without "when" each) plus raw rules. */
    static String data(String... rules) {
        // All JSON in this class is written with single quotes, and json() is applied to the
        // finished text. assertSent also passes its fields through json(), so both sides are
        // compared in the same form.
        StringBuilder b = new StringBuilder("{'actions':{");
        // Arguments come in pairs, and an odd count throws at rules[i + 1]. For example, data("A",
        // "{'Res':1}") yields {'actions':{'A':[{'reply':{'Res':1}}]}}, while a value that starts
        // with {'when' or {'reply' is inserted as the raw body of the rule list, so several rules
        // can be given.
        for (int i = 0; i < rules.length; i += 2) {
            // A comma goes before every entry except the first, so the actions object stays valid
            // JSON.
            b.append(i == 0 ? "" : ",").append('\'').append(rules[i]).append("':[")
                    .append(rules[i + 1].startsWith("{'when'") || rules[i + 1].startsWith("{'reply'")
                            ? rules[i + 1] : "{'reply':" + rules[i + 1] + "}").append(']');
        }
        // The closing braces end both the actions object and the outer object opened in the
        // builder.
        return json(b.append("}}").toString());
    }

    /** Runs the main looper's clock 100 ms on (StandIn.idle runs it 20 ms). */
    static void idle() {
        // Advances the paused main looper by 100 ms, so delayed posts, toasts and dialogs
        // scheduled within that window run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles until the app has sent no request for half a second. */
    static void settle() throws Exception {
        // Starts at -1, a size the log can never have, so the loop runs at least once.
        int count = -1;
        // The loop stops only after a full round of five looper idles plus real 100 ms sleeps adds
        // no new request. The real sleeps let background network threads finish and log.
        while (count != StandIn.requests().size()) {
            count = StandIn.requests().size();
            for (int i = 0; i < 5; i++) {
                idle();
                Thread.sleep(100);
            }
        }
    }

    /** The last logged request of the action, as its JSON line. */
    static String sent(final String action) throws Exception {
        // A one-element array lets the anonymous Callable write its result back to this method.
        final String[] found = new String[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The scan goes to the end of the log, so the last matching request wins when an
                // action was sent more than once.
                for (String line : StandIn.requests()) {
                    // Matching the full "Action":"name" pair, closing quote included, keeps an
                    // action name from matching a longer name it is a prefix of.
                    if (line.contains("\"Action\":\"" + action + "\"")) {
                        found[0] = line;
                    }
                }
                // Returns false until a match is logged, so waitFor keeps polling while the
                // request is still in flight.
                return found[0] != null;
            }
        });
        return found[0];
    }

    static void assertSent(String action, String... fields) throws Exception {
        String line = sent(action);
        for (String field : fields) {
            // This is a substring check, so a multi-field fragment such as
            // 'Keyword','PageSize','PageIndex' must appear in exactly that order and adjacent in
            // the logged line.
            assertTrue(line + " lacks " + field, line.contains(json(field)));
        }
    }

    static AlertDialog dialog() {
        // Idles first so that a dialog shown by a posted task exists before the latest one is
        // fetched.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message() {
        // Reads the standard android.R.id.message view from the dialog's window, which is where
        // AlertDialog puts its message text.
        return text(dialog().getWindow().getDecorView(), android.R.id.message);
    }

    /** Types into the latest dialog's text field and presses one of its buttons. */
    static void answer(String text, int button) {
        AlertDialog d = dialog();
        // A null text skips typing, which is used for confirm-only dialogs that have no input
        // field.
        if (text != null) {
            type(d, text);
        }
        // The button argument is one of the DialogInterface.BUTTON_* constants. The idle
        // afterwards lets the click's follow-up work run.
        d.getButton(button).performClick();
        idle();
    }

    /** The view of a table cell of a ScrollablePanel (row 0 and column 0 are the headers). */
    static TextView cell(View panel, int row, int column) {
        // Row indexes count the header row as 0, so the first data row is row 1. Column 0 of a
        // data row is the site name, column 1 the cabinet id.
        TableRow tableRow = (TableRow) find(panel, TableLayout.class).getChildAt(row);
        return find(tableRow.getChildAt(column), TextView.class);
    }

    static String at(View panel, int row, int column) {
        return cell(panel, row, column).getText().toString();
    }

    static int rows(View panel) {
        // The count includes the header row, so a value of 4 means three data rows.
        return find(panel, TableLayout.class).getChildCount();
    }

    /**
     * Overwritten by every follow() call. Tests read it afterwards to check extras or to route a
     * result back with receiveResult.
     */
    static Intent followed;

    /** Starts the next activity the given one started, with the intent it built (kept in followed). */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each follow() call needs its
        // own new start from the activity.
        followed = shadowOf(from).getNextStartedActivity();
        // Fails fast if the click opened a different screen than the test expects.
        assertEquals(type.getName(), followed.getComponent().getClassName());
        // setup() takes the activity through create, start and resume using the intent the app
        // built, so extras reach it exactly as sent.
        return Robolectric.buildActivity(type, followed).setup().get();
    }

    /** MainActivity, its maintenance tab, then the button that opens the screen. */
    static Activity fromMenu(int buttonId) {
        // Tab index 1 of the bottom bar is the maintenance tab that holds the screen buttons.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.main_navigation_bar)).selectTab(1);
        idle();
        main.findViewById(buttonId).performClick();
        return main;
    }

    static StationControlActivity stations() throws Exception {
        // Opens the site screen, runs a keyword search for the first site in SITES and waits for
        // the success toast, so callers get a filled table.
        StationControlActivity activity = follow(fromMenu(R.id.mataince_station_button), StationControlActivity.class);
        clickMenuItem(activity.findViewById(R.id.title_setbutton), R.id.stationcontrol_search);
        answer("东站", DialogInterface.BUTTON_POSITIVE);
        waitForToast("获取成功");
        return activity;
    }

    // ---- cabinet management ----

    @Test
    public void siteSearchShowsOneRowPerCabinetAndPagesTwentyRows() throws Exception {
        // Two rules for SearchSites: a request whose PageIndex is '2' gets an empty Data list, and
        // any other request falls through to SITES.
        StandIn.login(data("SearchSites", "{'when':{'PageIndex':'2'},'reply':{'Res':1,'Msg':'','Data':[]}},{'reply':"
                + SITES + "}"));
        StationControlActivity activity = stations();
        View panel = activity.findViewById(R.id.scrollable_panel);
        // Header plus the two cabinets of the first site plus one row for the second site, which
        // has no cabinets.
        assertEquals(4, rows(panel));
        assertEquals("东站", at(panel, 1, 0));
        assertEquals("CAB00002", at(panel, 2, 1));
        assertEquals("西站", at(panel, 3, 0));
        // A site with no cabinets still gets a row, with the cabinet column left blank.
        assertEquals("", at(panel, 3, 1));
        assertEquals("离线", at(panel, 2, 7));
        assertEquals("维修", at(panel, 2, 8));
        // The inactive second cabinet's status cell is red and the active first cabinet's is
        // green.
        assertEquals(Color.rgb(255, 0, 0), cell(panel, 2, 8).getCurrentTextColor());
        assertEquals(Color.rgb(0, 255, 0), cell(panel, 1, 8).getCurrentTextColor());
        assertSent("SearchSites", "'Keyword':'东站','PageSize':20,'PageIndex':1");

        // Page 2 comes back empty: the app shows a toast, keeps the page counter at 1 and leaves
        // the previous rows in place.
        activity.findViewById(R.id.nextstation_btn).performClick();
        waitForToast("没有更多的站点信息");
        assertSent("SearchSites", "'PageSize':20,'PageIndex':2");
        assertEquals("1", text(activity, R.id.station_contentnumber_text));
        assertEquals(4, rows(panel));

        // serve swaps the rules while the activity stays open. Refresh resends the page-1 search
        // with the same keyword, and the failure message is shown as a toast.
        StandIn.serve(data("SearchSites", "{'Res':0,'Msg':'登录已过期'}"));
        activity.findViewById(R.id.title_refreshbutton).performClick();
        waitForToast("登录已过期");
        assertSent("SearchSites", "'Keyword':'东站','PageSize':20,'PageIndex':1");
    }

    @Test
    public void qrLookupIsExactFromEightCharactersOrScannedAndFuzzyBelow() throws Exception {
        // An exact lookup succeeds only for CAB00001 and otherwise returns a failure message. The
        // fuzzy action returns two cabinets.
        StandIn.login(data("GetCabinetInfo", "{'when':{'CabinetId':'CAB00001'},'reply':" + CABINET
                        + "},{'reply':{'Res':0,'Msg':'柜子不存在'}}",
                "FuzzyGetCabinets", "{'Res':1,'Msg':'','Data':[{'SiteId':7,'SiteName':'东站','CabinetId':'CAB00001'},"
                        + "{'SiteId':9,'SiteName':'南站','CabinetId':'CAB00011','IsActived':true}]}",
                "SearchSites", SITES));
        StationControlActivity activity = follow(fromMenu(R.id.mataince_station_button), StationControlActivity.class);
        View panel = activity.findViewById(R.id.scrollable_panel);
        View title = activity.findViewById(R.id.title_setbutton);

        clickMenuItem(title, R.id.cabinetcontrol_search);
        // A four-character entry goes to the fuzzy action rather than the exact lookup.
        answer("CAB0", DialogInterface.BUTTON_POSITIVE);
        waitForToast("搜索柜子格子成功");
        assertSent("FuzzyGetCabinets", "'CabinetId':'CAB0'");
        // The second fuzzy result lands in row 2.
        assertEquals("南站", at(panel, 2, 0));

        clickMenuItem(title, R.id.cabinetcontrol_search);
        // An eight-character entry goes to the exact lookup. The unknown id gets the failure
        // toast.
        answer("CAB00009", DialogInterface.BUTTON_POSITIVE);
        waitForToast("柜子不存在");
        assertSent("GetCabinetInfo", "'CabinetId':'CAB00009'");
        // The failed lookup leaves the three rows from the fuzzy search untouched.
        assertEquals(3, rows(panel));

        clickMenuItem(title, R.id.cabinetcontrol_search);
        // The neutral button starts the scanner instead of searching, with type 11 in its intent.
        answer(null, DialogInterface.BUTTON_NEUTRAL);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(11, scan.getIntExtra("type", 0));
        // The scanner result carries the code in cordString, and the app runs an exact lookup on
        // it.
        shadowOf(activity).receiveResult(scan, 1, new Intent().putExtra("cordString", "CAB00001").putExtra("type", 11));
        waitForToast("搜索柜子格子成功");
        // An exact hit shows a single cabinet row under the header.
        assertEquals(2, rows(panel));
        assertEquals("CAB00001", at(panel, 1, 1));

        // This menu item lists all sites with an empty keyword and page 1.
        clickMenuItem(title, R.id.stationcontrol_check);
        waitForToast("获取成功");
        assertSent("SearchSites", "'Keyword':'','PageSize':20,'PageIndex':1");
        assertEquals(4, rows(panel));
    }

    @Test
    public void rowCommandsSendTheCabinetAndTheDialogValues() throws Exception {
        // Only the light command is answered with a failure, to show that a server message from a
        // row command reaches a toast.
        StandIn.login(data("SearchSites", SITES, "ManaSwitchCabinetLight", "{'Res':0,'Msg':'柜子离线'}",
                "AppStopCharge", "{'Res':1,'Msg':''}", "CabinetMoveSite", "{'Res':1,'Msg':''}",
                "AppUnlockUnit", "{'Res':1,'Msg':''}", "ActiveSite", "{'Res':1,'Msg':''}",
                "ModifyCabinetChargingUnitCnt", "{'Res':1,'Msg':''}", "GetCabinetInfo", CABINET));
        StationControlActivity activity = stations();
        View panel = activity.findViewById(R.id.scrollable_panel);

        // Row 1 is CAB00001. The positive button of the light dialog sends OnOrOff 1.
        clickMenuItem(cell(panel, 1, 0), R.id.stationaction_led);
        answer(null, DialogInterface.BUTTON_POSITIVE);
        waitForToast("柜子离线");
        assertSent("ManaSwitchCabinetLight", "'CabinetId':'CAB00001','OnOrOff':1");

        // Row 2 is CAB00002. The neutral button of the charge dialog stops charging for the typed
        // unit number.
        clickMenuItem(cell(panel, 2, 0), R.id.stationaction_charge);
        answer("3", DialogInterface.BUTTON_NEUTRAL);
        waitForToast("停止格子充电成功");
        assertSent("AppStopCharge", "'CabinetId':'CAB00002','UnitNo':3");

        clickMenuItem(cell(panel, 1, 0), R.id.move_code);
        // An empty site name is rejected locally with a toast and the dialog stays up, so the next
        // answer types into the same dialog.
        answer("", DialogInterface.BUTTON_POSITIVE);
        waitForToast("站点名不能为空");
        answer("西站", DialogInterface.BUTTON_POSITIVE);
        waitForToast("操作成功");
        assertSent("CabinetMoveSite", "'CabinetId':'CAB00001','TargetSiteName':'西站'");

        clickMenuItem(cell(panel, 1, 0), R.id.stationaction_opendoor);
        // After a unit number is entered, a second confirm dialog names the site before the unlock
        // is sent.
        answer("0", DialogInterface.BUTTON_POSITIVE);
        assertTrue(message().contains("东站"));
        answer(null, DialogInterface.BUTTON_POSITIVE);
        waitForToast("解锁指令发送成功");
        assertSent("AppUnlockUnit", "'CabinetId':'CAB00001','UnitNo':0");

        // Row 3 is the cabinet-less site, so the command goes by SiteId 8. The negative button
        // sends Oper 0.
        clickMenuItem(cell(panel, 3, 0), R.id.stationaction_activate);
        answer(null, DialogInterface.BUTTON_NEGATIVE);
        waitForToast("操作成功，请重新搜索更新");
        assertSent("ActiveSite", "'SiteId':8,'Oper':0");

        clickMenuItem(cell(panel, 1, 0), R.id.stationaction_setMaxcharge);
        // The dialog title ends with the cabinet's current MaxChargingUnitCnt from SITES, which is
        // 4.
        assertTrue(((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText()
                .toString().endsWith("4"));
        answer("6", DialogInterface.BUTTON_POSITIVE);
        waitForToast("搜索柜子格子成功");
        // After a successful change the app reloads the cabinet by id, and the table shows one
        // cabinet row.
        assertSent("ModifyCabinetChargingUnitCnt", "'CabinetId':'CAB00001','ChargingUnitCount':6");
        assertEquals(2, rows(panel));
    }

    // ---- site create and edit ----

    static String zones(int parent, String list) {
        // Builds one rule keyed on the parent ZoneId, so each level of the zone tree answers only
        // for its own parent.
        return "{'when':{'ZoneId':'" + parent + "'},'reply':{'Res':1,'Msg':'','Data':[" + list + "]}}";
    }

    static void waitSpinner(final Spinner spinner, final String first) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the spinner is filled and its first entry matches, which shows that
                // the list for the expected parent has arrived.
                return spinner.getCount() > 0 && first.equals(spinner.getItemAtPosition(0));
            }
        });
    }

    @Test
    public void newSiteTakesZoneCascadePositionThenSavesAndUploadsPhoto() throws Exception {
        // The zone tree has one province with two cities of one and two areas. The SearchSites
        // reply is changed to SiteId 9, so the new site's id can be told apart from the seeded 7.
        MaintenanceApplication app = StandIn.login(data("GetZoneList", zones(0, "{'KeyId':1,'AreaName':'广东'}")
                        + "," + zones(1, "{'KeyId':11,'AreaName':'深圳'},{'KeyId':12,'AreaName':'广州'}")
                        + "," + zones(11, "{'KeyId':111,'AreaName':'南山'}")
                        + "," + zones(12, "{'KeyId':121,'AreaName':'天河'},{'KeyId':122,'AreaName':'越秀'}"),
                "CreateSite", "{'Res':1,'Msg':''}", "SearchSites", SITES.replace("'SiteId':7", "'SiteId':9"),
                "AppUploadSiteImage", "{'Res':1,'Msg':''}"));
        // The latitude has more digits than the screen shows. The later assertion expects it
        // rounded to five decimals, 23.1234567 giving 23.12346.
        app.mylatitude = 23.1234567;
        app.mylongitude = 113.3;
        StationControlActivity stations = follow(fromMenu(R.id.mataince_station_button), StationControlActivity.class);
        clickMenuItem(stations.findViewById(R.id.title_setbutton), R.id.stationcontrol_add);
        answer(null, DialogInterface.BUTTON_POSITIVE);
        EditStationActivity edit = follow(stations, EditStationActivity.class);
        Spinner city = (Spinner) edit.findViewById(R.id.city_spinner);
        Spinner area = (Spinner) edit.findViewById(R.id.area_spinner);
        // The area spinner first fills for the default first city.
        waitSpinner(area, "南山");
        // Choosing the second city triggers a fresh area request for its parent id 12.
        city.setSelection(1);
        waitSpinner(area, "天河");
        // Settling before and after the area choice lets late zone replies finish first, so they
        // cannot overwrite the selection that the CreateSite request carries.
        settle();
        area.setSelection(1);
        settle();
        edit.findViewById(R.id.stationpossion_btn).performClick();
        Activity position = follow(edit, SetLocationActivity.class);
        position.findViewById(R.id.setlocation_btn).performClick();
        // Hands the location screen's result back to the edit screen, using the intent follow()
        // kept in followed.
        shadowOf(edit).receiveResult(followed, shadowOf(position).getResultCode(), shadowOf(position).getResultIntent());
        assertEquals("23.12346", text(edit, R.id.stationdimension_text));
        ((EditText) edit.findViewById(R.id.edit_stationname)).setText("东站");
        ((EditText) edit.findViewById(R.id.edit_stationaddress)).setText("解放路1号");
        ((EditText) edit.findViewById(R.id.edit_stationcontrol)).setText("CAB00001,1,");
        // Saving creates the site, then searches the name with page size 1 to learn the new site's
        // id.
        edit.findViewById(R.id.stationconfig_btn).performClick();
        waitForToast("获取成功");
        // A new site is sent with SiteId '0', and ZoneAreaId 122 is the second area of the second
        // city, the one chosen above.
        assertSent("CreateSite", "'SiteId':'0','SiteName':'东站','SiteLocation':'解放路1号','CabinetIds':'CAB00001,1,',"
                + "'SiteX':113.3,'SiteY':23.12346", "'ZoneAreaId':122");
        assertSent("SearchSites", "'Keyword':'东站','PageSize':1,'PageIndex':1");
        assertEquals("建站成功", message());
        // The id learned from the follow-up search, 9, is shown on the edit screen.
        assertEquals("站点ID:9", text(edit, R.id.statioqr_text));

        edit.findViewById(R.id.stationimg_btn).performClick();
        Activity upload = follow(edit, UpLoadImgActivity.class);
        // The upload screen receives the new site id as an int extra.
        assertEquals(9, followed.getIntExtra("station_id", 0));
        upload.findViewById(R.id.upload_choose_btn).performClick();
        Uri photo = Uri.parse("content://cp.example.gallery/images/5");
        // The gallery URI is served as a 1234-byte stream, and the upload request is checked for
        // that byte count.
        shadowOf(upload.getContentResolver()).registerInputStreamSupplier(photo,
                new Supplier<InputStream>() {
                    public InputStream get() {
                        return new ByteArrayInputStream(new byte[1234]);
                    }
                });
        // Feeds the picked image back as the result of the chooser intent the upload screen
        // started.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(photo));
        upload.findViewById(R.id.upload_btn).performClick();
        waitForToast("上传成功");
        assertSent("AppUploadSiteImage", "'station_id':'9'", "'Bytes':1234");
    }

    @Test
    public void editLoadsTheSiteAndShowsServerMessages() throws Exception {
        // CreateSite also saves edits here and is answered with a failure, to check how a rejected
        // save is shown.
        StandIn.login(data("SearchSites", SITES, "CreateSite", "{'Res':0,'Msg':'站点名称重复'}"));
        EditStationActivity edit = fromRow(1, R.id.stationaction_edit, EditStationActivity.class);
        waitForToast("获取成功");
        // The cabinet field joins each cabinet's id and SeqNo with trailing commas, taken from the
        // site's Cabinets list.
        assertEquals("CAB00001,1,CAB00002,2,", text(edit, R.id.edit_stationcontrol));
        assertEquals("解放路1号", text(edit, R.id.edit_stationaddress));
        assertEquals("南山", text(edit, R.id.statiozonename_text));
        // For an existing site, the zone name is shown as text and the area spinner is hidden.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.area_spinner).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.stationimg_btn).getVisibility());

        edit.findViewById(R.id.stationconfig_btn).performClick();
        waitForToast("站点名称重复");
        // An edit sends the existing SiteId '7' and the site's ZoneAreaId 111.
        assertSent("CreateSite", "'SiteId':'7','SiteName':'东站'", "'ZoneAreaId':111");
        // A failed save shows the server message both as a toast and in a dialog.
        assertEquals("站点名称重复", message());

        StandIn.serve(data("SearchSites", "{'Res':0,'Msg':'没有权限','Data':null}"));
        edit.findViewById(R.id.stationrefresh_btn).performClick();
        waitForToast("没有权限");
    }

    // ---- cabinet units ----

    /** Searches the site, opens the menu of a table row and follows one of its items. */
    static <T extends Activity> T fromRow(int row, int itemId, Class<T> type) throws Exception {
        // Runs the shared site search first, so rows follow SITES: row 1 is CAB00001, row 2 is
        // CAB00002, row 3 is the cabinet-less site.
        StationControlActivity stations = stations();
        clickMenuItem(cell(stations.findViewById(R.id.scrollable_panel), row, 0), itemId);
        return follow(stations, type);
    }

    static BatQueueActivity units() throws Exception {
        // Row 1 opens the unit grid for CAB00001 and waits for its load toast.
        BatQueueActivity units = fromRow(1, R.id.batinfor_check, BatQueueActivity.class);
        waitForToast("搜索站点电池列表成功");
        return units;
    }

    /** The card of a unit, scrolled into view. */
    static View unit(RecyclerView grid, int position) {
        // Scrolling makes the RecyclerView lay out the card. findViewByPosition returns null for
        // positions that are not laid out.
        grid.scrollToPosition(position);
        idle();
        return grid.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void unitGridUnlocksReportsOpensDetailAndGoesBackToTheMap() throws Exception {
        StandIn.login(data("SearchSites", SITES, "GetCabinetInfo", CABINET, "AppUnlockUnit", "{'Res':0,'Msg':'格子忙'}"));
        BatQueueActivity units = units();
        RecyclerView grid = (RecyclerView) units.findViewById(R.id.drawer_Gridview);
        View first = unit(grid, 0);
        // The card shows voltage type and voltage joined by a slash, and the battery label uses
        // the last four characters of BT000123.
        assertEquals("48/52.1", text(first, R.id.drawer_bat_voltage_text));
        assertEquals("电池:0123", text(first, R.id.drawer_bat_inout_text));
        // The healthy unit with a battery is green. The unit with a failed comm board is yellow
        // and shows a board-fault label.
        assertEquals(Color.GREEN, ((ColorDrawable) first.getBackground()).getColor());
        View second = unit(grid, 1);
        assertEquals("电池:无", text(second, R.id.drawer_bat_inout_text));
        assertEquals("单元板故障", text(second, R.id.drawer_cabinet_boardcast_text));
        assertEquals(Color.YELLOW, ((ColorDrawable) second.getBackground()).getColor());

        second.findViewById(R.id.open_door_btn).performClick();
        answer(null, DialogInterface.BUTTON_POSITIVE);
        waitForToast("格子忙");
        // The unlock request carries unit 2 from the card that was clicked, and the server refusal
        // becomes a toast.
        assertSent("AppUnlockUnit", "'CabinetId':'CAB00001','UnitNo':2");

        // The card is fetched again by position rather than reusing the reference taken before the
        // dialog.
        first = unit(grid, 0);
        first.findViewById(R.id.report_error_btn).performClick();
        // Reporting a fault passes the unit's battery id and unit number to the fault screen.
        Intent fault = shadowOf(units).getNextStartedActivity();
        assertEquals(FaultActivity.class.getName(), fault.getComponent().getClassName());
        assertEquals("BT000123", fault.getStringExtra("bat_no"));
        assertEquals(1, fault.getIntExtra("boardcard_no", 0));

        first.performClick();
        // Clicking the card itself opens the detail screen with the unit number and cabinet id.
        Intent detail = shadowOf(units).getNextStartedActivity();
        assertEquals(NewCabinetActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("boardcard_no", 0));
        assertEquals("CAB00001", detail.getStringExtra("station_qr"));

        // Refresh reloads the cabinet, and a failure reply shows its message.
        StandIn.serve(data("GetCabinetInfo", "{'Res':0,'Msg':'柜子不存在'}"));
        units.findViewById(R.id.title_refreshbutton).performClick();
        waitForToast("柜子不存在");
    }

    @Test
    public void unitsScreenGoesBackToTheMapThatSearchesItsStation() throws Exception {
        StandIn.login(data("SearchSites", SITES, "GetCabinetInfo", CABINET));
        BatQueueActivity units = units();
        clickMenuItem(units.findViewById(R.id.title_setbutton), R.id.station_search_map);
        // The map item starts MainActivity with the station name and finishes the unit screen.
        Intent map = shadowOf(units).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("东站", map.getStringExtra("station_name"));
        assertTrue(units.isFinishing());

        // The map's first fix searches nearby; the next fix, once that reply is in, searches the name.
        final int before = StandIn.searches("东站");
        // The location fix is set before the map activity is built, so its first fix comes from
        // these coordinates.
        StandIn.fix(30.5, 114.3);
        Robolectric.buildActivity(MainActivity.class, map).setup();
        // Each poll idles the looper, letting the map's queued fixes and replies run until a name
        // search for the site is logged.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                StandIn.idle();
                return StandIn.searches("东站") > before;
            }
        });
        // The name search result appears as a list dialog whose first item is the site name.
        assertEquals("东站", StandIn.waitForDialog().getListView().getAdapter().getItem(0).toString());
    }

    // ---- unit detail and the older unit view ----

    static final String BATTERY = "{'Res':1,'Msg':'','Data':{'BatteryId':'BT000123','CabinetId':'CAB00001',"
            + "'SiteName':'东站','UnitNo':1,'RentStatus':5,'Voltage':52.1,'MaterialType':1,'RelativeCapacityPer':80,"
            + "'CycleCnt':9,'Temperature':30.5,'IsOn':true,'ManualFaultDesc':'外壳破损','NonManualFaultDesc':'无',"
            + "'Voltage1':3.31,'Voltage2':3.36,'Voltage3':3.29}}";

    static String row(ListView list, int position) {
        // Asks the adapter for a row view directly, so no list layout is needed. Rows read as
        // name=value.
        View view = list.getAdapter().getView(position, null, list);
        return text(view, R.id.bat_item_name_text) + "=" + text(view, R.id.bat_item_value_text);
    }

    @Test
    public void unitDetailShowsBoardBatteryCellsAndWhyItCannotRent() throws Exception {
        // The unit-invalid cause answers unit 1 with a rent reason and any other unit with a
        // failure message.
        StandIn.login(data("SearchSites", SITES, "GetCabinetInfo", CABINET, "ManaGetBatteryByCode", BATTERY,
                "GetUnitInvalidCause", "{'when':{'UnitNo':'1'},'reply':{'Res':1,'Msg':'','Data':"
                        + "{'DisableRentCause':'电量不足','DisableRevertCause':'无'}}},{'reply':{'Res':0,'Msg':'格子离线'}}"));
        BatQueueActivity units = units();
        RecyclerView grid = (RecyclerView) units.findViewById(R.id.drawer_Gridview);
        unit(grid, 0).performClick();
        final NewCabinetActivity detail = follow(units, NewCabinetActivity.class);
        waitForToast("搜索电池信息成功");
        assertSent("ManaGetBatteryByCode", "'BatteryId':'BT000123'");
        ListView board = (ListView) detail.findViewById(R.id.cabinet_list_view);
        ListView battery = (ListView) detail.findViewById(R.id.bat_list_view);
        // Row 5 of the board list is the door state, closed for unit 1.
        assertEquals("门状态=关闭", row(board, 5));
        // RentStatus 5 and MaterialType 1 in the battery reply are expected to show as the texts
        // asserted here.
        assertEquals("租用状态=待租", row(battery, 1));
        assertEquals("类型=磷酸铁锂", row(battery, 7));
        assertEquals("3.36", text(detail, R.id.sig_Voltage2_text));
        // The expected 0.070 equals the gap between Voltage2 (3.36) and Voltage3 (3.29), printed
        // with three decimals.
        assertEquals("0.070", text(detail, R.id.sig_Voltage21_text));
        assertEquals("人工上报故障：外壳破损", text(detail, R.id.people_error_text));
        // The rent reason comes from a separate request, so the test polls for it instead of
        // checking once.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(detail, R.id.rent_error_text).equals("不可出租原因：电量不足");
            }
        });
        clickMenuItem(detail.findViewById(R.id.title_setbutton), R.id.batinfor_look);
        // The battery menu item passes the battery id on as bat_qr.
        assertEquals("BT000123", shadowOf(detail).getNextStartedActivity().getStringExtra("bat_qr"));

        // Unit 2 has no battery: its cell voltages are hidden, and its cause request falls to the
        // failure rule, which gives a toast.
        unit(grid, 1).performClick();
        final NewCabinetActivity emptyUnit = follow(units, NewCabinetActivity.class);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return emptyUnit.findViewById(R.id.sig_Voltage1_text).getVisibility() == View.INVISIBLE
                        && ShadowToast.showedToast("格子离线");
            }
        });
        assertEquals("门状态=打开", row((ListView) emptyUnit.findViewById(R.id.cabinet_list_view), 5));
        clickMenuItem(emptyUnit.findViewById(R.id.title_setbutton), R.id.batinfor_look);
        // The battery menu item on a unit without a battery shows a toast instead of opening a
        // screen.
        waitForToast("该格子没有电池");
    }

    @Test
    public void oldUnitViewLocatesEnablesAndDisablesTheBattery() throws Exception {
        // ManaActiveBattery answers by Oper value with different messages, so the toast shows
        // which button sent which value.
        StandIn.login(data("SearchSites", SITES, "GetCabinetInfo", CABINET, "ManaLocateBattery", "{'Res':1,'Msg':''}",
                "ManaActiveBattery", "{'when':{'Oper':'1'},'reply':{'Res':0,'Msg':'已使能'}},"
                        + "{'when':{'Oper':'0'},'reply':{'Res':0,'Msg':'已停用'}}"));
        BatQueueActivity units = units();
        // This menu item opens the older cabinet view, with separate battery and board tables.
        clickMenuItem(units.findViewById(R.id.title_setbutton), R.id.cabinet_look);
        final CabinetActivity cabinet = follow(units, CabinetActivity.class);
        waitForToast("搜索柜子格子成功");
        View batteries = cabinet.findViewById(R.id.cabinet_bat_scrollable_panel);
        View board = cabinet.findViewById(R.id.cabinet_board_scrollable_panel);
        assertEquals(View.VISIBLE, batteries.getVisibility());
        assertEquals("BT000123", at(batteries, 1, 0));
        assertEquals("待租", at(batteries, 1, 1));
        assertEquals("关闭", at(board, 1, 5));

        clickMenuItem(cell(batteries, 1, 0), R.id.bataction_location);
        // Locating sends the request, then the app starts BatFollowActivity. The wait polls until
        // that start is queued.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(cabinet).peekNextStartedActivity() != null;
            }
        });
        assertSent("ManaLocateBattery", "'BatteryId':'BT000123'");
        assertEquals(BatFollowActivity.class.getName(), shadowOf(cabinet).getNextStartedActivity().getComponent().getClassName());

        clickMenuItem(cell(batteries, 1, 0), R.id.bataction_use);
        // The positive button sends Oper 1 and the negative button sends Oper 0, as the two
        // distinct toasts show.
        answer(null, DialogInterface.BUTTON_POSITIVE);
        waitForToast("已使能");
        clickMenuItem(cell(batteries, 1, 0), R.id.bataction_use);
        answer(null, DialogInterface.BUTTON_NEGATIVE);
        waitForToast("已停用");
    }

    // ---- cabinet faults ----

    @Test
    public void faultListWordsEachUnitAndAcceptsTheOrder() throws Exception {
        // UnitNo 0 is worded as a cabinet fault, other units by number, and a battery id is placed
        // before the description when present.
        StandIn.login(data("GetCabinetFaults", "{'Res':1,'Msg':'','Data':[{'CabinetId':'CAB00001','UnitNo':0,"
                        + "'Desc':'门禁故障','ReportDtStr':'2024-01-02 08:00'},{'CabinetId':'CAB00001','UnitNo':3,"
                        + "'Desc':'充电板故障','ReportDtStr':'2024-01-02 09:00'},{'CabinetId':'CAB00001','UnitNo':5,"
                        + "'BatteryId':'BT000123','Desc':'过温','ReportDtStr':'2024-01-02 10:00'}]}",
                "AcceptOrder", "{'Res':1,'Msg':'','Data':null}", "SearchSites", SITES));
        // Row 1 is the active cabinet, and its fault screen offers the accept button.
        StationAlarmActivity faults = fromRow(1, R.id.stationaction_alarm, StationAlarmActivity.class);
        waitForToast("获取成功");
        ListView list = (ListView) faults.findViewById(R.id.stationalarm_list);
        assertEquals("柜子:门禁故障\n故障发生时间:2024-01-02 08:00", list.getAdapter().getItem(0));
        assertEquals("3号格子:充电板故障\n故障发生时间:2024-01-02 09:00", list.getAdapter().getItem(1));
        assertEquals("5号格子电池:BT000123过温\n故障发生时间:2024-01-02 10:00", list.getAdapter().getItem(2));

        faults.findViewById(R.id.accept_alarm_btn).performClick();
        answer(null, DialogInterface.BUTTON_POSITIVE);
        waitForToast("接单成功");
        assertSent("AcceptOrder", "'DeviceId':'CAB00001'");

        // The second cabinet's row opens the same screen with the accept button hidden.
        StationAlarmActivity viewOnly = fromRow(2, R.id.stationaction_alarm, StationAlarmActivity.class);
        assertEquals(View.INVISIBLE, viewOnly.findViewById(R.id.accept_alarm_btn).getVisibility());

        // The first fault screen is still open. With the new rule, a second accept gets the server
        // refusal as a toast.
        StandIn.serve(data("AcceptOrder", "{'Res':0,'Msg':'工单已被接','Data':null}"));
        faults.findViewById(R.id.accept_alarm_btn).performClick();
        answer(null, DialogInterface.BUTTON_POSITIVE);
        waitForToast("工单已被接");
    }
}
