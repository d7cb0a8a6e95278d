/*
 * Finds its four EditTexts in onCreate, gives each one a tap handler that opens a fresh
 * DateTimePickDialog, and exposes their texts through getters that the listener reads after a
 * button press. Because the fields are only set in onCreate, which runs on the first show(), the
 * getters work only after the dialog has been shown.
 */
package cp.example.com.batcabinet.Widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.DateTimePickDialog;

/**
 * Search dialog for the battery logs outside the cabinets: four time bounds, each picked with
 * DateTimePickDialog. "查询" calls onNegtiveClick and "取消" calls onPositiveClick; the dialog
 * itself only reads the fields, the listener decides what to do.
 */
public class StoreOutbatLogsDialog extends Dialog {

    /**
     * Kept as an Activity because DateTimePickDialog needs one to inflate its layout.
     */
    private Activity activity;

    private EditText mInStartTimeEdit;
    private EditText mInStopTimeEdit;
    private EditText mOutStartTimeEdit;
    private EditText mOutStopTimeEdit;

    /**
     * May stay unset. Both buttons then do nothing, and the dialog never dismisses itself, so
     * closing it is the listener's job.
     */
    private onClickBottomListener onClickBottomListener;

    public StoreOutbatLogsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public interface onClickBottomListener {
        /**
         * 点击取消按钮
         */
        void onPositiveClick();

        /**
         * 点击查询按钮
         */
        void onNegtiveClick();
    }

    public void setOnClickBottomListener(onClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.store_outbat_logs_dialog);

        mInStartTimeEdit = (EditText) findViewById(R.id.outbat_dialog_instart_edit);
        mInStopTimeEdit = (EditText) findViewById(R.id.outbat_dialog_instop_edit);
        mOutStartTimeEdit = (EditText) findViewById(R.id.outbat_dialog_outstart_edit);
        mOutStopTimeEdit = (EditText) findViewById(R.id.outbat_dialog_outstop_edit);

        setTimePick(mInStartTimeEdit);
        setTimePick(mInStopTimeEdit);
        setTimePick(mOutStartTimeEdit);
        setTimePick(mOutStopTimeEdit);

        ((Button) findViewById(R.id.outbat_dialog_search_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog passes no field values here; the listener calls the getters.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        ((Button) findViewById(R.id.outbat_dialog_cancel_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
    }

    /**
     * A tap on the field opens the picker, starting from the time already in it.
     */
    private void setTimePick(final EditText editText) {
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on every tap, so it starts from the field's current text.
                // Empty text or text in another format starts it at the current time.
                DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
                        activity, editText.getText().toString());
                // The picker writes into editText only when its "设置" button is pressed.
                dateTimePicKDialog.dateTimePicKDialog(editText);
            }
        });
    }

    /**
     * Returns "yyyy年MM月dd日 HH时mm分ss秒" text with seconds always 00, or an empty string if no time
     * was picked.
     */
    public String getInStartTimer() {
        return mInStartTimeEdit.getText().toString();
    }

    public String getInStopTimer() {
        return mInStopTimeEdit.getText().toString();
    }

    public String getOutStartTimer() {
        return mOutStartTimeEdit.getText().toString();
    }

    public String getOutStoptTimer() {
        return mOutStopTimeEdit.getText().toString();
    }
}
