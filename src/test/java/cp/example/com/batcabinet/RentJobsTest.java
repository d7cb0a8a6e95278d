/*
 * Drives the rent and maintenance screens under Robolectric against the backend process that
 * StandIn runs. Each test calls StandIn.login with a JSON map from Action to scripted replies. It
 * reaches a screen through MainActivity's tab and button (open), or builds the screen directly. It
 * then taps, types or feeds scan results, waits on the main looper for a toast, dialog or text,
 * and checks the request Data that the server logged, read back with sent. The private helpers at
 * the end clear Robolectric's toast and dialog records after each wait, so every later wait needs
 * a newly shown one.
 */
package cp.example.com.batcabinet;

import static cp.example.com.batcabinet.StandIn.confirm;
import static cp.example.com.batcabinet.StandIn.json;
import static cp.example.com.batcabinet.StandIn.open;
import static cp.example.com.batcabinet.StandIn.sent;
import static cp.example.com.batcabinet.StandIn.text;
import static cp.example.com.batcabinet.StandIn.type;
import static cp.example.com.batcabinet.StandIn.waitForSentCount;
import static cp.example.com.batcabinet.StandIn.waitForText;
import static cp.example.com.batcabinet.StandIn.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cp.example.com.batcabinet.Activity.BatOwnerActivity;
import cp.example.com.batcabinet.Activity.EnableBatActivity;
import cp.example.com.batcabinet.Activity.EnableMatainceActivity;
import cp.example.com.batcabinet.Activity.ForceLockActivity;
import cp.example.com.batcabinet.Activity.LockBatActivity;
import cp.example.com.batcabinet.Activity.RentStopActivity;
import cp.example.com.batcabinet.Activity.ResetAccountActivity;
import cp.example.com.batcabinet.Activity.RetBatActivity;
import cp.example.com.batcabinet.Activity.SetUsebatTypeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Batteries received, the rent menu's battery and cabinet commands, rented batteries, the manual swap. */
@RunWith(RobolectricTestRunner.class)
public class RentJobsTest {
    /**
     * One rented-list row; the expected columns are TerminalId, site, member name, MobileId, then
     * BorrowDt with its fractional seconds dropped.
     */
    private static final String RENTED = "{'ZCSiteName':'站A','BorrowDt':'2024-05-01 08:30:00.123',"
            + "'MobileId':'13800000000','TerminalId':'B001','MemberName':'张三'}";
    /**
     * Second-page row, served only by the PageIndex 2 reply in rentedBatteriesPageForwardAndBack.
     */
    private static final String RENTED2 = "{'ZCSiteName':'站B','BorrowDt':'2024-05-02 09:00:00.000',"
            + "'MobileId':'13800000002','TerminalId':'B002','MemberName':'王五'}";

