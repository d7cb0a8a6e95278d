/*
 * Drives the battery list, battery detail and tracking screens under Robolectric against rules
 * given to StandIn. It checks table rows, toasts, sent request bodies and started intents. Each
 * test logs in with a single-quoted JSON rule set passed through json(), builds an activity, and
 * works through title menu items, dialogs and row menus using the helpers at the end. For one
 * action, a reply with "when" answers only matching requests and one without answers the rest, so
 * one test can cover both a found and a refused lookup. Toast checks consume toasts in order, and
 * the row helpers read the first TableLayout in the scrollable panel.
 */
package cp.example.com.batcabinet;

import static cp.example.com.batcabinet.StandIn.clickMenuItem;
import static cp.example.com.batcabinet.StandIn.field;
import static cp.example.com.batcabinet.StandIn.find;
import static cp.example.com.batcabinet.StandIn.json;
import static cp.example.com.batcabinet.StandIn.lastRequest;
import static cp.example.com.batcabinet.StandIn.pressButton;
import static cp.example.com.batcabinet.StandIn.text;
import static cp.example.com.batcabinet.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cp.example.com.batcabinet.Activity.BatControlActivity;
import cp.example.com.batcabinet.Activity.BatFollowActivity;
import cp.example.com.batcabinet.Activity.BatInforActivity;
import cp.example.com.batcabinet.Activity.FaultActivity;
import cp.example.com.batcabinet.Activity.TransmitDataActivity;
import cp.example.com.batcabinet.Data.BatItemData;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

/** Battery management list, battery detail, battery tracking map. */
@RunWith(RobolectricTestRunner.class)
public class BatteryJobsTest {

    /**
     * In list form, RentStatus 5 with RecallStatus 2 shows as 待租(待诏回). SiteName and UnitNo join as
     * 站A-3, IsOffLine gives 离线 and IsFault gives 故障. Voltage and RelativeCapacityPer appear as
     * 53.2 and 80.
     */
    private static final String BAT1 = "{'BatteryId':'BAT000000001','CabinetId':'C7','SiteName':'站A','UnitNo':3,"
            + "'RentStatus':5,'RecallStatus':2,'IsOffLine':true,'Voltage':53.2,'RelativeCapacityPer':80,'IsFault':true,"
            + "'Latitude':31.2,'Longitude':121.5}";
    /**
     * RENTED has no Voltage, capacity, offline or fault fields, so its rows show 0.0, 0, 正常 and
     * 正常. Its empty SiteName makes the station item refuse it. Its third column shows MemberName
     * in some lists and nothing in others.
     */
    private static final String RENTED = "{'BatteryId':'BAT1234B','RentStatus':6,'RecallStatus':1,'SiteName':'',"
            + "'MemberName':'张三','PCUsrName':'李工','Latitude':30.5,'Longitude':120.5}";

    // ---- battery management ----

