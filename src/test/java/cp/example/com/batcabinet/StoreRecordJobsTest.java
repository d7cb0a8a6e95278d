/*
 * Tests five screens reached from MainActivity's menus, each against a script of actions and
 * replies given to StandIn. The screens are store dispatch, counts of batteries outside cabinets
 * per store, the paged store out-battery log, scanned stock in, out and dispatch, and rent records
 * by cabinet, battery or phone. open logs in, clicks the menu button and builds the screen it
 * starts. The other helpers drive dialogs, answer scanner requests and poll until some text shows.
 * Scripts are written with single quotes and passed through StandIn.json. The checks cover both
 * the text shown and the requests StandIn recorded.
 */
package cp.example.com.batcabinet;

import static cp.example.com.batcabinet.StandIn.clickMenuItem;
import static cp.example.com.batcabinet.StandIn.field;
import static cp.example.com.batcabinet.StandIn.idle;
import static cp.example.com.batcabinet.StandIn.json;
import static cp.example.com.batcabinet.StandIn.lastSent;
import static cp.example.com.batcabinet.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.client.android.CaptureActivity;

import cp.example.com.batcabinet.Activity.BatInforActivity;
import cp.example.com.batcabinet.Activity.DispathbatToStoreActivity;
import cp.example.com.batcabinet.Activity.InoutRecordActivity;
import cp.example.com.batcabinet.Activity.RentRecordActivity;
import cp.example.com.batcabinet.Activity.StoreOutbatCountActivity;
import cp.example.com.batcabinet.Activity.StoreOutbatLogsActivity;
import cp.example.com.batcabinet.Application.MaintenanceApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Store dispatch, out-of-cabinet batteries per store, the store out-battery log,
 * battery stock in/out/dispatch and the rent records, each opened from its menu in MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreRecordJobsTest {

    // ---- store dispatch ----

    private static final String STORES = "'SearchUsrGrps':["
            + "{'when':{'GrpName':'东'},'reply':{'Res':1,'Data':[{'GrpId':3,'GrpName':'东门店'},{'GrpId':7,'GrpName':'东二店'}]}},"
            + "{'when':{'GrpName':'满'},'reply':{'Res':1,'Data':[{'GrpId':9,'GrpName':'满店'}]}},"
            + "{'when':{'GrpName':'空'},'reply':{'Res':1,'Data':[]}},"
            + "{'reply':{'Res':-1,'Msg':'登录已过期'}}],"
            + "'GetWaitAcceptDispatchBatterys':[{'when':{'GrpId':'7'},'reply':{'Res':1,'Data':['W1']}},"
            + "{'when':{'GrpId':'9'},'reply':{'Res':1,'Data':['W1','W2','W3','W4','W5']}}],"
            + "'GetUGOutCabBatterys':[{'when':{'GrpId':'7'},'reply':{'Res':1,'Data':['O1']}}]";

    /**
     * Store 7, the second match for 东, has W1 waiting for acceptance and O1 out of its cabinets,
     * so its table has one row of each kind; the typed B9 is then dispatched to GrpId 7.
     */
    @Test
    public void assignsTypedBatteryToChosenStore() throws Exception {
        DispathbatToStoreActivity a = open("{'actions':{" + STORES
                + ",'DispatchBatteryToGrp':[{'when':{'GrpId':'7','BatteryId':'B9'},'reply':{'Res':1}}]}}",
                2, R.id.dispathbat_tostore_button, DispathbatToStoreActivity.class);
        chooseStore(a, "东", 1, 2);
        assertEquals("你选择的门店名称是：东二店", ShadowToast.getTextOfLatestToast());
        // texts lists every shown TextView, and buttons are TextViews, so each row adds its
        // battery id, its status and the labels of its two buttons, in row order.
        assertEquals("W1\n待签收\n撤销\n查看\nO1\n待回收\n回收\n查看\n", texts(a.findViewById(R.id.storebat_recyclerview)));

        a.findViewById(R.id.assign_bat_btn).performClick();
        type(dialog(), "B9");
        click(dialog(), "确定");
        // The confirm dialog names the battery before anything is sent.
        assertTrue(dialogText().contains("分派电池去门店\nB9"));
        click(dialog(), "确认");
        see(a, "分派成功");
        JsonObject assign = lastSent("DispatchBatteryToGrp");
        assertEquals(7, assign.get("GrpId").getAsInt());
        assertEquals("B9", assign.get("BatteryId").getAsString());
        // Six requests: choosing the store sends the search and the two list queries, the dispatch
        // is the fourth, and two more follow. The sixth is GetUGOutCabBatterys, a new query of the
        // store's list after the dispatch.
        requests(6);
        assertEquals("GetUGOutCabBatterys", new JsonParser().parse(StandIn.requests().get(5)).getAsJsonObject().get("Action").getAsString());
    }

    /**
     * Each refusal is checked through its message. The cases are: searching or assigning with no
     * store name, a search answered with Res -1, a search that finds no stores, and store 9, whose
     * five batteries waiting for acceptance block assigning, so DispatchBatteryToGrp is never
     * sent.
     */
    @Test
    public void storeDispatchRefusals() throws Exception {
        DispathbatToStoreActivity a = open("{'actions':{" + STORES + "}}",
                2, R.id.dispathbat_tostore_button, DispathbatToStoreActivity.class);
        a.findViewById(R.id.storenamesearch_img).performClick();
        see(a, "请输入搜索的站点名称");
        a.findViewById(R.id.assign_bat_btn).performClick();
        see(a, "请输入门店名称");
        // 西 matches no when clause, so the catch-all reply with Res -1 gives the message shown.
        searchStore(a, "西");
        see(a, "登录已过期");
        searchStore(a, "空");
        see(a, "没有搜索到门店");
        // 满 returns a single store at index 0, and its five waiting batteries, W1 to W5, make five
        // rows.
        chooseStore(a, "满", 0, 5);
        a.findViewById(R.id.assign_bat_btn).performClick();
        see(a, "该店已有5组未签收电池，需签收后调度");
        assertNull(lastSent("DispatchBatteryToGrp"));
    }

    /**
     * For B5 without app confirmation, ManaDeforceBattery answers Res -2, and the screen asks
     * whether to force the battery into dispatch; confirming sends AppConfirmed true and then the
     * dispatch. B6 matches only the catch-all Res 0 reply and ends in the dispatch failure dialog.
     */
    @Test
    public void forcedDispatchOfScannedBatteryAfterConfirm() throws Exception {
        DispathbatToStoreActivity a = open("{'actions':{" + STORES + ",'ManaDeforceBattery':["
                + "{'when':{'BatteryId':'B5','AppConfirmed':'false'},'reply':{'Res':-2,'Msg':'电池状态不符'}},"
                + "{'when':{'BatteryId':'B5','AppConfirmed':'true'},'reply':{'Res':1}},"
                + "{'reply':{'Res':0,'Msg':'电池不存在'}}],"
                + "'DispatchBatteryToGrp':[{'when':{'GrpId':'7','BatteryId':'B5'},'reply':{'Res':1}}]}}",
                2, R.id.dispathbat_tostore_button, DispathbatToStoreActivity.class);
        chooseStore(a, "东", 1, 2);
        a.findViewById(R.id.assign_bat_btn).performClick();
        click(dialog(), "扫码");
        // Type 9 is the code the assign dialog's scan button passes to the scanner; scan checks it
        // before answering B5.
        scan(a, 9, "B5");
        click(dialog(), "调度分派");
        see(a, "电池状态不符");
        assertTrue(dialogText().contains("是否强制改为调度状态"));
        // Nothing has been dispatched while the force question is still open.
        assertNull(lastSent("DispatchBatteryToGrp"));
        click(dialog(), "确定");
        see(a, "分派成功");
        assertTrue(lastSent("ManaDeforceBattery").get("AppConfirmed").getAsBoolean());
        assertEquals("B5", lastSent("DispatchBatteryToGrp").get("BatteryId").getAsString());

        a.findViewById(R.id.assign_bat_btn).performClick();
        type(dialog(), "B6");
        click(dialog(), "确定");
        click(dialog(), "调度分派");
        see(a, "电池不存在");
        assertTrue(dialogText().contains("电池调度失败"));
    }

    @Test
    public void fuzzyPickRevokeRecallAndDetailFromRows() throws Exception {
        // The fuzzy search for B returns B1 and B2, and picking index 1 puts B2 into the assign
        // dialog. The row buttons come next: revoking W1 succeeds, reclaiming O1 is refused, and
        // the detail button opens BatInforActivity for O1.
        DispathbatToStoreActivity a = open("{'actions':{" + STORES
                + ",'FuzzySearchBatteryIds':[{'when':{'SearchBatId':'B'},'reply':{'Res':1,'Data':['B1','B2']}}],"
                + "'RevokeBatteryFrmGrp':[{'when':{'GrpId':'7','BatteryId':'W1'},'reply':{'Res':1}}],"
                + "'ReclaimOutCabBatterys':[{'reply':{'Res':0,'Msg':'电池未脱手'}}]}}",
                2, R.id.dispathbat_tostore_button, DispathbatToStoreActivity.class);
        chooseStore(a, "东", 1, 2);
        a.findViewById(R.id.assign_bat_btn).performClick();
        type(dialog(), "B");
        click(dialog(), "搜寻");
        see(a, "B2");
        pick(dialog(), 1);
        click(dialog(), "确定");
        assertTrue(dialogText().contains("分派电池去门店\nB2"));
        click(dialog(), "取消");
        a.findViewById(R.id.assign_bat_btn).performClick();
        // X has no FuzzySearchBatteryIds entry, and the screen reports that no battery was found.
        type(dialog(), "X");
        click(dialog(), "搜寻");
        see(a, "没有找到相应的电池");

        final RecyclerView rows = (RecyclerView) a.findViewById(R.id.storebat_recyclerview);
        rows.getChildAt(0).findViewById(R.id.store_bat_action_btn).performClick();
        assertTrue(dialogText().contains("取消分派电池\nW1"));
        click(dialog(), "确认");
        see(a, "撤销成功");
        assertEquals("W1", lastSent("RevokeBatteryFrmGrp").get("BatteryId").getAsString());
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Eight requests: three to choose the store, the fuzzy searches for B and X, the
                // revoke, and two more. The script still returns W1 for store 7, so the table ends
                // with two rows again.
                return StandIn.requests().size() == 8 && rows.getAdapter().getItemCount() == 2;
            }
        });
        // Idling lets the RecyclerView lay out the reloaded rows before child 1 is clicked.
        idle();
        // Child 1 is the O1 row, the battery outside the cabinets, and its action button reclaims
        // it.
        rows.getChildAt(1).findViewById(R.id.store_bat_action_btn).performClick();
        assertTrue(dialogText().contains("回收门店电池\nO1"));
        click(dialog(), "确认");
        see(a, "电池未脱手");
        // The reclaim request carries the chosen store's id, 7.
        assertEquals(7, lastSent("ReclaimOutCabBatterys").get("GrpId").getAsInt());
        rows.getChildAt(1).findViewById(R.id.store_bat_look_btn).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(BatInforActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("O1", detail.getStringExtra("bat_qr"));
    }

    private static void searchStore(Activity a, String name) {
        ((EditText) a.findViewById(R.id.storename_edit)).setText(name);
        a.findViewById(R.id.storenamesearch_img).performClick();
    }

    /** Searches stores by name, picks the one at the index and waits for its rows of batteries. */
    private static void chooseStore(final DispathbatToStoreActivity a, String name, int index, final int rows) throws Exception {
        // Waits for the chooser dialog before picking from it.
        searchStore(a, name);
        see(a, "请选择门店");
        pick(dialog(), index);
        click(dialog(), "确定");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Both conditions are needed: the second list query having been sent does not yet
                // mean the adapter holds the expected number of rows.
                return lastSent("GetUGOutCabBatterys") != null
                        && ((RecyclerView) a.findViewById(R.id.storebat_recyclerview)).getAdapter().getItemCount() == rows;
            }
        });
        // Lets the rows be laid out, so callers can click their buttons through getChildAt.
        idle();
    }

    // ---- out-of-cabinet batteries per store ----

    @Test
    public void outOfCabinetCountsPerStore() throws Exception {
        // The stores come back in the order A with 3, a store with 0, and B with 5. The table
        // shows B 5 before A 3 and has no row for the store with 0.
        StoreOutbatCountActivity a = open("{'actions':{'SumUGOutCabBatterys':[{'reply':{'Res':1,'Data':["
                + "{'GrpName':'A店','Cnt':3},{'GrpName':'零店','Cnt':0},{'GrpName':'B店','Cnt':5}]}}]}}",
                1, R.id.store_outbatcount_button, StoreOutbatCountActivity.class);
        see(a, "A店");
        assertEquals("B店\n5\nA店\n3\n", texts(a.findViewById(R.id.store_outbatcount_recyclerview)));
        assertEquals("t1", lastSent("SumUGOutCabBatterys").get("Token").getAsString());

        // serve with a new script changes the replies for the refresh. Its Res 0 reply empties the
        // table and shows the failure toast.
        StandIn.serve(json("{'actions':{'SumUGOutCabBatterys':[{'reply':{'Res':0,'Msg':'x'}}]}}"));
        a.findViewById(R.id.title_refreshbutton).performClick();
        see(a, "查询店外电池失败");
        assertEquals("", texts(a.findViewById(R.id.store_outbatcount_recyclerview)));
    }

    // ---- store out-battery log ----

    @Test
    public void outBatteryLogFilteredAndPaged() throws Exception {
        // Page 1 filtered by store 东店 and battery B1 returns one record, and page 2 for 东店 returns
        // none. Anything else, such as store 南店, gets Res -1.
        StoreOutbatLogsActivity a = open("{'actions':{'GetPagerUGOutCabBatteryLogs':["
                + "{'when':{'GrpName':'东店','BatteryId':'B1','PageIndex':'1'},'reply':{'Res':1,'Data':[{'GrpName':'东店','BatteryId':'B1',"
                + "'AcceptDt':'2024-01-02T03:04:05.123','Accepter':'张三','FrmCataDesc':'调度'}]}},"
                + "{'when':{'GrpName':'东店','PageIndex':'2'},'reply':{'Res':1,'Data':[]}},"
                + "{'reply':{'Res':-1,'Msg':'门店不存在'}}]}}",
                1, R.id.store_outbatlogs_button, StoreOutbatLogsActivity.class);
        ((EditText) a.findViewById(R.id.edit_outbat_id_logs)).setText("B1");
        ((EditText) a.findViewById(R.id.store_name_logs_edit)).setText("东店");
        assertEquals("", ((Button) a.findViewById(R.id.title_setbutton)).getText().toString());
        a.findViewById(R.id.title_setbutton).performClick();
        Dialog filter = dialog();
        // Clicking the start-date field opens a picker whose 设置 button writes a date into it. The
        // date depends on the picker, so it is read back and compared with the value the request
        // sends.
        filter.findViewById(R.id.outbat_dialog_instart_edit).performClick();
        click(dialog(), "设置");
        String from = ((EditText) filter.findViewById(R.id.outbat_dialog_instart_edit)).getText().toString();
        assertFalse(from.isEmpty());
        filter.findViewById(R.id.outbat_dialog_search_btn).performClick();
        see(a, "张三");
        assertFalse(filter.isShowing());
        JsonObject query = lastSent("GetPagerUGOutCabBatteryLogs");
        assertEquals(from, query.get("AcceptBegDt").getAsString());
        // Only the accept start date was set, so BreakEndDt goes out empty; the page size is 30.
        assertEquals("", query.get("BreakEndDt").getAsString());
        assertEquals(30, query.get("PageSize").getAsInt());
        String table = texts(a.findViewById(R.id.outbatlogs_list_recyclerview));
        // The AcceptDt 2024-01-02T03:04:05.123 is shown without its .123, and the record's missing
        // fields appear as blank lines.
        assertTrue(table, table.contains("东店\nB1\n2024-01-02T03:04:05\n张三\n调度\n\n\n\n\n"));
        TextView page = (TextView) a.findViewById(R.id.page_number_outbatlogstext);
        assertEquals("1", page.getText().toString());

        // An empty page 2 shows the no-records toast and leaves the page number at 1, even though
        // PageIndex 2 was sent.
        a.findViewById(R.id.nextpage_outbatlogsbtn).performClick();
        see(a, "没有柜子开门记录");
        assertEquals(2, lastSent("GetPagerUGOutCabBatteryLogs").get("PageIndex").getAsInt());
        assertEquals("1", page.getText().toString());

        ((EditText) a.findViewById(R.id.store_name_logs_edit)).setText("南店");
        a.findViewById(R.id.nextpage_outbatlogsbtn).performClick();
        a.findViewById(R.id.title_setbutton).performClick();
        dialog().findViewById(R.id.outbat_dialog_search_btn).performClick();
        see(a, "门店不存在");
        // Three requests in all: pages 1 and 2, and one more from the next-page click and the
        // filter search together, which drew the Res -1 reply.
        assertEquals(3, StandIn.requests().size());
    }

    // ---- battery stock in, out and dispatch ----

    @Test
    public void maintainerStocksBatteryIn() throws Exception {
        InoutRecordActivity a = open("{'actions':{'ManaInboundBattery':[{'when':{'BatteryId':'B1'},'reply':{'Res':1}}]}}",
                1, R.id.mataince_outin_button, InoutRecordActivity.class);
        ((MaintenanceApplication) a.getApplication()).isWHMana = true;
        // isWHMana is set after the screen is built, and the outcome follows it, so the permission
        // is checked when the button is clicked.
        a.findViewById(R.id.in_record_btn).performClick();
        // Type 5 is the scanner code the stock-in button uses.
        scan(a, 5, "B1");
        see(a, "电池入库成功");
        assertTrue(shownText(a).contains("电池二维码:B1"));
        assertEquals(1, lastSent("ManaInboundBattery").get("AreaId").getAsInt());
        // A reply that comes after the screen is closed shows nothing on it.
        Dialog shown = ShadowDialog.getLatestDialog();
        // A second stock-in is started, and the screen is closed before its reply can arrive.
        a.findViewById(R.id.in_record_btn).performClick();
        scan(a, 5, "B1");
        a.findViewById(R.id.title_back_button).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return StandIn.requests().size() == 2;
            }
        });
        // The sleep gives the second reply time to come back. The latest dialog being the same
        // object shows that nothing new was opened for it.
        Thread.sleep(300);
        idle();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void stockOutNeedsPhoneAndMaintainerDispatchDoesNot() throws Exception {
        // Without isWHMana, stock in and stock out are refused without any request. Stock out
        // first needs a phone, scanned with type 17. With isWHMana set, ManaOutboundBattery
        // carries the phone as ToMobileId and its Res 0 message is shown. Dispatch with type 15
        // succeeds even without isWHMana.
        InoutRecordActivity a = open("{'actions':{'ManaOutboundBattery':[{'reply':{'Res':0,'Msg':'该手机号未注册'}}],"
                + "'ManaDispatchBattery':[{'when':{'BatteryId':'B3'},'reply':{'Res':1}}]}}",
                1, R.id.mataince_outin_button, InoutRecordActivity.class);
        MaintenanceApplication app = (MaintenanceApplication) a.getApplication();
        app.isWHMana = false;
        a.findViewById(R.id.in_record_btn).performClick();
        scan(a, 5, "B1");
        see(a, "无权限操作");
        // Clearing the toasts stops the first refusal from matching the second wait for the same
        // text.
        ShadowToast.reset();
        a.findViewById(R.id.out_record_btn).performClick();
        scan(a, 7, "B1");
        // Stock out stops at a prompt until a phone number is known.
        see(a, "请输入手机号码");
        a.findViewById(R.id.mataince_phone_btn).performClick();
        scan(a, 17, "13800000000");
        a.findViewById(R.id.out_record_btn).performClick();
        scan(a, 7, "B1");
        see(a, "无权限操作");
        // All three refusals above were decided on the device; StandIn has received nothing.
        assertTrue(StandIn.requests().isEmpty());

        app.isWHMana = true;
        a.findViewById(R.id.out_record_btn).performClick();
        scan(a, 7, "B1");
        see(a, "该手机号未注册");
        assertTrue(shownText(a).contains("电池出库失败"));
        assertEquals("13800000000", lastSent("ManaOutboundBattery").get("ToMobileId").getAsString());
        app.isWHMana = false;
        a.findViewById(R.id.mataince_btn).performClick();
        scan(a, 15, "B3");
        see(a, "电池调度成功");
    }

    // ---- rent records ----

    @Test
    public void rentRecordsOfScannedCabinetPageAndRefresh() throws Exception {
        // Pages 1 to 3 for cabinet C1 hold two records, one record, and none.
        RentRecordActivity a = open("{'actions':{'GetCabinetOperLogs':["
                + "{'when':{'CabinetId':'C1','PageIndex':'1'},'reply':{'Res':1,'Data':["
                + "{'MemberName':'张三','MobileId':'138','OperDt':'2024-01-02T03:04:05.1','CmdDesc':'租电池','RentBatteryId':'B1'},"
                + "{'MemberName':'李四','MobileId':'139','CmdDesc':'还电池','RevertBatteryId':'B2'}]}},"
                + "{'when':{'CabinetId':'C1','PageIndex':'2'},'reply':{'Res':1,'Data':[{'MemberName':'王五','OperDt':'2024-01-03T00:00:00'}]}},"
                + "{'when':{'CabinetId':'C1','PageIndex':'3'},'reply':{'Res':1,'Data':[]}}]}}",
                1, R.id.user_record_button, RentRecordActivity.class);
        // The cabinet-record item of the title bar's popup opens a dialog whose scan button starts
        // the scanner with type 21.
        menu(a, R.id.stationrent_record);
        click(dialog(), "扫码");
        scan(a, 21, "C1");
        see(a, "李四");
        String rows = texts(a.findViewById(R.id.rentrecordlist_view));
        // OperDt loses its .1 fraction when shown, and 李四's record has no OperDt, so it shows an
        // empty time.
        assertTrue(rows, rows.contains("姓名:张三  手机号:138  操作时间:2024-01-02T03:04:05  操作指令:租电池"));
        assertTrue(rows, rows.contains("姓名:李四  手机号:139  操作时间:  操作指令:还电池"));
        assertEquals("C1", ((TextView) a.findViewById(R.id.record_id_tv)).getText().toString());

        RecyclerView list = (RecyclerView) a.findViewById(R.id.rentrecordlist_view);
        // The list's first scroll listener is read from a private field and driven by hand. A
        // downward scroll of 5 followed by the idle state asks for the next page.
        RecyclerView.OnScrollListener more = ((List<RecyclerView.OnScrollListener>) field(list, "mScrollListeners")).get(0);
        more.onScrolled(list, 0, 5);
        more.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        see(a, "王五");
        assertEquals("2", lastSent("GetCabinetOperLogs").get("PageIndex").getAsString());
        // Page 2 replaces page 1's rows instead of being appended to them.
        assertFalse(texts(list).contains("李四"));
        // Past the last page, the last page's rows stay.
        more.onScrolled(list, 0, 5);
        more.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        see(a, "没有更多数据");
        assertEquals("3", lastSent("GetCabinetOperLogs").get("PageIndex").getAsString());
        assertTrue(texts(list).contains("王五"));

        ((SwipeRefreshLayout.OnRefreshListener) field(a.findViewById(R.id.rentrecord_refresh_layout), "mListener")).onRefresh();
        see(a, "李四");
        // The refresh asked again for page 1 of C1, which makes four requests: pages 1, 2 and 3,
        // then the refresh.
        JsonObject last = lastSent("GetCabinetOperLogs");
        assertEquals("1", last.get("PageIndex").getAsString());
        assertEquals("C1", last.get("CabinetId").getAsString());
        assertEquals(4, StandIn.requests().size());
    }

    @Test
    public void rentRecordsOfScannedBatteryWithOpenRentalAndOfPhone() throws Exception {
        // Battery B7 has one returned rental and one still open. Phone 138 also has one returned
        // rental and one open rental, and 137 is refused with Res -1.
        RentRecordActivity a = open("{'actions':{'GetTop20RentLogs':["
                + "{'when':{'BatteryId':'B7'},'reply':{'Res':1,'Data':["
                + "{'MemberName':'张三','MobileId':'138','RentDt':'2024-01-02T03:04:05.1','RentCabUnit':'C1-2','RevertDt':'2024-01-03T00:00:00','RevertCabUnit':'C2-1'},"
                + "{'MemberName':'李四','MobileId':'139','RentDt':'2024-02-01T08:00:00','RentCabUnit':'C3-4'}]}},"
                + "{'when':{'UserMobile':'138'},'reply':{'Res':1,'Data':[{'BatteryId':'B1','RentDt':'2024-01-02T03:04:05','RevertDt':'2024-01-03T00:00:00'},"
                + "{'BatteryId':'B8','RentDt':'2024-02-01T08:00:00','RentCabUnit':'C3-4'}]}},"
                + "{'when':{'UserMobile':'137'},'reply':{'Res':-1,'Msg':'没有该用户'}}]}}",
                1, R.id.user_record_button, RentRecordActivity.class);
        menu(a, R.id.batrent_record);
        click(dialog(), "扫码");
        scan(a, 22, "B7");
        see(a, "李四");
        String rows = texts(a.findViewById(R.id.rentrecordlist_view));
        assertTrue(rows, rows.contains("姓名:张三 手机号:138  租时间:2024-01-02T03:04:05  租柜子:C1-2"));
        assertTrue(rows, rows.contains("还时间:2024-01-03T00:00:00   还柜子C2-1"));
        assertTrue(rows, rows.contains("姓名:李四 手机号:139  租时间:2024-02-01T08:00:00  租柜子:C3-4"));
        // 李四's open rental has no RevertDt or RevertCabUnit, so its return time and cabinet show
        // empty.
        assertTrue(rows, rows.contains("还时间:   还柜子  维护人:"));

        ((SwipeRefreshLayout.OnRefreshListener) field(a.findViewById(R.id.rentrecord_refresh_layout), "mListener")).onRefresh();
        // The refresh repeats the battery query, so there are two requests and the last one is for
        // B7.
        requests(2);
        assertEquals("B7", lastSent("GetTop20RentLogs").get("BatteryId").getAsString());

        menu(a, R.id.phonerent_record);
        click(dialog(), "确定");
        // Confirming the phone dialog with nothing typed gives this refusal.
        see(a, "手机不能为空");
        menu(a, R.id.phonerent_record);
        type(dialog(), "138");
        click(dialog(), "确定");
        see(a, "租电池ID:B8");
        rows = texts(a.findViewById(R.id.rentrecordlist_view));
        assertTrue(rows, rows.contains("租电池ID:B1  租时间:2024-01-02T03:04:05"));
        assertTrue(rows, rows.contains("租电池ID:B8  租时间:2024-02-01T08:00:00  租柜子:C3-4  维护人:"));
        assertTrue(rows, rows.contains("还时间:   还柜子  维护人:"));
        menu(a, R.id.phonerent_record);
        type(dialog(), "137");
        click(dialog(), "确定");
        see(a, "没有该用户");
        assertEquals("137", lastSent("GetTop20RentLogs").get("UserMobile").getAsString());
    }

    // ---- helpers ----

    /** Logs in against the data, opens the tab of MainActivity and the screen that its button starts. */
    private static <T extends Activity> T open(String data, int tab, int button, Class<T> screen) throws Exception {
        // Logs in with the script, selects the tab and idles so its buttons exist, then clicks the
        // button and checks the intent it started. serve is given the same script again after
        // MainActivity has started and before the screen is built.
        StandIn.login(json(data));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.main_navigation_bar)).selectTab(tab);
        idle();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        StandIn.serve(json(data));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Picks an item of the support PopupMenu that the title bar's set button shows. */
    private static void menu(Activity a, int item) {
        clickMenuItem(a.findViewById(R.id.title_setbutton), item);
    }

    /**
     * Collects the tree in preorder, each parent before its children, so find returns the first
     * match in that order and texts follows the same order.
     */
    private static List<View> views(View view, List<View> out) {
        out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The first view of the type in the tree, with the text if one is given. */
    private static View find(View root, Class<?> type, String text) {
        for (View v : views(root, new ArrayList<View>())) {
            // The cast to TextView only happens when a text is given, so in that case the type has
            // to be TextView or a subclass such as Button.
            if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
                return v;
            }
        }
        return null;
    }

    /** The texts shown in a view tree, one a line. */
    private static String texts(View root) {
        // Running pending main-looper work first makes the texts include replies that have already
        // been posted.
        idle();
        StringBuilder out = new StringBuilder();
        for (View v : views(root, new ArrayList<View>())) {
            // isShown needs the view and all of its ancestors to be visible, so hidden rows and
            // labels are left out.
            if (v instanceof TextView && v.isShown()) {
                out.append(((TextView) v).getText()).append('\n');
            }
        }
        return out.toString();
    }

    private static Dialog dialog() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails the test unless the latest dialog is still showing; a dismissed dialog counts as
        // no dialog.
        assertTrue(d != null && d.isShowing());
        return d;
    }

    private static String dialogText() {
        return texts(dialog().getWindow().getDecorView());
    }

    private static void click(Dialog d, String label) {
        // The label has to equal the button's whole text; if no button matches, find returns null
        // and the test fails with a NullPointerException.
        find(d.getWindow().getDecorView(), Button.class, label).performClick();
        idle();
    }

    private static void pick(Dialog d, int index) {
        ListView list = ((AlertDialog) d).getListView();
        // Passes the row's index as both position and id, as a tap on that row would.
        list.performItemClick(list.getChildAt(index), index, index);
        idle();
    }

    /** Answers the scanner that the screen started with the code, as the scanner stand-in does. */
    private static void scan(Activity a, int type, String code) {
        // The result goes to the intent the screen started last, which must be CaptureActivity
        // with the expected type extra. Result code 1 carries the code under cordString and
        // repeats the type.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(type, started.getIntExtra("type", 0));
        shadowOf(a).receiveResult(started, 1, new Intent().putExtra("cordString", code).putExtra("type", type));
    }

    /** Waits until the text is in the latest toast, the latest showing dialog or the screen. */
    private static void see(final Activity a, final String text) throws Exception {
        // Polls through StandIn.waitFor until the text is found in shownText.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownText(a).contains(text);
            }
        });
    }

    private static String shownText(Activity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest toast's text comes first, then the latest dialog's texts only while it is
        // showing, then the screen's. A toast left from an earlier step can still match, which is
        // why one test clears the toasts.
        return ShadowToast.getTextOfLatestToast() + "\n" + (d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "")
                + texts(a.getWindow().getDecorView());
    }

    private static void requests(final int count) throws Exception {
        // Succeeds only when the count is exactly equal, not when it is at least the given number.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return StandIn.requests().size() == count;
            }
        });
    }
}
