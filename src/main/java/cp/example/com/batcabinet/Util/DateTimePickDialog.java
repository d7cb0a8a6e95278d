package cp.example.com.batcabinet.Util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import cp.example.com.batcabinet.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time picker dialog for the search time fields. The chosen time is written as
 * "yyyy年MM月dd日 HH时mm分ss秒", the format TransmitDataActivity.getTimeCompareSize parses.
 */
public class DateTimePickDialog implements DatePicker.OnDateChangedListener,
        TimePicker.OnTimeChangedListener {

    private static final String DATE_TIME_FORMAT = "yyyy年MM月dd日 HH时mm分ss秒";

    private Activity activity;
    /**
     * Start value. It is used when it parses in DATE_TIME_FORMAT; otherwise the picker starts
     * at the current time.
     */
    private String initDateTime;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private AlertDialog ad;
    private String dateTime;

    public DateTimePickDialog(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    private Calendar getInitCalendar() {
        Calendar calendar = Calendar.getInstance();
        if (initDateTime != null && !"".equals(initDateTime)) {
            try {
                Date date = new SimpleDateFormat(DATE_TIME_FORMAT).parse(initDateTime);
                calendar.setTime(date);
            } catch (ParseException e) {
                calendar = Calendar.getInstance();
            }
        }
        // The pickers have no seconds, so the chosen time is whole minutes.
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    /**
     * Shows the dialog. "设置" writes the chosen time into inputDate, "取消" leaves it as it was.
     */
    public AlertDialog dateTimePicKDialog(final EditText inputDate) {
        LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater()
                .inflate(R.layout.date_time_pick_dialog, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.date_time_pick_datepicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.date_time_pick_timepicker);

        Calendar calendar = getInitCalendar();
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(this);

        ad = new AlertDialog.Builder(activity)
                .setTitle(initDateTime)
                .setView(dateTimeLayout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        inputDate.setText(dateTime);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();

        onDateChanged(null, 0, 0, 0);
        return ad;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);
    }

    /**
     * Reads both pickers into dateTime and shows it as the dialog title.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        dateTime = new SimpleDateFormat(DATE_TIME_FORMAT).format(calendar.getTime());
        ad.setTitle(dateTime);
    }
}