    @Test
    public void menuOpensBatteryListAndFindsBatteryByFullCode() throws Exception {
        StandIn.login(json("{'actions':{'ManaGetBatteryByCode':[{'when':{'BatteryId':'BAT000000001'},"
                + "'reply':{'Res':1,'Msg':'','Data':" + BAT1 + "}}]}}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.main_navigation_bar)).selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mataince_bat_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BatControlActivity.class.getName(), intent.getComponent().getClassName());
        // When opened from the menu, the list gets an empty code instead of a scanned one.
        assertEquals("", intent.getStringExtra("bat_qr"));
        BatControlActivity a = Robolectric.buildActivity(BatControlActivity.class, intent).setup().get();
        // Row 0 is the header, so data rows start at 1.
        assertEquals("编号|租用状态|当前站点/用户|通信状态|当前电压|剩余容量|故障", row(a, 0));

        // The positive button searches for the exact code typed.
        search(a, R.id.batcontrol_batsearch, "BAT000000001", AlertDialog.BUTTON_POSITIVE);
        toast("搜索电池信息成功");
        assertEquals("BAT000000001|待租(待诏回)|站A-3|离线|53.2|80|故障", row(a, 1));
        JsonObject sent = lastRequest();
        assertEquals("ManaGetBatteryByCode", sent.get("Action").getAsString());
        // Compared as text, so the field order counts as well as the values; MobileId and Token
        // come from the login.
        assertEquals("{\"MobileId\":\"u1\",\"Token\":\"t1\",\"BatteryId\":\"BAT000000001\"}", sent.get("Data").toString());
    }

    @Test
    public void shortCodeSearchesFuzzilyEmptyCodeSendsNothingRefusalShowsMsg() throws Exception {
        // The first reply answers only BatteryId 1234. The second has no "when", so it refuses
        // every other code.
        StandIn.login(json("{'actions':{'ManaFuzzyGetBatterys':[{'when':{'BatteryId':'1234'},'reply':{'Res':1,'Data':["
                + BAT1 + "," + RENTED + "]}},{'reply':{'Res':0,'Msg':'无此电池'}}]}}"));
        BatControlActivity a = Robolectric.buildActivity(BatControlActivity.class).setup().get();
        // An empty code is stopped on the phone, as the count of two requests at the end confirms.
        search(a, R.id.batcontrol_batsearch, "", AlertDialog.BUTTON_POSITIVE);
        toast("二维码不能为空");
        search(a, R.id.batcontrol_batsearch, "1234", AlertDialog.BUTTON_POSITIVE);
        toast("搜索电池信息成功");
        assertEquals("BAT000000001|待租(待诏回)|站A-3|离线|53.2|80|故障", row(a, 1));
        // For RENTED, the third column shows MemberName, and the missing numbers show as 0.0 and
        // 0.
        assertEquals("BAT1234B|已租(正常)|张三|正常|0.0|0|正常", row(a, 2));
        search(a, R.id.batcontrol_batsearch, "9999", AlertDialog.BUTTON_POSITIVE);
        toast("无此电池");
        // A refusal clears the table down to its header row.
        assertEquals(1, table(a).getChildCount());
        assertEquals(2, StandIn.requests().size());
    }

    @Test
    public void idPickerLooksUpTheChosenCode() throws Exception {
        StandIn.login(json("{'actions':{'FuzzySearchBatteryIds':[{'when':{'SearchBatId':'12'},"
                + "'reply':{'Res':1,'Data':['BAT000000009','BAT000000001']}},{'reply':{'Res':0,'Msg':'x'}}],"
                + "'ManaGetBatteryByCode':[{'when':{'BatteryId':'BAT000000001'},'reply':{'Res':1,'Data':" + BAT1 + "}}]}}"));
        BatControlActivity a = Robolectric.buildActivity(BatControlActivity.class).setup().get();
        // The negative button asks for matching ids first and opens a picker once they arrive.
        search(a, R.id.batcontrol_batsearch, "12", AlertDialog.BUTTON_NEGATIVE);
        // The picker replaces the search dialog as the latest dialog; waiting for that change
        // avoids acting on the old one.
        final Dialog first = ShadowDialog.getLatestDialog();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != first;
            }
        });
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the second id, BAT000000001, which the positive button then looks up
        // exactly.
        picker.getListView().performItemClick(null, 1, 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("搜索电池信息成功");
        assertEquals("BAT000000001|待租(待诏回)|站A-3|离线|53.2|80|故障", row(a, 1));
        // Request 0 is the id search, and its SearchBatId is the typed text.
        assertEquals("{\"MobileId\":\"u1\",\"Token\":\"t1\",\"SearchBatId\":\"12\"}",
                new JsonParser().parse(StandIn.requests().get(0)).getAsJsonObject().get("Data").toString());
        search(a, R.id.batcontrol_batsearch, "99", AlertDialog.BUTTON_NEGATIVE);
        // The catch-all reply's Msg is not what is shown; this path has its own text for no
        // result.
        toast("没有找到相应的电池");
    }

