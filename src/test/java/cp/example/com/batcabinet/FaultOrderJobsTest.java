/*
 * Robolectric tests for the work-order screen and its five bottom tabs, and for the screens
 * reached from its rows: fault details, map location, order closing, battery and unit lists. They
 * also cover the fault report form. Each test scripts server actions as JSON through StandIn.login
 * or StandIn.serve, opens the screen from the main screen, and waits for recorded requests and
 * list rows. Row actions go through each row's popup menu via menu(). Started activities are taken
 * from the shadow's next started intent and built by hand with Robolectric.buildActivity. The list
 * helpers lay a list out at a fixed size first, so that view holders exist for the positions read.
 */
package cp.example.com.batcabinet;

import static cp.example.com.batcabinet.StandIn.clickMenuItem;
import static cp.example.com.batcabinet.StandIn.confirm;
import static cp.example.com.batcabinet.StandIn.field;
import static cp.example.com.batcabinet.StandIn.idle;
import static cp.example.com.batcabinet.StandIn.json;
import static cp.example.com.batcabinet.StandIn.open;
import static cp.example.com.batcabinet.StandIn.sent;
import static cp.example.com.batcabinet.StandIn.text;
import static cp.example.com.batcabinet.StandIn.waitForSentCount;
import static cp.example.com.batcabinet.StandIn.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import cp.example.com.batcabinet.Activity.AlarmDetailActivity;
import cp.example.com.batcabinet.Activity.BatInforActivity;
import cp.example.com.batcabinet.Activity.BatQueueActivity;
import cp.example.com.batcabinet.Activity.ErrorLocation;
import cp.example.com.batcabinet.Activity.EventCheckActivity;
import cp.example.com.batcabinet.Activity.FaultActivity;
import cp.example.com.batcabinet.Activity.SelectEventCheckActivity;
import cp.example.com.batcabinet.Data.OrderAlarmData;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The work-order screens reached from the maintenance menu, and the fault report. */
@RunWith(RobolectricTestRunner.class)
public class FaultOrderJobsTest {

    /**
     * Used as the last entry of a script, so any request not matching an earlier entry, such as
     * PageIndex 2, gets no data and ends the paging.
     */
    private static final String END = "{'reply':{'Res':0,'Msg':'没有更多','Data':null}}";
    /**
     * One cabinet with two faults. UnitNo 0 is shown as the cabinet itself, and UnitNo 3 as a
     * numbered unit with OtherErrDesc appended, as unassignedCabinetFaults checks.
     */
    private static final String CABINET = "{'CabinetId':'C1','SiteName':'东门站','EarliestRepDt':'2024-01-02 03:04:05','Faults':["
            + "{'CabinetId':'C1','UnitNo':0,'ErrTypeId':5,'ECDesc':'断电','ReportDtStr':'2024-01-02 03:04:05','ErrCnt':2},"
            + "{'CabinetId':'C1','UnitNo':3,'ErrTypeId':6,'ECDesc':'门锁','OtherErrDesc':'卡住','ReportDtStr':'2024-01-02 04:00:00','ErrCnt':1}]}";
    /**
     * The milliseconds of AcceptDt are dropped in row text. With Latitude 0 and no MobileId or
     * MemberName, the row actions in ordersInProgress give the no-location and no-phone toasts and
     * a fixed renter label.
     */
    private static final String BATTERY_ORDER = "{'OrderId':8,'BatteryId':'B1','AcceptDt':'2024-03-02 09:00:00.000','FaultCnt':1,"
            + "'OrderItems':[{'DFId':21,'BatteryId':'B1','FaultDesc':'过温','ReportDt':'2024-03-02 09:00:00.000','Latitude':0}]}";
    /**
     * DeviceType 1 (cabinet) yields two categories and DeviceType 2 yields one. The ErrorIds sent
     * is the ECId of the ticked entry: 6 for the second cabinet entry, 8 for the board-card entry.
     */
    private static final String CATEGORIES = "'GetDeviceErrorCatas':["
            + "{'when':{'DeviceType':1},'reply':{'Res':1,'Msg':'','Data':[{'ECId':5,'ECDesc':'断电'},{'ECId':6,'ECDesc':'门锁'}]}},"
            + "{'when':{'DeviceType':2},'reply':{'Res':1,'Msg':'','Data':[{'ECId':8,'ECDesc':'格子不亮'}]}}]";

