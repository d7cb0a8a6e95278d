/*
 * Robolectric tests for two screens: the cabinet in/out log and the uplink log. Server replies are
 * scripted with CabinetJobsTest.data and StandIn.login or StandIn.serve, and each script entry
 * pairs request fields such as PageIndex with a reply. Each test sets a code, a time range and a
 * filter, then checks the request fields with assertSent and reads the rows that come back. It
 * then pages forward onto an empty page, where the page number and rows stay unchanged. Finally it
 * gets a Res 0 reply, whose Msg must appear as a toast.
 */
package cp.example.com.batcabinet;

import static cp.example.com.batcabinet.CabinetJobsTest.assertSent;
import static cp.example.com.batcabinet.CabinetJobsTest.cell;
import static cp.example.com.batcabinet.CabinetJobsTest.data;
import static cp.example.com.batcabinet.CabinetJobsTest.dialog;
import static cp.example.com.batcabinet.CabinetJobsTest.follow;
import static cp.example.com.batcabinet.CabinetJobsTest.fromMenu;
import static cp.example.com.batcabinet.CabinetJobsTest.fromRow;
import static cp.example.com.batcabinet.CabinetJobsTest.idle;
import static cp.example.com.batcabinet.CabinetJobsTest.rows;
import static cp.example.com.batcabinet.StandIn.text;
import static cp.example.com.batcabinet.StandIn.waitForToast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import cp.example.com.batcabinet.Activity.CabinetLogsActivity;
import cp.example.com.batcabinet.Activity.TransmitDataActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cabinet in/out log and the uplink log, with time ranges, filters and pages. */
@RunWith(RobolectricTestRunner.class)
public class CabinetLogJobsTest {