    @Test
    public void scannerFindsCabinetOrBatteryAndPhoneFindsRentedBattery() throws Exception {
        StandIn.login(json("{'actions':{'GetCabinetInfo':[{'when':{'CabinetId':'CAB1'},'reply':{'Res':1,"
                + "'Data':{'Batterys':[" + BAT1 + "," + RENTED + "]}}},{'reply':{'Res':1,'Data':{'Batterys':[]}}}],"
                + "'ManaGetBatteryByCode':[{'reply':{'Res':1,'Data':" + RENTED + "}}],"
                + "'ManaGetBatteryByRenterMobile':[{'when':{'RenterMobileId':'13800000000'},'reply':{'Res':1,'Data':"
                + RENTED + "}},{'reply':{'Res':0,'Msg':'该用户没有租电池'}}]}}"));
        BatControlActivity a = Robolectric.buildActivity(BatControlActivity.class).setup().get();
        // Type 8 marks a cabinet scan, and the scanned code is sent to GetCabinetInfo.
        scan(a, R.id.batcontrol_stationsearch, "CAB1", 8);
        toast("搜索柜子电池成功");
        assertEquals("BAT000000001|待租(待诏回)|站A-3|离线|53.2|80|故障", row(a, 1));
        // In a cabinet's battery list, RENTED's third column stays empty, unlike in the fuzzy
        // search result.
        assertEquals("BAT1234B|已租(正常)||正常|0.0|0|正常", row(a, 2));
        assertEquals("CAB1", lastRequest().getAsJsonObject("Data").get("CabinetId").getAsString());
        // CAB2 matches only the reply with an empty battery list.
        scan(a, R.id.batcontrol_stationsearch, "CAB2", 8);
        toast("该柜子内没有电池");
        assertEquals(1, table(a).getChildCount());
        // Type 9 marks a battery scan, which the only ManaGetBatteryByCode rule answers with
        // RENTED.
        scan(a, R.id.batcontrol_batsearch, "BAT1234B", 9);
        toast("搜索电池信息成功");
        assertEquals("BAT1234B", lastRequest().getAsJsonObject("Data").get("BatteryId").getAsString());
        // One data row below the header.
        assertEquals(2, table(a).getChildCount());

        search(a, R.id.batcontrol_phonesearch, "13800000000", AlertDialog.BUTTON_POSITIVE);
        toast("搜索电池信息成功");
        // The phone search also leaves the third column empty.
        assertEquals("BAT1234B|已租(正常)||正常|0.0|0|正常", row(a, 1));
        assertEquals("ManaGetBatteryByRenterMobile", lastRequest().get("Action").getAsString());
        // 139 does not match the rule for 13800000000, so the refusal is shown and the table is
        // cleared.
        search(a, R.id.batcontrol_phonesearch, "139", AlertDialog.BUTTON_POSITIVE);
        toast("该用户没有租电池");
        assertEquals(1, table(a).getChildCount());
    }

    @Test
    public void faultAndRecallListsShowTheRenter() throws Exception {
        // F2 has RentStatus 4 and only PCUsrName, which then fills its third column.
        String list = "{'Res':1,'Data':[" + RENTED + ",{'BatteryId':'F2','RentStatus':4,'RecallStatus':2,"
                + "'PCUsrName':'李工'}]}";
        // Only the fault list's reply checks paging: page 1, size 100.
        StandIn.login(json("{'actions':{'ManaGetExceptionBatterys':[{'when':{'PageIndex':'1','PageSize':'100'},'reply':"
                + list + "}],'ManaGetRecallBatterys':[{'reply':" + list + "}],'ManaGetFactRecalledBatterys':[{'reply':"
                + list + "}]}}"));
        BatControlActivity a = Robolectric.buildActivity(BatControlActivity.class).setup().get();
        int[] menus = {R.id.batcontrol_faulatsearch, R.id.batcontrol_recallingsearch, R.id.batcontrol_recalledsearch};
        String[] done = {"搜索故障电池成功", "搜索待召回电池成功", "搜索已召回电池成功"};
        // Each menu item must show its own toast and the same two rows.
        for (int i = 0; i < menus.length; i++) {
            clickMenuItem(a.findViewById(R.id.title_setbutton), menus[i]);
            toast(done[i]);
            assertEquals("BAT1234B|已租(正常)|张三|正常|0.0|0|正常", row(a, 1));
            assertEquals("F2|调度(待诏回)|李工|正常|0.0|0|正常", row(a, 2));
        }
        // New rules mid-test: the fault list is now refused, and the old rows go away.
        StandIn.serve(json("{'actions':{'ManaGetExceptionBatterys':[{'reply':{'Res':0,'Msg':'登录已过期'}}]}}"));
        clickMenuItem(a.findViewById(R.id.title_setbutton), R.id.batcontrol_faulatsearch);
        toast("登录已过期");
        assertEquals(1, table(a).getChildCount());
    }