    /**
     * The server lists B1 before B2 but the screen must show B2 first, so it orders by StayDt,
     * newest first, and its time column drops the milliseconds.
     */
    @Test
    public void batteriesReceivedNewestFirst() throws Exception {
        StandIn.login(json("{'actions':{'GetOwedBattery':[{'reply':{'Res':1,'Data':[{'BatteryId':'B1','StayDt':'2024-05-01 08:00:00.123'},"
                + "{'BatteryId':'B2','StayDt':'2024-05-02 09:00:00.456'}]}}]}}"));
        BatOwnerActivity a = open(1, R.id.mataince_record_button, BatOwnerActivity.class);
        waitToast("搜索电池信息成功");
        // A RecyclerView creates no item views until it is measured and laid out, so it gets an
        // exact 480x800 pass; without it texts would collect nothing.
        View list = a.findViewById(R.id.ownerbat_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(Arrays.asList("B2", "2024-05-02 09:00:00", "B1", "2024-05-01 08:00:00"),
                texts(list, new ArrayList<String>()));
        // The token that login saved ("t1") must travel in the request Data.
        assertEquals("t1", sent("GetOwedBattery").get(0).get("Token").getAsString());
    }

    @Test
    public void disablesScannedBattery() throws Exception {
        // The reply's Msg becomes the toast, so the wait below proves that the server's text is
        // shown.
        StandIn.login(json("{'actions':{'ManaActiveBattery':[{'reply':{'Res':1,'Msg':'已停用'}}]}}"));
        EnableBatActivity a = open(2, R.id.scran_enablebat_button, EnableBatActivity.class);
        // The battery id B100 reaches the screen only through the simulated scan result, never by
        // typing.
        scan(a, R.id.bat_capture_btn, "B100");
        a.findViewById(R.id.radioButton_batDisable).performClick();
        a.findViewById(R.id.enable_bat_btn).performClick();
        waitToast("已停用");
        // assertSent wants exactly one such request, with Oper 0 for the "disable" radio choice.
        assertSent("ManaActiveBattery", "{'MobileId':'u1','Token':'t1','BatteryId':'B100','Oper':0}");
    }

    @Test
    public void unlocksBatteryOfScannedCabinet() throws Exception {
        // The reply has no Msg, so the success toast is the screen's own fixed text.
        StandIn.login(json("{'actions':{'AppUnlockBat':[{'reply':{'Res':1}}]}}"));
        LockBatActivity a = open(2, R.id.scran_lockbat_button, LockBatActivity.class);
        scan(a, R.id.lock_bat_capture_btn, "C200");
        type(a, R.id.edit_lock_bat_number, "3");
        a.findViewById(R.id.force_lock_bat_btn).performClick();
        waitToast("解锁成功");
        // The CabinetId comes from the scan, and the typed "3" goes out as the number 3, not a
        // string.
        assertSent("AppUnlockBat", "{'MobileId':'u1','Token':'t1','CabinetId':'C200','UnitNo':3}");
    }

    @Test
    public void forceOpensDoorAfterConfirm() throws Exception {
        StandIn.login(json("{'actions':{'AppUnlockUnit':[{'reply':{'Res':1}}]}}"));
        ForceLockActivity a = open(2, R.id.scran_lockcaptain_button, ForceLockActivity.class);
        scan(a, R.id.force_capture_btn, "C300");
        type(a, R.id.edit_captain_number, "5");
        a.findViewById(R.id.force_lock_btn).performClick();
        AlertDialog d = dialog();
        // The confirm dialog's message embeds the scanned cabinet id.
        assertEquals("你正在解锁----C300柜子", text(d, android.R.id.message));
        confirm(d);
        waitToast("解锁成功");
        assertSent("AppUnlockUnit", "{'MobileId':'u1','Token':'t1','CabinetId':'C300','UnitNo':5}");
    }

    @Test
    public void putsScannedCabinetUnderMaintenance() throws Exception {
        StandIn.login(json("{'actions':{'ActiveCabinet':[{'reply':{'Res':1,'Msg':'已设为维修'}}]}}"));
        EnableMatainceActivity a = open(2, R.id.scran_mataince_button, EnableMatainceActivity.class);
        scan(a, R.id.mataince_capture_btn, "C400");
        a.findViewById(R.id.radioButton_matainceDisable).performClick();
        a.findViewById(R.id.enable_mataince_btn).performClick();
        waitToast("已设为维修");
        // The maintenance "disable" radio choice sends Oper 0 on ActiveCabinet.
        assertSent("ActiveCabinet", "{'MobileId':'u1','Token':'t1','CabinetId':'C400','Oper':0}");
    }

    @Test
    public void commandScreensShowServerMessageOnFailure() throws Exception {
        // Every reply has Res 0, so each screen must show that reply's Msg as its toast.
        StandIn.login(json("{'actions':{'AppUnlockBat':[{'reply':{'Res':0,'Msg':'格子无电池'}}],'AppUnlockUnit':[{'reply':{'Res':0,'Msg':'柜子离线'}}],"
                + "'UnlockAccount':[{'reply':{'Res':0,'Msg':'用户无租赁'}}],'ManaGetUsrInfo':[{'reply':{'Res':0,'Msg':'用户不存在'}}]}}"));
        // Built directly with only a title extra, skipping MainActivity and any scan.
        LockBatActivity lock = Robolectric.buildActivity(LockBatActivity.class,
                new Intent().putExtra("title", "电池解锁")).setup().get();
        type(lock, R.id.edit_lock_bat_code, "C1");
        type(lock, R.id.edit_lock_bat_number, "1");
        lock.findViewById(R.id.force_lock_bat_btn).performClick();
        waitToast("格子无电池");
        ForceLockActivity door = Robolectric.buildActivity(ForceLockActivity.class,
                new Intent().putExtra("title", "强制解锁柜子")).setup().get();
        type(door, R.id.edit_captain_code, "C1");
        type(door, R.id.edit_captain_number, "1");
        door.findViewById(R.id.force_lock_btn).performClick();
        confirm(dialog());
        waitToast("柜子离线");
        ResetAccountActivity reset = Robolectric.buildActivity(ResetAccountActivity.class).setup().get();
        type(reset, R.id.edit_reset_phone, "13800000000");
        reset.findViewById(R.id.resetaccount_btn).performClick();
        confirm(dialog());
        waitToast("用户无租赁");
        // A failed reset keeps the screen open; the successful reset in
        // resetsRenterAccountAfterConfirm finishes it.
        assertFalse(reset.isFinishing());
        SetUsebatTypeActivity type = Robolectric.buildActivity(SetUsebatTypeActivity.class).setup().get();
        type.findViewById(R.id.radioButton_bat60).performClick();
        type.findViewById(R.id.use_phone_btn).performClick();
        waitToast("用户不存在");
        // The chosen battery type stays checked after a failed user lookup.
        assertTrue(((RadioButton) type.findViewById(R.id.radioButton_bat60)).isChecked());
    }

    @Test
    public void commandScreensSurviveBadNumbersUnreadableRepliesAndEmptyPicks() throws Exception {
        // A reply body that is plain text, not JSON, must still end in a toast rather than a
        // crash.
        StandIn.login(json("{'actions':{'AppUnlockBat':[{'reply':'Service Unavailable'}],"
                + "'FuzzySearchBatteryIds':[{'reply':{'Res':1,'Data':[]}}]}}"));
        LockBatActivity lock = Robolectric.buildActivity(LockBatActivity.class,
                new Intent().putExtra("title", "电池解锁")).setup().get();
        type(lock, R.id.edit_lock_bat_code, "C1");
        // 99999999999 is larger than an int can hold (2147483647), so the screen rejects the
        // number with 编号无效 and sends nothing, as the next assertion checks.
        type(lock, R.id.edit_lock_bat_number, "99999999999");
        lock.findViewById(R.id.force_lock_bat_btn).performClick();
        waitToast("编号无效");
        assertEquals(0, sent("AppUnlockBat").size());
        type(lock, R.id.edit_lock_bat_number, "3");
        lock.findViewById(R.id.force_lock_bat_btn).performClick();
        // With a valid number the request goes out, and the non-JSON reply yields the screen's own
        // failure toast.
        waitToast("解锁命令发送失败");
        RentStopActivity swap = swapScreen();
        type(swap, R.id.edit_return_code, "O0");
        swap.findViewById(R.id.return_search_btn).performClick();
        // An empty Data list still shows a pick dialog; confirming it leaves the typed prefix O0
        // untouched.
        confirm(dialog());
        assertEquals("O0", text(swap, R.id.edit_return_code));
    }

    @Test
    public void rentedBatteriesShowColumnsAndCallRenter() throws Exception {
        StandIn.login(json("{'actions':{'manarentings':[{'reply':{'Res':1,'Data':[" + RENTED + "]}}]}}"));
        final RetBatActivity a = open(2, R.id.retbat_button, RetBatActivity.class);
        // the panel stand-in: ScrollView > HorizontalScrollView > TableLayout of rows
        ViewGroup panel = (ViewGroup) a.findViewById(R.id.ret_bike_scrollable_panel);
        // Unwraps panel, first child, first child to reach the table whose rows are checked.
        final ViewGroup table = (ViewGroup) ((ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0)).getChildAt(0);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two rows: the header plus the single rented row.
                return table.getChildCount() == 2;
            }
        });
        assertEquals(Arrays.asList("B001", "站A", "张三", "13800000000", "2024-05-01 08:30:00"),
                texts(table.getChildAt(1), new ArrayList<String>()));
        JsonObject page = sent("manarentings").get(0);
        // The first request asks for page 1 with 20 rows per page.
        assertEquals(20, page.get("PageSize").getAsInt());
        assertEquals(1, page.get("PageIndex").getAsInt());
        ((ViewGroup) table.getChildAt(1)).getChildAt(3).performClick();
        AlertDialog d = dialog();
        assertEquals("13800000000", text(d, android.R.id.message));
        confirm(d);
        // Confirming starts an ACTION_CALL intent with a tel: URI of that number.
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());
    }

    @Test
    public void rentedBatteriesPageForwardAndBack() throws Exception {
        // PageIndex 2 gets the second-page row and PageIndex 3 an empty list; any other request
        // falls to the last entry, the first-page row.
        StandIn.login(json("{'actions':{'manarentings':[{'when':{'PageIndex':2},'reply':{'Res':1,'Data':[" + RENTED2 + "]}},"
                + "{'when':{'PageIndex':3},'reply':{'Res':1,'Data':[]}},{'reply':{'Res':1,'Data':[" + RENTED + "]}}]}}"));
        final RetBatActivity a = open(2, R.id.retbat_button, RetBatActivity.class);
        // the page label reads 1 from the start: wait for the first page's row
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(a.findViewById(R.id.ret_bike_scrollable_panel), new ArrayList<String>()).contains("张三");
            }
        });
        a.findViewById(R.id.ret_bike_nextstation_btn).performClick();
        waitForText(a, R.id.ret_bike_contentnumber_text, "2");
        a.findViewById(R.id.ret_bike_nextstation_btn).performClick();
        // The empty page 3 gives 没有更多的站点信息, and the label and rows stay on page 2.
        waitToast("没有更多的站点信息");
        waitForText(a, R.id.ret_bike_contentnumber_text, "2");
        assertTrue(texts(a.findViewById(R.id.ret_bike_scrollable_panel), new ArrayList<String>()).contains("王五"));
        a.findViewById(R.id.ret_bike_frontstation_btn).performClick();
        waitForText(a, R.id.ret_bike_contentnumber_text, "1");
        List<String> pages = new ArrayList<String>();
        for (JsonObject data : sent("manarentings")) {
            pages.add(data.get("PageIndex").getAsString());
        }
        // Page 3 is still requested even though the label never advances to it; going back from 2
        // requests page 1 again.
        assertEquals(Arrays.asList("1", "2", "3", "1"), pages);
        // serve rewrites the data file and clears the log of the running process, so the next tap
        // gets Res 0 and must toast that Msg.
        StandIn.serve(json("{'actions':{'manarentings':[{'reply':{'Res':0,'Msg':'令牌已过期'}}]}}"));
        a.findViewById(R.id.ret_bike_nextstation_btn).performClick();
        waitToast("令牌已过期");
    }

    @Test
    public void setsUserBatteryTypeAndBooster() throws Exception {
        // Voltage 2 must select radioButton_bat60 and DrawedBooster false must select
        // radioButton_unusemode.
        StandIn.login(json("{'actions':{'ManaGetUsrInfo':[{'reply':{'Res':1,'Msg':'查询成功','Data':{'MemberName':'张三','Voltage':2,'DrawedBooster':false}}}],"
                + "'ManaOperUsrVoltage':[{'reply':{'Res':1,'Msg':'修改成功'}}],'ManaOperUsrBooster':[{'reply':{'Res':1,'Msg':'修改成功'}}]}}"));
        SetUsebatTypeActivity a = open(2, R.id.set_usebattype_button, SetUsebatTypeActivity.class);
        type(a, R.id.edit_use_phone, "13900000001");
        a.findViewById(R.id.use_phone_btn).performClick();
        waitToast("查询成功");
        assertTrue(((RadioButton) a.findViewById(R.id.radioButton_bat60)).isChecked());
        assertTrue(((RadioButton) a.findViewById(R.id.radioButton_unusemode)).isChecked());
        a.findViewById(R.id.edit_battype_btn).performClick();
        // Both change replies carry the same Msg, so the toast alone cannot show that the booster
        // request was logged; waiting for its count can.
        waitForSentCount("ManaOperUsrBooster", 1);
        waitToast("修改成功");
        assertSent("ManaGetUsrInfo", "{'MobileId':'u1','Token':'t1','UserMobile':'13900000001'}");
        // One tap on edit_battype_btn sends both changes; here each carries Oper 2.
        assertSent("ManaOperUsrVoltage", "{'MobileId':'u1','Token':'t1','UserMobile':'13900000001','Oper':2}");
        assertSent("ManaOperUsrBooster", "{'MobileId':'u1','Token':'t1','UserMobile':'13900000001','Oper':2}");
    }

    @Test
    public void resetsRenterAccountAfterConfirm() throws Exception {
        StandIn.login(json("{'actions':{'UnlockAccount':[{'reply':{'Res':1}}]}}"));
        ResetAccountActivity a = open(2, R.id.reset_account_button, ResetAccountActivity.class);
        type(a, R.id.edit_reset_phone, "13800000000");
        a.findViewById(R.id.resetaccount_btn).performClick();
        AlertDialog d = dialog();
        // The confirm message embeds the typed phone number.
        assertEquals("你将要重置----13800000000用户的租赁状态", text(d, android.R.id.message));
        confirm(d);
        waitToast("操作成功");
        // Success toasts 操作成功 and finishes the screen.
        assertTrue(a.isFinishing());
        assertSent("UnlockAccount", "{'MobileId':'u1','Token':'t1','UserMobile':'13800000000'}");
    }

    @Test
    public void swapsRentedBattery() throws Exception {
        StandIn.login(json("{'actions':{'FuzzySearchBatteryIds':[{'reply':{'Res':1,'Data':['O001','O002']}}],"
                + "'ManaGetUsrInfo':[{'reply':{'Res':1,'Data':{'MemberName':'李四','Voltage':1,'DrawedBooster':true}}}],"
                + "'ManaChangeBattery':[{'reply':{'Res':1}}]}}"));
        RentStopActivity a = open(2, R.id.scran_changerent_button, RentStopActivity.class);
        scan(a, R.id.hire_capture_btn, "N001");
        // The scan result lands in edit_hire_code as the new battery id.
        assertEquals("N001", text(a, R.id.edit_hire_code));
        type(a, R.id.edit_return_code, "O0");
        // Fuzzy-searching by the typed prefix O0 shows the matching ids as a pick dialog.
        a.findViewById(R.id.return_search_btn).performClick();
        AlertDialog d = dialog();
        // Position 1 (0-based) picks O002, and confirming writes it into edit_return_code.
        d.getListView().performItemClick(null, 1, 1);
        confirm(d);
        assertEquals("O002", text(a, R.id.edit_return_code));
        type(a, R.id.edit_user_phone, "13800000000");
        a.findViewById(R.id.user_name_btn).performClick();
        // The user lookup shows MemberName in user_name_text.
        waitForText(a, R.id.user_name_text, "李四");
        a.findViewById(R.id.rent_stop_btn).performClick();
        waitToast("操作成功");
        assertTrue(a.isFinishing());
        assertSent("FuzzySearchBatteryIds", "{'MobileId':'u1','Token':'t1','SearchBatId':'O0'}");
        // The swap sends the picked old id, the scanned new id and the typed user phone.
        assertSent("ManaChangeBattery", "{'MobileId':'u1','Token':'t1','OldBatteryId':'O002','NewBatteryId':'N001',"
                + "'UserMobileId':'13800000000'}");
    }

    @Test
    public void dispatchesNewBatteryAfterConfirmOnMinusTwo() throws Exception {
        // Only a request with AppConfirmed false gets Res -2; the repeat with AppConfirmed true
        // falls to the Res 1 reply.
        StandIn.login(json("{'actions':{'ManaDeforceBattery':[{'when':{'AppConfirmed':false},'reply':{'Res':-2,'Msg':'电池已被租用'}},"
                + "{'reply':{'Res':1}}]}}"));
        RentStopActivity a = swapScreen();
        type(a, R.id.edit_hire_code, "N009");
        a.findViewById(R.id.hire_dispatch_btn).performClick();
        AlertDialog d = dialog();
        // The Res -2 Msg becomes the dialog title; confirming resends with AppConfirmed true.
        assertEquals("电池已被租用", text(d, R.id.alertTitle));
        confirm(d);
        d = dialog();
        assertEquals("电池调度成功", text(d, R.id.alertTitle));
        // The success dialog's message carries the battery code that was sent.
        assertEquals("电池二维码:N009", text(d, android.R.id.message));
        List<JsonObject> sent = sent("ManaDeforceBattery");
        assertEquals(parse("{'MobileId':'u1','Token':'t1','BatteryId':'N009','AppConfirmed':false}"), sent.get(0));
        assertEquals(parse("{'MobileId':'u1','Token':'t1','BatteryId':'N009','AppConfirmed':true}"), sent.get(1));
    }

    @Test
    public void bindsNewBatteryToUser() throws Exception {
        StandIn.login(json("{'actions':{'ManaBindBatteryToUser':[{'reply':{'Res':1}}]}}"));
        RentStopActivity a = swapScreen();
        type(a, R.id.edit_hire_code, "N010");
        type(a, R.id.edit_user_phone, "13800000001");
        a.findViewById(R.id.bind_battery_btn).performClick();
        waitToast("操作成功");
        assertTrue(a.isFinishing());
        // A bind request always goes out with AppConfirmed false here, with no confirm step.
        assertSent("ManaBindBatteryToUser", "{'MobileId':'u1','Token':'t1','AppConfirmed':false,'BatteryId':'N010',"
                + "'UserMobileId':'13800000001'}");
    }

    @Test
    public void swapScreenChecksFieldsAndShowsFailures() throws Exception {
        StandIn.login(json("{'actions':{'FuzzySearchBatteryIds':[{'reply':{'Res':0,'Msg':'x'}}],'ManaGetUsrInfo':[{'reply':{'Res':0,'Msg':'用户不存在'}}],"
                + "'ManaChangeBattery':[{'reply':{'Res':0,'Msg':'旧电池不在该用户名下'}}],'ManaDeforceBattery':[{'reply':{'Res':0,'Msg':'电池不存在'}}]}}"));
        RentStopActivity a = swapScreen();
        type(a, R.id.edit_hire_code, "N001");
        // The swap needs the old battery and user fields as well, so with only the new id filled
        // it toasts 数据不能为空 and sends nothing.
        a.findViewById(R.id.rent_stop_btn).performClick();
        waitToast("数据不能为空");
        a.findViewById(R.id.return_search_btn).performClick();
        // waitToast cleared the earlier toast, so this second wait needs a new 数据不能为空.
        waitToast("数据不能为空");
        // A 10-digit phone number is rejected with 手机号码错误 before any request.
        type(a, R.id.edit_user_phone, "1380000000");
        a.findViewById(R.id.user_name_btn).performClick();
        waitToast("手机号码错误");
        // sent(null) counts every logged request that has an Action; none has gone out yet.
        assertEquals(0, sent(null).size());
        a.findViewById(R.id.hire_search_btn).performClick();
        // The search reply is Res 0 with Msg 'x', yet the toast is the screen's fixed 没有找到相应的电池,
        // not that Msg.
        waitToast("没有找到相应的电池");
        type(a, R.id.edit_user_phone, "13800000000");
        a.findViewById(R.id.user_name_btn).performClick();
        waitToast("用户不存在");
        a.findViewById(R.id.rent_stop_btn).performClick();
        waitToast("旧电池不在该用户名下");
        // A failed swap toasts the server's Msg and leaves the screen open.
        assertFalse(a.isFinishing());
        a.findViewById(R.id.hire_dispatch_btn).performClick();
        AlertDialog d = dialog();
        // A dispatch failure uses a fixed title, with the server's Msg as the dialog message.
        assertEquals("电池调度失败", text(d, R.id.alertTitle));
        assertEquals("电池不存在", text(d, android.R.id.message));
    }

    /** Taps the scan button and answers as the scanner stand-in does: result 1, the code, the type echoed. */
    private static void scan(Activity a, int button, String code) {
        // The scan button must start the zxing CaptureActivity; the assertion below fails for any
        // other target.
        a.findViewById(button).performClick();
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.CaptureActivity", scan.getComponent().getClassName());
        // Delivers result code 1 with the code under "cordString", echoing the request's "type"
        // extra (0 when absent).
        shadowOf(a).receiveResult(scan, 1,
                new Intent().putExtra("cordString", code).putExtra("type", scan.getIntExtra("type", 0)));
    }

    /** The swap screen as RentFragment starts it. */
    private static RentStopActivity swapScreen() {
        return Robolectric.buildActivity(RentStopActivity.class, new Intent().putExtra("title", "更换租赁电池")).setup().get();
    }

    /**
     * Collects the text of every TextView (EditText and Button included) depth first, in child
     * order; returning the list lets the result be used directly in assertions and waits.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** Waits for the toast, then forgets the toasts so that the next wait needs a new one. */
    private static void waitToast(String text) throws Exception {
        waitForToast(text);
        // Without this reset, a repeated text such as the two 数据不能为空 waits would match the old
        // toast at once.
        ShadowToast.reset();
    }

    /** Waits for a dialog shown since the last call. */
    private static AlertDialog dialog() throws Exception {
        // The dialog must be showing, not merely created, before it is returned.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clearing the record makes the next call wait for a new dialog:
        // dispatchesNewBatteryAfterConfirmOnMinusTwo gets the success dialog rather than the first
        // one again.
        ShadowDialog.reset();
        return d;
    }

    private static void assertSent(String action, String data) throws Exception {
        // Wrapping the expected Data in a one-element list fails the test when the action was sent
        // zero times or more than once, or when any field differs or is extra.
        assertEquals(Arrays.asList(parse(data)), sent(action));
    }

    private static JsonObject parse(String text) {
        // Converts the single-quoted test text to JSON, so expected Data compares as JsonObjects
        // with sent results.
        return new JsonParser().parse(json(text)).getAsJsonObject();
    }
}