    /** Counts on the level buttons, a cabinet row, its details and units, an order taken by someone else. */
    @Test
    public void unassignedCabinetFaults() throws Exception {
        // The summary entry with ErrDevice 1, level 40 and Cnt 2 labels event1_btn, and the one
        // with ErrDevice 3, level 1 and Cnt 1 labels event10_btn. AcceptOrder for C1 is refused
        // with a message.
        StandIn.login(json("{'actions':{"
                + "'NonAssignedDeviceFaultSummary':[{'reply':{'Res':1,'Msg':'','Data':[{'ErrDevice':1,'ErrLevel':40,'Cnt':2},{'ErrDevice':3,'ErrLevel':1,'Cnt':1}]}}],"
                + "'GetNonAssignedUrgentFaults':[{'when':{'PageIndex':1},'reply':{'Res':1,'Msg':'','Data':[" + CABINET + "]}}," + END + "],"
                + "'AcceptOrder':[{'when':{'DeviceId':'C1'},'reply':{'Res':0,'Msg':'已被他人接单','Data':null}}]}}"));
        final EventCheckActivity activity = openOrders();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.eventlist_view);
        waitForRows(list, 1);
        assertEquals("东门站-C1柜子发生故障\n最早故障发生时间;2024-01-02 03:04:05", rowText(list, 0));
        waitForText(activity, R.id.event1_btn, "柜子紧急（2）");
        assertEquals("电池保留（1）", text(activity, R.id.event10_btn));
        // A second request with PageIndex 2 shows the list asks for the next page after the first;
        // END stops it there.
        waitForSentCount("GetNonAssignedUrgentFaults", 2);
        assertEquals("2", data(sent("GetNonAssignedUrgentFaults").get(1), "PageIndex"));