    @Test
    public void rowCommandsSendTheirActionShowTheAnswerAndReloadRecallLists() throws Exception {
        // ManaActiveBattery succeeds for Oper 1 and fails for anything else. Both recall lists get
        // replies for the reloads that follow the recall commands.
        StringBuilder rules = new StringBuilder("{'actions':{'ManaGetBatteryByCode':[{'reply':{'Res':1,'Data':" + BAT1
                + "}}],'ManaActiveBattery':[{'when':{'Oper':'1'},'reply':{'Res':1,'Msg':'已使能'}},"
                + "{'reply':{'Res':0,'Msg':'停用失败'}}],'ManaGetRecallBatterys':[{'reply':{'Res':1,'Data':[" + RENTED
                + "]}}],'ManaGetFactRecalledBatterys':[{'reply':{'Res':1,'Data':[]}}]");
        // Each action answers with its own name plus " ok", so the toast shows which one ran. The
        // row items below use the first three actions in this order.
        String[] actions = {"OpenBatteryAlert", "ResetBattery", "SetRecallMarker", "CancelRecall", "FactRecallBattery",
            "ManaRerunBattery"};
        for (String action : actions) {
            rules.append(",'").append(action).append("':[{'reply':{'Res':1,'Msg':'").append(action).append(" ok'}}]");
        }
        StandIn.login(json(rules.append("}}").toString()));
        BatControlActivity a = Robolectric.buildActivity(BatControlActivity.class).setup().get();
        search(a, R.id.batcontrol_batsearch, "BAT000000001", AlertDialog.BUTTON_POSITIVE);
        toast("搜索电池信息成功");

        // The enable dialog's positive button sends Oper 1, and its negative button sends Oper 0.
        rowMenu(a, 1, R.id.bataction_use);
        pressButton(AlertDialog.BUTTON_POSITIVE);
        toast("已使能");
        assertEquals(1, lastRequest().getAsJsonObject("Data").get("Oper").getAsInt());
        rowMenu(a, 1, R.id.bataction_use);
        pressButton(AlertDialog.BUTTON_NEGATIVE);
        toast("停用失败");
        assertEquals(0, lastRequest().getAsJsonObject("Data").get("Oper").getAsInt());

        // Item i here must send actions[i].
        int[] items = {R.id.bataction_buz, R.id.bataction_reset, R.id.bataction_recalling};
        for (int i = 0; i < items.length; i++) {
            rowMenu(a, 1, items[i]);
            pressButton(AlertDialog.BUTTON_POSITIVE);
            toast(actions[i] + " ok");
            assertEquals(actions[i], lastRequest().get("Action").getAsString());
            assertEquals("BAT000000001", lastRequest().getAsJsonObject("Data").get("BatteryId").getAsString());
        }
        // cancelling the pending recall shows the pending-recall list at once
        rowMenu(a, 1, R.id.bataction_cancelrecall);
        pressButton(AlertDialog.BUTTON_POSITIVE);
        toast("搜索待召回电池成功");
        // Row 1 is now RENTED, from the pending-recall reply.
        assertEquals("BAT1234B|已租(正常)|张三|正常|0.0|0|正常", row(a, 1));
        // marking it recalled reloads the pending-recall list after 2 s, clearing the mark the recalled list after 3 s
        rowMenu(a, 1, R.id.bataction_recalled);
        pressButton(AlertDialog.BUTTON_POSITIVE);
        toast("FactRecallBattery ok");
        // Runs the delayed reload by advancing its 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        toast("搜索待召回电池成功");
        rowMenu(a, 1, R.id.bataction_unrecalled);
        pressButton(AlertDialog.BUTTON_POSITIVE);
        toast("ManaRerunBattery ok");
        // The command is sent for RENTED, which is now row 1.
        assertEquals("BAT1234B", lastRequest().getAsJsonObject("Data").get("BatteryId").getAsString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The recalled-list reply is empty, so a no-result toast appears and only the header
        // remains.
        toast("没有已召回电池");
        assertEquals(1, table(a).getChildCount());
    }

    @Test
    public void rowOpensDetailUplinkLogStationAndMap() throws Exception {
        // BAT1 has a SiteName and RENTED has none, which splits the outcome of the station item.
        StandIn.login(json("{'actions':{'ManaGetRecallBatterys':[{'reply':{'Res':1,'Data':[" + BAT1 + "," + RENTED + "]}}]}}"));
        BatControlActivity a = Robolectric.buildActivity(BatControlActivity.class).setup().get();
        clickMenuItem(a.findViewById(R.id.title_setbutton), R.id.batcontrol_recallingsearch);
        toast("搜索待召回电池成功");
        rowMenu(a, 1, R.id.bataction_info);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BatInforActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BAT000000001", next.getStringExtra("bat_qr"));
        rowMenu(a, 1, R.id.bataction_communication);
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(TransmitDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BAT000000001", next.getStringExtra("qr"));
        assertEquals(2, next.getIntExtra("type", 0));
        rowMenu(a, 1, R.id.bataction_station);
        assertEquals("站A", shadowOf(a).getNextStartedActivity().getStringExtra("station_name"));
        // Row 2's empty SiteName gives a toast instead of starting a screen.
        rowMenu(a, 2, R.id.bataction_station);
        toast("该电池不在站点内");
        rowMenu(a, 2, R.id.bataction_location);
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(BatFollowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BAT1234B", next.getStringExtra("qr"));
        // la and lo carry RENTED's Latitude and Longitude.
        assertEquals(30.5, next.getDoubleExtra("la", 0), 0);
        assertEquals(120.5, next.getDoubleExtra("lo", 0), 0);
    }

    // ---- battery detail ----

    @Test
    public void detailShowsRowsCellVoltagesAndSpread() throws Exception {
        // Cells 1 and 4 are zero and cells 2 and 3 differ from the 3.3 of cells 5 to 20, which
        // sets up the spread check below.
        StringBuilder cells = new StringBuilder("'Voltage1':0,'Voltage2':3.31,'Voltage3':3.28,'Voltage4':0");
        for (int i = 5; i <= 20; i++) {
            cells.append(",'Voltage").append(i).append("':3.3");
        }
        StandIn.login(json("{'actions':{'ManaGetBatteryByCode':[{'when':{'BatteryId':'BAT000000001'},'reply':{'Res':1,"
                + "'Data':{'BatteryId':'BAT000000001','CabinetId':'C7','UnitNo':3,'SiteName':'站A','RentStatus':5,"
                + "'RecallStatus':2,'IsOn':true,'IsMonitored':true,'Voltage':53.2,'MaterialType':1,"
                + "'RelativeCapacityPer':80,'CycleCnt':12,'Temperature':25.5,'ExceptionDesc':'无','CurCurrent':1.5,"
                + "'HardwareVer':2,'SoftwareVer':7,'ManualFaultDesc':'外壳破损','NonManualFaultDesc':'过温',"
                + "'MobileId':'13800000000'," + cells + "}}}]}}"));
        BatInforActivity a = Robolectric.buildActivity(BatInforActivity.class,
                new Intent().putExtra("bat_qr", "BAT000000001")).setup().get();
        toast("搜索电池信息成功");
        // In the detail, the rent status has no recall suffix and the cabinet joins UnitNo as
        // C7-3. IsOn, IsMonitored and MaterialType 1 show as text.
        assertEquals("BAT000000001|待租|站A|C7-3|正常|启用|运营|53.2|三元|80|12|25.5|无|1.5|2|7|外壳破损|过温",
                details(a));
        assertEquals("0.0", text(a, R.id.Sig_Voltage1_text));
        assertEquals("3.31", text(a, R.id.Sig_Voltage2_text));
        assertEquals("3.3", text(a, R.id.Sig_Voltage20_text));
        // The spread is 3.31 − 3.28 = 0.030, with three decimals. The zeros of cells 1 and 4 are
        // left out, or the spread would be 3.31.
        assertEquals("0.030", text(a, R.id.Sig_Voltage21_text));

        ListView list = (ListView) a.findViewById(R.id.batinfor_list_view);
        // Item 3 leads to a dialog whose positive button calls the MobileId number with
        // ACTION_CALL.
        list.performItemClick(null, 3, 3);
        pressButton(AlertDialog.BUTTON_POSITIVE);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:13800000000", call.getDataString());
    }

    @Test
    public void detailCommandsSendTheirActionAndShowTheAnswer() throws Exception {
        // The order matches the buttons below, index by index, and each fails with its own
        // message.
        String[] actions = {"OpenBatteryAlert", "SetRecallMarker", "CancelRecall", "FactRecallBattery"};
        // Only Oper 1 has a reply, so enabling must send Oper 1 to get the success toast.
        StringBuilder rules = new StringBuilder("{'actions':{'ManaGetBatteryByCode':[{'reply':{'Res':1,'Data':" + BAT1
                + "}}],'ManaActiveBattery':[{'when':{'Oper':'1'},'reply':{'Res':1,'Msg':'已使能'}}]");
        for (String action : actions) {
            rules.append(",'").append(action).append("':[{'reply':{'Res':0,'Msg':'").append(action).append(" 失败'}}]");
        }
        StandIn.login(json(rules.append("}}").toString()));
        BatInforActivity a = Robolectric.buildActivity(BatInforActivity.class,
                new Intent().putExtra("bat_qr", "BAT000000001")).setup().get();
        toast("搜索电池信息成功");
        a.findViewById(R.id.bat_enable_btn).performClick();
        pressButton(AlertDialog.BUTTON_POSITIVE);
        toast("已使能");
        // The same success text again; the first toast was already consumed, so this must be a new
        // one.
        toast("搜索电池信息成功"); // enabling fetches the detail again
        List<String> log = StandIn.requests();
        // The initial detail, the enable command and the refetch, in that order.
        assertEquals(3, log.size());
        assertTrue(log.get(1).contains("\"Action\":\"ManaActiveBattery\"") && log.get(1).contains("\"Oper\":1"));
        assertTrue(log.get(2).contains("\"Action\":\"ManaGetBatteryByCode\""));
        int[] buttons = {R.id.bat_buzz_btn, R.id.bat_setcalling_btn, R.id.bat_cancelcalling_btn, R.id.bat_setcallback_btn};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            toast(actions[i] + " 失败");
            assertEquals(actions[i], lastRequest().get("Action").getAsString());
            assertEquals("BAT000000001", lastRequest().getAsJsonObject("Data").get("BatteryId").getAsString());
        }
        // The refresh is refused, and the details stay as they were shown before.
        StandIn.serve(json("{'actions':{'ManaGetBatteryByCode':[{'reply':{'Res':0,'Msg':'电池不存在'}}]}}"));
        a.findViewById(R.id.title_refreshbutton).performClick();
        toast("电池不存在");
        assertTrue(details(a).startsWith("BAT000000001|待租|站A|C7-3|"));
        a.findViewById(R.id.bat_alarm_btn).performClick();
        Intent fault = shadowOf(a).getNextStartedActivity();
        assertEquals(FaultActivity.class.getName(), fault.getComponent().getClassName());
        assertEquals("BAT000000001", fault.getStringExtra("bat_no"));
        assertEquals(3, fault.getIntExtra("sel", 0));
    }

    // ---- battery tracking ----

    @Test
    public void trackingPollsEveryFiveSecondsAndMovesMarkerToNewestGpsUplink() throws Exception {
        // Every poll is refused until the rules change.
        StandIn.login(json("{'actions':{'ManaGetUplinklogsByQrcode':[{'reply':{'Res':0,'Msg':'没有上行记录'}}]}}"));
        Intent intent = new Intent().putExtra("la", 30.5).putExtra("lo", 120.5).putExtra("qr", "BAT1234B");
        ActivityController<BatFollowActivity> c = Robolectric.buildActivity(BatFollowActivity.class, intent).setup();
        BatFollowActivity a = c.get();
        // Before any poll, the marker sits at the position from the intent.
        assertEquals(30.5, marker(a).getPosition().latitude, 0);
        assertEquals(120.5, marker(a).getPosition().longitude, 0);
        // Within this first second, a poll is sent and refused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        toast("没有上行记录");
        // PageSize 1 asks only for the newest record of command 85; BegTime and EndTime are sent
        // empty.
        assertEquals("{\"MobileId\":\"u1\",\"Token\":\"t1\",\"QRCode\":\"BAT1234B\",\"BegTime\":\"\",\"EndTime\":\"\","
                + "\"PageSize\":1,\"PageIndex\":1,\"Command\":85,\"TermType\":2}", lastRequest().get("Data").toString());
        // content bytes: 'N', "31.234567", 'E', "121.45678"
        StandIn.serve(json("{'actions':{'ManaGetUplinklogsByQrcode':[{'when':{'QRCode':'BAT1234B','Command':'85'},"
                + "'reply':{'Res':1,'Data':[{'ReceiveDt':'2020-01-01 10:00:00','Cmd':85,"
                + "'CmdContent':'4E33312E323334353637453132312E3435363738'}]}}]}}"));
        // Five more seconds bring the next poll, now under the new rules.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        final BatFollowActivity follow = a;
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return marker(follow).getPosition().latitude == 31.234567;
            }
        });
        assertEquals(121.45678, marker(a).getPosition().longitude, 0);
        // A request came before the new rules and one after, yet the count is 1, so serve starts a
        // fresh request log.
        assertEquals(1, StandIn.requests().size());
        // Pausing, stopping and destroying the screen ends the polling: ten more seconds add no
        // request.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(1, StandIn.requests().size());
    }

    @Test
    public void trackingShowsOwnPositionAndKeepsMarkerOnBattery() throws Exception {
        StandIn.login(json("{'actions':{}}"));
        // The phone's own fix, separate from the battery's position.
        StandIn.fix(31.1, 121.1);
        BatFollowActivity a = Robolectric.buildActivity(BatFollowActivity.class,
                new Intent().putExtra("la", 30.5).putExtra("lo", 120.5).putExtra("qr", "BAT1234B")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Private fields read by reflection: the screen's map, then the map's location flag.
        BaiduMap map = (BaiduMap) field(a, "mBaiduMap");
        assertTrue((Boolean) field(map, "myLocationEnabled"));
        assertEquals(31.1, map.getLocationData().latitude, 0);
        assertEquals(121.1, map.getLocationData().longitude, 0);
        assertEquals(30.5, marker(a).getPosition().latitude, 0);
        // The map centres on the battery, not on the phone.
        assertEquals(30.5, map.getMapStatus().target.latitude, 0);
    }

    // ---- helpers ----

    /** Waits for a toast with the text, then drops it and every toast before it. */
    private static void toast(final String text) throws Exception {
        // Checks the shown toasts in order and stops at the first match.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
                for (int i = 0; i < shown.size(); i++) {
                    // The shadow keeps the toast's text in a field, which is read by reflection.
                    if (text.equals(field(Shadow.extract(shown.get(i)), "text"))) {
                        // Clearing up to the match means a later check for the same text needs a
                        // new toast.
                        shown.subList(0, i + 1).clear();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Opens the title menu item, types the text into its dialog and presses the given button. */
    private static void search(Activity a, int item, String text, int which) {
        clickMenuItem(a.findViewById(R.id.title_setbutton), item);
        // Types into the newest dialog, the one the menu item just opened.
        type(ShadowDialog.getLatestDialog(), text);
        pressButton(which);
    }

    /** Opens the title menu item's dialog, presses scan and returns the code from the scanner stand-in. */
    private static void scan(Activity a, int item, String code, int type) {
        // The neutral button starts the scanner for a result instead of searching.
        search(a, item, "", AlertDialog.BUTTON_NEUTRAL);
        Intent scanner = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(type, scanner.getIntExtra("type", 0));
        // Result code 1, with the code under cordString and the same type.
        shadowOf(a).receiveResult(scanner, 1, new Intent().putExtra("cordString", code).putExtra("type", type));
    }

    private static void rowMenu(Activity a, int row, int item) {
        // The row menu belongs to the row's first cell.
        clickMenuItem(((TableRow) table(a).getChildAt(row)).getChildAt(0), item);
    }

    private static TableLayout table(Activity a) {
        // The first TableLayout inside the scrollable panel holds the rows.
        return find(a.findViewById(R.id.scrollable_panel), TableLayout.class);
    }

    /** The texts of one panel row, joined by "|". */
    private static String row(Activity a, int row) {
        TableRow r = (TableRow) table(a).getChildAt(row);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < r.getChildCount(); i++) {
            // Each cell's text is taken from the first TextView inside it.
            s.append(i == 0 ? "" : "|").append(find(r.getChildAt(i), TextView.class).getText());
        }
        return s.toString();
    }

    /** The values of the detail list, joined by "|". */
    private static String details(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.batinfor_list_view);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(i == 0 ? "" : "|").append(((BatItemData) list.getAdapter().getItem(i)).getValue());
        }
        return s.toString();
    }

    private static Marker marker(BatFollowActivity a) throws Exception {
        // The marker for the battery, read from a private field.
        return (Marker) field(a, "centreMarker");
    }
}