    /** Opens the time picker with the button and sets the day and time (month counted from 0). */
    static void pickTime(Activity activity, int button, int month, int day, int hour, int minute) {
        // dialog() fetches the date-time dialog this click shows, so its pickers can be set
        // directly instead of by touch.
        activity.findViewById(button).performClick();
        AlertDialog picker = dialog();
        ((DatePicker) picker.findViewById(R.id.date_time_pick_datepicker)).updateDate(2024, month, day);
        TimePicker time = (TimePicker) picker.findViewById(R.id.date_time_pick_timepicker);
        time.setHour(hour);
        time.setMinute(minute);
        // The positive button commits the choice, and idle() runs the main looper so the time
        // field holds the new text before the caller asserts on it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Polls through StandIn.waitFor until the panel's row count matches. Two returned records give
     * a count of 3, and cell rows 1 and 2 hold them, so row 0 is not a record.
     */
    static void waitRows(final View panel, final int count) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(panel) == count;
            }
        });
    }

    @Test
    public void inOutLogSearchesCabinetTimeRangeAndFiltersThenPages() throws Exception {
        // Page 2 gets an empty Data list, page 1 gets two records, and any other request gets the
        // Res 0 refusal.
        StandIn.login(data("GetManaCabOperLogs", "{'when':{'PageIndex':'2'},'reply':{'Res':1,'Msg':'','Data':[]}},"
                + "{'when':{'PageIndex':'1'},'reply':{'Res':1,'Msg':'','Data':[{'CabinetId':'CAB00001','UnitNo':3,"
                + "'IOCataDesc':'放入','OccurDt':'2024-01-02T09:00:00.5','BatteryId':'BT000123','SiteName':'东站',"
                + "'DoorClosed':true,'CmdDesc':'归还','MemberName':'张三','MobileId':'13800000000'},"
                + "{'CabinetId':'CAB00001','UnitNo':4,'IOCataDesc':'取出','OccurDt':'2024-01-02T08:00:00',"
                + "'SiteName':'东站','ManaName':'李四'}]}},{'reply':{'Res':0,'Msg':'查询过于频繁'}}"));
        CabinetLogsActivity logs = follow(fromMenu(R.id.cabinet_logs_button), CabinetLogsActivity.class);
        EditText qr = (EditText) logs.findViewById(R.id.edit_cabinet_id_logs);
        // A code one character short of the served one; the test expects the search to stop at the
        // QR-code prompt.
        qr.setText("CAB0001");
        // The search button shows its image's word only.
        assertEquals("", text(logs, R.id.title_setbutton));
        logs.findViewById(R.id.title_setbutton).performClick();
        waitForToast("请输入二维码");
        qr.setText("CAB00001");
        pickTime(logs, R.id.starttimelogs_btn, 0, 2, 8, 30);
        assertEquals("2024年01月02日 08时30分00秒", text(logs, R.id.edit_starttimelogs));

        // With an accepted code, the search button opens a filter dialog rather than sending at
        // once.
        logs.findViewById(R.id.title_setbutton).performClick();
        AlertDialog filter = dialog();
        ((EditText) filter.findViewById(R.id.search_batid_editText)).setText("BT000123");
        ((EditText) filter.findViewById(R.id.search_phone_editText)).setText("13800000000");
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View panel = logs.findViewById(R.id.batinoutlist_recyclerview);
        waitRows(panel, 3);
        // The start time is sent exactly as the field shows it, the unset end time is sent empty,
        // and the untyped rider name is sent empty; page size is 30 and this is page 1.
        assertSent("GetManaCabOperLogs", "'BegDt':'2024年01月02日 08时30分00秒','EndDt':'','CabinetId':'CAB00001',"
                + "'PageSize':30", "'BatteryId':'BT000123','RiderMobile':'13800000000','RiderName':'','PageIndex':1");
        // The fractional second in OccurDt is dropped from the cell.
        assertEquals("2024-01-02T09:00:00", cell(panel, 1, 0).getText().toString());
        assertEquals("3", cell(panel, 1, 1).getText().toString());
        assertEquals("放入", cell(panel, 1, 3).getText().toString());
        // Column 6 shows DoorClosed true as a single character.
        assertEquals("关", cell(panel, 1, 6).getText().toString());
        // The second record has no MemberName, so column 7 shows its ManaName instead.
        assertEquals("李四", cell(panel, 2, 7).getText().toString());
        assertEquals("东站", text(logs, R.id.station_name_logs_edit));

        // Page 2 has no data, so the page label stays at 1 and the three rows are kept.
        logs.findViewById(R.id.nextpage_logsbtn).performClick();
        waitForToast("没有柜子开门记录");
        assertSent("GetManaCabOperLogs", "'PageIndex':2");
        assertEquals("1", text(logs, R.id.page_number_logstext));
        assertEquals(3, rows(panel));

        // serve replaces the script, so the previous-page button now gets a Res 0 reply, and its
        // Msg is what must be shown.
        StandIn.serve(data("GetManaCabOperLogs", "{'Res':0,'Msg':'查询过于频繁'}"));
        logs.findViewById(R.id.frontpage_logsbtn).performClick();
        waitForToast("查询过于频繁");
    }

    @Test
    public void uplinkLogFiltersByTimeAndCommandThenPages() throws Exception {
        // Only a page-1 request with Command 83 gets records; others fall through to the refusal.
        // SearchSites fills the station list used by fromRow.
        StandIn.login(data("ManaGetUplinklogsByQrcode", "{'when':{'PageIndex':'2'},'reply':{'Res':1,'Msg':'','Data':[]}},"
                + "{'when':{'PageIndex':'1','Command':'83'},'reply':{'Res':1,'Msg':'','Data':["
                + "{'ReceiveDt':'2024-01-03 10:00:00.123','Cmd':83,'CmdContent':'AA55'},"
                + "{'ReceiveDt':'2024-01-03 10:01:00','Cmd':29,'CmdContent':'BB66'}]}},{'reply':{'Res':0,'Msg':'设备不存在'}}",
                "SearchSites", CabinetJobsTest.SITES));
        // The uplink screen opened from station row 1 already holds that row's code, since the
        // request carries CAB00001 without typing.
        TransmitDataActivity uplink = fromRow(1, R.id.stationaction_infor, TransmitDataActivity.class);
        // Only the end time is set, so BegTime is sent empty.
        pickTime(uplink, R.id.stoptime_btn, 0, 3, 23, 59);
        ((Spinner) uplink.findViewById(R.id.order_spinner)).setSelection(29);
        idle();
        assertEquals("", text(uplink, R.id.title_setbutton));
        uplink.findViewById(R.id.title_setbutton).performClick();
        waitForToast("搜索上行与应答成功");
        assertSent("ManaGetUplinklogsByQrcode", "'QRCode':'CAB00001','BegTime':'','EndTime':'2024年01月03日 23时59分00秒',"
                + "'PageSize':30,'PageIndex':1,'Command':83,'TermType':1");
        RecyclerView list = (RecyclerView) uplink.findViewById(R.id.orderlist_recyclerview);
        // Lets the list bind and lay out rows before findViewByPosition, which returns null for
        // positions without a view.
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        // The milliseconds in ReceiveDt are trimmed from the shown time.
        assertEquals("2024-01-03 10:00:00", text(first, R.id.receive_time));
        assertEquals("电池心跳", text(first, R.id.order_type));
        // Scrolling makes sure position 1 has a view before it is read.
        list.scrollToPosition(1);
        idle();
        assertEquals("中控电量", text(list.getLayoutManager().findViewByPosition(1), R.id.order_type));

        // The empty page 2 leaves the page label at 1 and the two items in place.
        uplink.findViewById(R.id.nextpage_btn).performClick();
        waitForToast("没有更多的数据");
        assertEquals("1", text(uplink, R.id.page_number_text));
        assertEquals(2, list.getAdapter().getItemCount());

        ((Spinner) uplink.findViewById(R.id.order_spinner)).setSelection(0);
        idle();
        uplink.findViewById(R.id.title_setbutton).performClick();
        waitForToast("设备不存在");
        assertSent("ManaGetUplinklogsByQrcode", "'Command':0");

        ((EditText) uplink.findViewById(R.id.edit_machineid)).setText("");
        uplink.findViewById(R.id.title_setbutton).performClick();
        waitForToast("请输入二维码");
    }
}