        // Robolectric records started activities without launching them, so the detail screen is
        // built from the captured intent.
        menu(list, 0, R.id.event_lookcabuncheck);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class, intent).setup().get();
        assertEquals("东门站", text(detail, R.id.alarmdetail_title));
        assertEquals("柜子二维码：C1", text(detail, R.id.alarmdetail_cont));
        ListView lines = (ListView) detail.findViewById(R.id.alarmdetail_list);
        // UnitNo 0 is labeled as the cabinet, and ErrCnt follows in brackets.
        assertEquals("柜子:断电（2）\n故障发生时间:2024-01-02 03:04:05", lines.getAdapter().getItem(0));
        assertEquals("3号格子:门锁（1）:卡住\n故障发生时间:2024-01-02 04:00:00", lines.getAdapter().getItem(1));
        // The detail button passes the code and site name as extras to the unit queue screen.
        detail.findViewById(R.id.cabbat_infor_btn).performClick();
        Intent units = shadowOf(detail).getNextStartedActivity();
        assertEquals(BatQueueActivity.class.getName(), units.getComponent().getClassName());
        assertEquals("C1", units.getStringExtra("station_qr"));
        assertEquals("东门站", units.getStringExtra("station_name"));

        // confirm() accepts the confirmation dialog; the scripted refusal message must reach the
        // user.
        menu(list, 0, R.id.event_receivecabuncheck);
        confirm();
        waitForToast("已被他人接单");
        assertEquals("C1", data(sent("AcceptOrder").get(0), "DeviceId"));
        // The new reply has the same refusal but no Data field, and the test expects the general
        // failure toast for it.
        StandIn.serve(json("{'actions':{'AcceptOrder':[{'reply':{'Res':0,'Msg':'已被他人接单'}}]}}"));
        menu(list, 0, R.id.event_receivecabuncheck);
        confirm();
        waitForToast("接单失败");
        // Counting first makes the wait prove that the refresh button sends exactly one more
        // summary request, whatever was sent before.
        int summaries = sent("NonAssignedDeviceFaultSummary").size();
        activity.findViewById(R.id.title_refreshbutton).performClick();
        waitForSentCount("NonAssignedDeviceFaultSummary", summaries + 1);
    }

    /** A battery fault's map and renter, and an accepted order that refills the battery list alone. */
    @Test
    public void unassignedBatteryFaults() throws Exception {
        // Only page 1 of each list has data; the battery order for B1 is accepted.
        StandIn.login(json("{'actions':{"
                + "'GetNonAssignedUrgentFaults':[{'when':{'PageIndex':1},'reply':{'Res':1,'Msg':'','Data':[" + CABINET + "]}}," + END + "],"
                + "'GetNonAssignedUrgentBatteryFaults':[{'when':{'PageIndex':1},'reply':{'Res':1,'Msg':'','Data':[{'BatteryId':'B1',"
                + "'ECDesc':'过温','ErrTypeId':7,'MemberName':'李四','MobileId':'13900000000','Latitude':30.5,'Longitude':114.3,'ReportDtStr':'2024-01-03'}]}}," + END + "],"
                + "'AcceptBatteryOrder':[{'when':{'DeviceId':'B1'},'reply':{'Res':1,'Msg':'','Data':null}}]}}"));
        EventCheckActivity activity = openOrders();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.eventlist_view);
        waitForRows(list, 1);
        // event6_btn switches the list to battery faults, which loads pages 1 and 2.
        activity.findViewById(R.id.event6_btn).performClick();
        waitForSentCount("GetNonAssignedUrgentBatteryFaults", 2);
        waitForRows(list, 1);
        // The row joins battery id, renter name and fault description.
        assertEquals("B1-租赁者李四\n过温", rowText(list, 0));

        menu(list, 0, R.id.event_batlocation);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ErrorLocation location = Robolectric.buildActivity(ErrorLocation.class, intent).setup().get();
        // The map is centered on the fault's latitude, and the first overlay, read through the
        // private overlays field, is a marker at its longitude.
        BaiduMap map = ((MapView) location.findViewById(R.id.errormapView)).getMap();
        assertEquals(30.5, map.getMapStatus().target.latitude, 1e-9);
        Marker marker = (Marker) ((List<?>) field(map, "overlays")).get(0);
        assertEquals(114.3, marker.getPosition().longitude, 1e-9);

        menu(list, 0, R.id.event_phonerenter);
        // The call action starts an intent with a tel: URI of the renter's number.
        assertEquals("tel:13900000000", shadowOf(activity).getNextStartedActivity().getDataString());

        menu(list, 0, R.id.event_receivebatuncheck);
        confirm();
        waitForToast("接单成功");
        // Four requests are two full loads of pages 1 and 2. The sleep gives any extra load time
        // to land, so the single-row check would catch a duplicated row.
        waitForSentCount("GetNonAssignedUrgentBatteryFaults", 4);
        Thread.sleep(300);
        waitForRows(list, 1);
        assertEquals("B1-租赁者李四\n过温", rowText(list, 0));
    }

    /** A reserved cabinet fault marked repaired, then the reserved list loaded again. */
    @Test
    public void reservedFaultRepaired() throws Exception {
        // Only the reserved fault with FaultId 31 can be marked repaired.
        StandIn.login(json("{'actions':{'GetReservedCabinetFaults':[{'when':{'PageIndex':1},'reply':{'Res':1,'Msg':'','Data':[{'CabinetId':'C2',"
                + "'SiteName':'西站','UnitNo':4,'ECDesc':'漏水','ReserveCause':'缺件','FaultId':31}]}}," + END + "],"
                + "'RepairedReserveFault':[{'when':{'FaultId':31},'reply':{'Res':1,'Msg':'','Data':null}}]}}"));
        EventCheckActivity activity = openOrders();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.eventlist_view);
        // event5_btn switches the list to reserved cabinet faults.
        activity.findViewById(R.id.event5_btn).performClick();
        waitForRows(list, 1);
        assertEquals("西站-C2-4号单元格\n故障描述：漏水\n保留原因：缺件", rowText(list, 0));
        menu(list, 0, R.id.reserveralarm_cabinet);
        confirm();
        waitForToast("处理成功成功");
        // Four requests are the first load and the reload after the repair, each of two pages.
        waitForSentCount("GetReservedCabinetFaults", 4);
    }

    /** Cabinet then battery orders; one closed item by item, the other abandoned. */
    @Test
    public void ordersInProgress() throws Exception {
        StandIn.login(json("{'actions':{"
                + "'GetNonCompletedOrder':[{'when':{'PageIndex':1},'reply':{'Res':1,'Msg':'','Data':[{'OrderId':7,'AcceptDt':'2024-03-01 08:00:00.000',"
                + "'SiteName':'东门站','CabinetId':'C1','FaultCnt':3,'OrderItems':[{'DFId':11,'UnitNo':0,'FaultDesc':'断电'},"
                + "{'DFId':12,'UnitNo':3,'FaultDesc':'门锁'},{'DFId':13,'UnitNo':5,'FaultDesc':'风扇'}]}]}}," + END + "],"
                + "'GetNonCompletedBatteryOrder':[{'when':{'PageIndex':1},'reply':{'Res':1,'Msg':'','Data':[" + BATTERY_ORDER + "]}},"
                + "{'reply':{'Res':0,'Msg':'没有更多工单','Data':null}}],"
                + "'CompleteOrder':[{'when':{'OrderId':7},'reply':{'Res':1,'Msg':'','Data':null}}],"
                + "'AbandonOrder':[{'when':{'OrderId':8},'reply':{'Res':1,'Msg':'','Data':null}}]}}"));
        // Tab 1 lists cabinet orders followed by battery orders in one list.
        EventCheckActivity activity = openOrders();
        ((BottomNavigationBar) activity.findViewById(R.id.eventbottom_navigation_bar)).selectTab(1);
        // This toast comes from the battery list's page-2 reply.
        waitForToast("没有更多工单");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.eventchecklisting_view);
        waitForRows(list, 2);
        assertEquals("东门站-C1柜子发生故障\n接单时间：2024-03-01 08:00:00", rowText(list, 0));
        assertEquals("电池-B1发生故障\n接单时间：2024-03-02 09:00:00", rowText(list, 1));
        // These toasts are shown within the click, so the latest toast is checked without waiting.
        menu(list, 1, R.id.event_batphonechecking);
        assertEquals("没有手机号码", ShadowToast.getTextOfLatestToast());
        menu(list, 1, R.id.event_batlocationchecking);
        assertEquals("没有点位信息，请联系租赁人", ShadowToast.getTextOfLatestToast());
        menu(list, 1, R.id.event_batlookchecking);
        assertEquals("租赁姓名：维护人员", shadowOf(activity).getNextStartedActivity().getStringExtra("name"));

        // The closing screen gets the cabinet order's items, and its settings button is hidden.
        menu(list, 0, R.id.event_cabcancheck);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SelectEventCheckActivity close = Robolectric.buildActivity(SelectEventCheckActivity.class, intent).setup().get();
        assertFalse(close.findViewById(R.id.title_setbutton).isShown());
        RecyclerView items = (RecyclerView) close.findViewById(R.id.alarmlist_view);
        layout(items);
        // UnitNo 0 is shown as the central-control cabinet.
        assertEquals("中控柜子：断电", ((TextView) item(items, 0, R.id.alarm_item_text)).getText().toString());
        // Item 1 is marked as not repairable with a reason, item 2 as not done, and item 0 is left
        // as it is. The request then carries DFId 11 as completed and DFId 12 with its reason as
        // reserved, and DFId 13 appears in neither.
        item(items, 1, R.id.cant_rb).performClick();
        type((EditText) item(items, 1, R.id.quityalarm_reason_text), "缺件");
        item(items, 2, R.id.undo_rb).performClick();
        close.findViewById(R.id.submit_btn).performClick();
        waitForToast("完成成功");
        // A successful completion closes the closing screen.
        assertTrue(close.isFinishing());
        JsonObject done = sent("CompleteOrder").get(0);
        assertEquals("11", data(done, "CompletedItemIds"));
        assertEquals("C1", data(done, "DeviceId"));
        assertEquals("[{\"Id\":12,\"Desc\":\"缺件\"}]", data(done, "ReserveItemIds"));

        // Abandoning the battery order leaves one row, and the latest toast is still the
        // completion text.
        menu(list, 1, R.id.event_batgiveupcheck);
        confirm();
        waitForRows(list, 1);
        assertEquals("完成成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent("AbandonOrder").size());
    }

    /** Closing an order with more items than fit; a row scrolled into view shows its own reason. */
    @Test
    public void closingRowsKeepTheirOwnReasons() throws Exception {
        // Twelve items with ids 0 to 11 are passed straight in the intent as a Serializable list,
        // together with OrderId and DeviceId, so no server script is needed.
        List<OrderAlarmData> alarms = new ArrayList<OrderAlarmData>();
        for (int i = 0; i < 12; i++) {
            OrderAlarmData alarm = new OrderAlarmData();
            alarm.setConnent(i + "号格子：门锁");
            alarm.setId(i);
            alarms.add(alarm);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectEventCheckActivity.class);
        intent.putExtra("OrderId", 7);
        intent.putExtra("DeviceId", "C1");
        intent.putExtra("AlarmList", (Serializable) alarms);
        SelectEventCheckActivity close = Robolectric.buildActivity(SelectEventCheckActivity.class, intent).setup().get();
        RecyclerView items = (RecyclerView) close.findViewById(R.id.alarmlist_view);
        layout(items);
        // Only the rows that got a view in the first layout receive a reason.
        int typed = items.getChildCount();
        assertTrue(typed > 0);
        for (int i = 0; i < typed; i++) {
            type((EditText) item(items, i, R.id.quityalarm_reason_text), "原因" + i);
        }
        // Forty 50-pixel scrolls move through the list while views are recycled. After each step,
        // every attached row must show its own typed reason, or nothing for a position past the
        // typed ones, so text carried over from another row fails the test.
        for (int step = 0; step < 40; step++) {
            items.scrollBy(0, 50);
            for (int i = 0; i < items.getChildCount(); i++) {
                int position = items.getChildAdapterPosition(items.getChildAt(i));
                assertEquals(position < typed ? "原因" + position : "",
                        ((EditText) items.getChildAt(i).findViewById(R.id.quityalarm_reason_text)).getText().toString());
            }
        }
    }

    /** Completed cabinet then battery orders; a battery order's details and its battery. */
    @Test
    public void completedOrders() throws Exception {
        // Completed cabinet orders have page 1; completed battery orders have page 1 and then a
        // refusal.
        StandIn.login(json("{'actions':{"
                + "'GetCompletedOrder':[{'when':{'PageIndex':1},'reply':{'Res':1,'Msg':'','Data':[{'OrderId':7,'AcceptDt':'2024-03-01 08:00:00.000',"
                + "'SiteName':'东门站','CabinetId':'C1','FaultCnt':1,'OrderItems':[{'DFId':11,'UnitNo':2,'FaultDesc':'断电'}]}]}}," + END + "],"
                + "'GetCompletedBatteryOrder':[{'when':{'PageIndex':1},'reply':{'Res':1,'Msg':'','Data':[" + BATTERY_ORDER + "]}},"
                + "{'reply':{'Res':0,'Msg':'没有更多工单','Data':null}}]}}"));
        EventCheckActivity activity = openOrders();
        ((BottomNavigationBar) activity.findViewById(R.id.eventbottom_navigation_bar)).selectTab(2);
        waitForToast("没有更多工单");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.eventchecklisting_view);
        waitForRows(list, 2);
        assertEquals("东门站-C1柜子发生故障\n接单时间：2024-03-01 08:00:00", rowText(list, 0));
        assertEquals("2", data(sent("GetCompletedOrder").get(1), "PageIndex"));
        // Lays the list out so position 1 has a holder; in this tab the row button opens the
        // detail screen directly rather than a menu.
        rowText(list, 1);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.load_more_item_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class, intent).setup().get();
        // The battery order has no member name, so the title shows the fixed label, and the list
        // shows the item's FaultDesc.
        assertEquals("租赁姓名：维护人员", text(detail, R.id.alarmdetail_title));
        assertEquals("电池ID：B1", text(detail, R.id.alarmdetail_cont));
        assertEquals("过温", ((ListView) detail.findViewById(R.id.alarmdetail_list)).getAdapter().getItem(0));
        detail.findViewById(R.id.cabbat_infor_btn).performClick();
        Intent battery = shadowOf(detail).getNextStartedActivity();
        // The battery info screen receives the battery id as bat_qr.
        assertEquals(BatInforActivity.class.getName(), battery.getComponent().getClassName());
        assertEquals("B1", battery.getStringExtra("bat_qr"));
    }

    /** Each of the five tabs shows its whole label, not only the selected one. */
    @Test
    public void everyOrderTabShowsItsLabel() throws Exception {
        StandIn.login(json("{'actions':{}}"));
        EventCheckActivity activity = openOrders();
        // Runs main-looper work posted within one second of clock time before measuring the bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View bar = activity.findViewById(R.id.eventbottom_navigation_bar);
        // Each label needs a shown view with scaleX above 0.5 and a width of at least its
        // character count times the text size. For example, four characters at a text size of 14
        // need 56 pixels.
        for (String label : new String[]{"故障查询", "正在处理", "已经完成", "故障列表", "未接工单"}) {
            ArrayList<View> found = new ArrayList<View>();
            bar.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            TextView shown = (TextView) found.get(0);
            // room for the whole label: a Chinese character is as wide as the text size
            assertTrue(label, shown.isShown() && shown.getScaleX() > 0.5f
                    && shown.getWidth() >= label.length() * shown.getTextSize());
        }
    }

    /** A pull to refresh while the completed orders load starts no second load. */
    @Test
    public void refreshWhileCompletedOrdersLoadShowsEachOrderOnce() throws Exception {
        // The cabinet list has no data; the battery list has one order on page 1 and then a
        // refusal.
        StandIn.login(json("{'actions':{'GetCompletedOrder':[" + END + "],"
                + "'GetCompletedBatteryOrder':[{'when':{'PageIndex':1},'reply':{'Res':1,'Msg':'','Data':[" + BATTERY_ORDER + "]}},"
                + "{'reply':{'Res':0,'Msg':'没有更多工单','Data':null}}]}}"));
        EventCheckActivity activity = openOrders();
        ((BottomNavigationBar) activity.findViewById(R.id.eventbottom_navigation_bar)).selectTab(2);
        idle();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.eventcheckingswipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
        waitForToast("没有更多工单");
        waitForRows((RecyclerView) activity.findViewById(R.id.eventchecklisting_view), 1);
        // One cabinet request and two battery requests (pages 1 and 2) mean the refresh started no
        // second load, and one row means the order is shown once.
        assertEquals(1, sent("GetCompletedOrder").size());
        assertEquals(2, sent("GetCompletedBatteryOrder").size());
    }

    /** A cabinet fault reported with a scanned code, a chosen category and another reason. */
    @Test
    public void reportCabinetFault() throws Exception {
        // Only a report for terminal C1 succeeds.
        StandIn.login(json("{'actions':{" + CATEGORIES
                + ",'ManaReportDeviceError':[{'when':{'TerminalId':'C1'},'reply':{'Res':1,'Msg':'','Data':null}}]}}"));
        FaultActivity fault = openFaultReport();
        ListView reasons = (ListView) fault.findViewById(R.id.reason_list);
        // The cabinet categories (DeviceType 1) load when the form opens.
        waitForCategories(reasons, 2);
        fault.findViewById(R.id.fault_search_btn).performClick();
        Intent scan = shadowOf(fault).getNextStartedActivity();
        assertEquals("故障扫码", scan.getStringExtra("title"));
        // The scanner is started with a title and type 4. Its result, delivered with result code
        // 1, fills the code field from the cordString extra.
        assertEquals(4, scan.getIntExtra("type", 0));
        shadowOf(fault).receiveResult(scan, 1, new Intent().putExtra("cordString", "C1"));
        assertEquals("C1", text(fault, R.id.edit_faultcode));
        category(reasons, 1).performClick();
        ((EditText) fault.findViewById(R.id.edit_otherreason)).setText("冒烟");
        fault.findViewById(R.id.fault_config_btn).performClick();
        waitForToast("提交成功");
        assertTrue(fault.isFinishing());
        JsonObject report = sent("ManaReportDeviceError").get(0);
        assertEquals("6", data(report, "ErrorIds"));
        // A cabinet report sends UnitNo 0 and DeviceType 1 with the typed other reason.
        assertEquals("0", data(report, "UnitNo"));
        assertEquals("1", data(report, "DeviceType"));
        assertEquals("冒烟", data(report, "OtherErrorDesc"));
    }

    /** The checks before a report (code, unit for a board card, a category) and a refused report. */
    @Test
    public void reportChecksAndRefusal() throws Exception {
        StandIn.login(json("{'actions':{" + CATEGORIES
                + ",'ManaReportDeviceError':[{'reply':{'Res':0,'Msg':'柜子不存在','Data':null}}]}}"));
        FaultActivity fault = openFaultReport();
        ListView reasons = (ListView) fault.findViewById(R.id.reason_list);
        waitForCategories(reasons, 2);
        // Each check shows its toast within the click and sends nothing, so the latest toast is
        // read at once. The order is code, then unit for a board card, then category.
        fault.findViewById(R.id.fault_config_btn).performClick();
        assertEquals("请输入二维码", ShadowToast.getTextOfLatestToast());
        ((RadioButton) fault.findViewById(R.id.radioButton_boardcard)).setChecked(true);
        waitForCategories(reasons, 1);
        ((EditText) fault.findViewById(R.id.edit_faultcode)).setText("C9");
        fault.findViewById(R.id.fault_config_btn).performClick();
        assertEquals("请输入格子编号", ShadowToast.getTextOfLatestToast());
        ((EditText) fault.findViewById(R.id.edit_unitno)).setText("3");
        fault.findViewById(R.id.fault_config_btn).performClick();
        assertEquals("请选择故障原因", ShadowToast.getTextOfLatestToast());
        category(reasons, 0).performClick();
        fault.findViewById(R.id.fault_config_btn).performClick();
        // On a refused report the form stays open, and exactly one request was sent, carrying the
        // typed unit and the board-card category.
        waitForToast("柜子不存在");
        assertTrue(!fault.isFinishing());
        List<JsonObject> reports = sent("ManaReportDeviceError");
        assertEquals(1, reports.size());
        assertEquals("3", data(reports.get(0), "UnitNo"));
        assertEquals("8", data(reports.get(0), "ErrorIds"));
        assertEquals("2", data(reports.get(0), "DeviceType"));
    }

    /** The two-list browser; reserved faults, the battery list's refresh and a repaired battery fault. */
    @Test
    public void twoListFaultBrowser() throws Exception {
        // Kept as a string so the same reserved-fault actions can be served again after the script
        // changes.
        String reserved = "'GetReservedCabinetFaults':[" + END + "],'RepairedReserveFault':[{'when':{'FaultId':9},'reply':{'Res':1,'Msg':'','Data':null}}],";
        // Levels map to the browser's buttons: 40 gives alarm1_btn a count of 3, and 1 gives
        // alarm5_btn a count of 1.
        StandIn.login(json("{'actions':{" + reserved
                + "'NonAssignedFaultSummary':[{'reply':{'Res':1,'Msg':'','Data':[{'ErrLevel':40,'Cnt':3},{'ErrLevel':1,'Cnt':1}]}}],"
                + "'GetNonAssignedUrgentFaults':[{'when':{'PageIndex':1},'reply':{'Res':1,'Msg':'','Data':[" + CABINET + "]}}," + END + "],"
                + "'GetReservedBatteryFaults':[{'when':{'PageIndex':1},'reply':{'Res':1,'Msg':'','Data':[{'BatteryId':'B9','FaultId':9,"
                + "'ECDesc':'过温','ReserveCause':'待换','MemberName':'李四'}]}}," + END + "]}}"));
        EventCheckActivity activity = openOrders();
        ((BottomNavigationBar) activity.findViewById(R.id.eventbottom_navigation_bar)).selectTab(3);
        idle();
        RecyclerView cabinets = (RecyclerView) activity.findViewById(R.id.alarmcabsqllist_view);
        RecyclerView batteries = (RecyclerView) activity.findViewById(R.id.alarmbatsqllist_view);
        waitForText(activity, R.id.alarm1_btn, "紧急（3）");
        assertEquals("保留（1）", text(activity, R.id.alarm5_btn));
        waitForRows(cabinets, 1);
        // The battery list's first load asks for unassigned battery faults.
        waitForSentCount("GetNonAssignedUrgentBatteryFaults", 1);

        // alarm5_btn switches to reserved faults, so the battery list shows the reserved battery
        // fault with renter, description and reason.
        activity.findViewById(R.id.alarm5_btn).performClick();
        waitForRows(batteries, 1);
        assertEquals("李四租赁-B9\n故障描述：过温\n保留原因：待换", rowText(batteries, 0));
        waitForSentCount("GetReservedBatteryFaults", 2);
        // Gives late replies time to land before the refresh, so they are not counted as part of
        // it.
        Thread.sleep(200);
        idle();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.alarmbatsqlswipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
        // The refresh reloads both reserved battery pages, for four requests in all, and still
        // shows one row.
        waitForSentCount("GetReservedBatteryFaults", 4);
        waitForRows(batteries, 1);

        // After serve the recorded requests start again, as the wait for a single request whose
        // PageIndex is 1 shows. The reserved battery list now ends at once, so the reload after
        // the repair leaves no rows.
        StandIn.serve(json("{'actions':{" + reserved + "'GetReservedBatteryFaults':[" + END + "]}}"));
        // Battery rows use the same repair menu item id as cabinet rows; the repair is matched on
        // FaultId 9.
        menu(batteries, 0, R.id.reserveralarm_cabinet);
        confirm();
        waitForToast("处理成功成功");
        waitForSentCount("GetReservedBatteryFaults", 1);
        assertEquals("1", data(sent("GetReservedBatteryFaults").get(0), "PageIndex"));
        waitForRows(batteries, 0);
    }

    /** Unassigned cabinet then battery orders; a battery order accepted and the list loaded again. */
    @Test
    public void unassignedOrders() throws Exception {
        // Cabinet orders are served only for AreaId 1 on page 1.
        StandIn.login(json("{'actions':{"
                + "'GetNonAssignedOrder':[{'when':{'PageIndex':1,'AreaId':1},'reply':{'Res':1,'Msg':'','Data':[{'OrderId':5,'SiteName':'南站','CabinetId':'C3',"
                + "'FaultCnt':1,'OrderItems':[{'DFId':15,'UnitNo':1,'FaultDesc':'断电','ReportDt':'2024-05-06 07:08:09.123'}]}]}}," + END + "],"
                + "'GetNonAssignedBatteryOrder':[{'when':{'PageIndex':1},'reply':{'Res':1,'Msg':'','Data':[" + BATTERY_ORDER + "]}},"
                + "{'reply':{'Res':0,'Msg':'没有更多工单','Data':null}}],"
                + "'AcceptBatteryOrder':[{'when':{'DeviceId':'B1'},'reply':{'Res':1,'Msg':'','Data':null}}]}}"));
        EventCheckActivity activity = openOrders();
        ((BottomNavigationBar) activity.findViewById(R.id.eventbottom_navigation_bar)).selectTab(4);
        waitForToast("没有更多工单");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.eventunchecklist_view);
        waitForRows(list, 2);
        // The row time comes from the item's ReportDt, with the milliseconds trimmed.
        assertEquals("南站-C3柜子发生故障\n产生时间：2024-05-06 07:08:09", rowText(list, 0));
        assertEquals("电池-B1发生故障\n产生时间：2024-03-02 09:00:00", rowText(list, 1));
        menu(list, 1, R.id.event_receivebatuncheck);
        confirm();
        // Accepting reloads the unassigned lists; four cabinet requests are two loads of two
        // pages, after which the two rows are back.
        waitForSentCount("GetNonAssignedOrder", 4);
        assertEquals("B1", data(sent("AcceptBatteryOrder").get(0), "DeviceId"));
        waitForRows(list, 2);
    }

    // ---- helpers ----

    /** MainActivity, maintenance tab, work-order button: the EventCheckActivity it starts. */
    private static EventCheckActivity openOrders() throws Exception {
        // Tab index 1 and the work-order button lead to the order screen.
        return open(1, R.id.mataince_gongdan_button, EventCheckActivity.class);
    }

    private static FaultActivity openFaultReport() {
        return open(1, R.id.mataince_fault_button, FaultActivity.class);
    }

    /** Waits until a toast with the text was shown, the latest or an earlier one. */
    private static void waitForToast(final String text) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /**
     * Reads a top-level request field as a string, so a numeric PageIndex of 2 reads as "2". A
     * field missing from the request makes get return null, and the call then throws.
     */
    private static String data(JsonObject data, String key) {
        return data.get(key).getAsString();
    }

    private static int rows(RecyclerView list) {
        // One adapter item is not a record, so it is left out of the count.
        return list.getAdapter().getItemCount() - 1;
    }

    private static void waitForRows(final RecyclerView list, final int count) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == count;
            }
        });
        // Runs pending main-looper work so the rows are bound before the caller reads them.
        idle();
    }

    private static void layout(RecyclerView list) {
        // Falls back to 480 by 800 when the list has no size yet, so measuring still creates child
        // views.
        int width = list.getWidth() > 0 ? list.getWidth() : 480;
        int height = list.getHeight() > 0 ? list.getHeight() : 800;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Keeps the list's position and gives it the chosen size.
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
    }

    private static View item(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position without a view, so callers
        // lay the list out first.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Types into a field as a user does: the field has the focus while its text changes. */
    private static void type(EditText field, String text) {
        // The assertion fails the test if the field cannot take focus, so the text is never set on
        // an unfocused field.
        assertTrue(field.requestFocus());
        field.setText(text);
    }

    private static String rowText(RecyclerView list, int position) {
        // A 4000-pixel height gives every row in these short lists a view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return ((TextView) item(list, position, R.id.load_more_item_text)).getText().toString();
    }

    /**
     * Polls until the category list holds the expected count, for example 2 for a cabinet and 1
     * for a board card.
     */
    private static void waitForCategories(final ListView reasons, final int count) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reasons.getAdapter().getCount() == count;
            }
        });
    }

    /** The check box of a fault category as the list shows it. */
    private static View category(ListView reasons, int position) {
        // getChildAt counts attached views, so the position matches the list position only when
        // the first row is at the top, as after this layout of a short list.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        reasons.layout(0, 0, 480, 800);
        return reasons.getChildAt(position).findViewById(R.id.item_reportCheckbox);
    }

    /** Presses a row's button and picks the item of the popup menu it shows. */
    private static void menu(RecyclerView list, int position, int itemId) {
        // rowText is called for its layout, so the row at position has a holder whose button can
        // be pressed.
        rowText(list, position);
        clickMenuItem(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.load_more_item_btn), itemId);
    }
}
