/*
 * Shows maintenance staff a scrollable table of batteries and sends server commands for a chosen
 * battery. Each search (exact code, partial code, cabinet, renter phone, fault list or recall
 * lists) posts a JSON envelope holding an Action name plus the app's MobileId and Token. On the UI
 * thread it then refills the parallel lists qrList and batDataList and calls assembleData to
 * rebuild the ScrollablePanel adapter. Tapping a code in the table opens a menu that either starts
 * another screen or confirms a command. Row position minus one indexes both lists, so they must
 * always have the same length and order.
 */
package cp.example.com.batcabinet.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;
import com.kelin.scrollablepanel.library.ScrollablePanel;

import cp.example.com.batcabinet.Adapter.BatControlViewPageAdapter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.BatContentData;
import cp.example.com.batcabinet.Data.BatData;
import cp.example.com.batcabinet.Data.BatErrorData;
import cp.example.com.batcabinet.Data.BatInfoData;
import cp.example.com.batcabinet.Data.BatQrData;
import cp.example.com.batcabinet.Data.BatResponseData;
import cp.example.com.batcabinet.Data.BatResponseDimData;
import cp.example.com.batcabinet.Data.BatStation;
import cp.example.com.batcabinet.Data.BatcordSearchData;
import cp.example.com.batcabinet.Data.CabinetResponse;
import cp.example.com.batcabinet.Data.ServerAnswer;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.ServerReply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every network callback in this class changes its fields only inside runOnUiThread, and the
 * delayed refreshes use a Handler created on the main thread. So the table lists are only read and
 * written from the main thread, and assembleData never races with a response being applied.
 */
public class BatControlActivity extends AppCompatActivity{
    /**
     * Assigned in onCreate before initData runs. assembleData re-attaches the adapter to this
     * panel on every call, so the panel must exist before the first table rebuild.
     */
    private ScrollablePanel scrollablePanel;
    private MaintenanceApplication mAppInstance;
    /**
     * One adapter instance for the life of the activity. assembleData replaces its code column,
     * header row and content matrix, then sets it on the panel again so the new lists are drawn.
     */
    final BatControlViewPageAdapter scrollablePanelAdapter = new BatControlViewPageAdapter();
    /**
     * Labels looked up by using the server's rent status directly as the index; index 0 is an
     * empty string. For example, rent status 6 with recall status 1 becomes "已租" followed by
     * "(正常)", giving "已租(正常)" as the first cell of the row.
     */
    String[] BAT_STATE = {"","注册","备用","出库","调度","待租","已租","疑似出租","飞了"};
    /**
     * Header labels for the six content columns. Their order must match the six cells assembleData
     * appends for each battery: state, station-and-unit or holder name, communication status,
     * voltage, capacity and fault flag.
     */
    String[] BAT_INFO_NAME = {"租用状态","当前站点/用户","通信状态","当前电压","剩余容量","故障"};
    /**
     * Battery codes shown in the left column of the table. Entry i belongs to the same battery as
     * batDataList entry i. The row menu reads both lists with position - 1, so every search fills
     * them together.
     */
    private List<String> qrList = new ArrayList<String>();
    /**
     * Header row text, filled by initData from BAT_INFO_NAME. clearData and every search leave it
     * alone, so the column titles stay visible even when no battery rows remain.
     */
    private List<String> inforList = new ArrayList<String>();
    /**
     * Per-battery details behind each table row, in the same order as qrList. assembleData turns
     * each entry into six display cells, and the row menu reads station name and coordinates from
     * it.
     */
    private List<BatData> batDataList = new ArrayList<BatData>();
    /**
     * Stations offered by showSelectStationDialog, which reads each entry's name for the list and
     * its code for the cabinet lookup.
     */
    private List<BatStation> stationList = new ArrayList<BatStation>();

    /**
     * Index into stationList chosen in the station picker. -1 means the user confirmed without
     * tapping an item.
     */
    private int selectStationQr = -1;
    /**
     * Set to an empty string when the 搜寻 button starts a partial-code search for candidate battery
     * codes.
     */
    private String searchQR;
    /**
     * Sent as PageIndex by getFaultBat. It starts at 1 and is set back to 1 whenever a non-empty
     * code search is confirmed in showSearchBatDialog.
     */
    private int pageNukmber = 1;
    /**
     * Sent as PageSize with the fault-battery query. It is the only request in this class that
     * carries paging values.
     */
    private int ORDER_PAGE_SIZE = 100;
    /**
     * Index of the code picked in SelectQrDialog. It is reset to 0 each time the dialog is shown
     * so that it matches the item checked by default.
     */
    private int choice = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏，放在setContentView前面
        setContentView(R.layout.activity_bat_control);
        // The application object supplies the server URL, userID and token read by every request
        // built in this class.
        mAppInstance = (MaintenanceApplication) getApplication();
        String strqr = getIntent().getStringExtra("bat_qr");
        TextView mTitleTextView = findViewById( R.id.title_name);
        mTitleTextView.setText("电池管理");
        Button mBackButton = (Button) findViewById(R.id.title_back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button mSetButton = findViewById( R.id.title_setbutton);

        // Each settings-menu item shows a short toast naming the action, then opens a search
        // dialog, starts a list query or clears the table. Query results replace the table's rows
        // only when the server response arrives.
        mSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(BatControlActivity.this, v);
                popup.getMenuInflater().inflate(R.menu.batcontrol_popupmeun, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem setitem) {
                        switch (setitem.getItemId()) {
                            case R.id.batcontrol_batsearch:
                                Toast.makeText(BatControlActivity.this, "按电池二维码搜索", Toast.LENGTH_SHORT).show();
                                // Opens the code dialog, which offers an exact or partial lookup,
                                // a candidate list or a scan.
                                showSearchBatDialog();
                                break;
                            case R.id.batcontrol_stationsearch:
                                Toast.makeText(BatControlActivity.this, "按柜子二维码搜索", Toast.LENGTH_SHORT).show();
                                showSearchCabinetDialog();
                                break;
                            case R.id.batcontrol_phonesearch:
                                Toast.makeText(BatControlActivity.this, "按手机号搜索", Toast.LENGTH_SHORT).show();
                                showRentNumberDialog();
                                break;
                            case R.id.batcontrol_faulatsearch:
                                Toast.makeText(BatControlActivity.this, "查询故障电池", Toast.LENGTH_SHORT)
                                        .show();
                                // Uses the current pageNukmber and ORDER_PAGE_SIZE, so it asks for
                                // one page of at most 100 entries starting at the stored page
                                // index.
                                getFaultBat();
                                break;
                            case R.id.batcontrol_recallingsearch:
                                Toast.makeText(BatControlActivity.this, "查询待召回电池", Toast.LENGTH_SHORT)
                                        .show();
                                getRecallingBat();
                                break;
                            case R.id.batcontrol_recalledsearch:
                                Toast.makeText(BatControlActivity.this, "查询已召回电池", Toast.LENGTH_SHORT)
                                        .show();
                                getRecalledBat();
                                break;
                            case R.id.batcontrol_del:
                                Toast.makeText(BatControlActivity.this, "清除屏幕数据", Toast.LENGTH_SHORT)
                                        .show();
                                // Empties the code and detail lists but keeps the header row, then
                                // redraws an empty table.
                                clearData();
                                break;

                        }
                        // Returning true marks the menu click as handled whichever item was
                        // chosen, including ids not matched by the switch.
                        return true;
                    }
                });
                popup.show();
            }

        });

        scrollablePanel = (ScrollablePanel) findViewById(R.id.scrollable_panel);
        scrollablePanel.setPanelAdapter(scrollablePanelAdapter);

        // The adapter reports a position one higher than the list index, so position 1 maps to
        // qrList and batDataList index 0. position is final so the nested menu listener can read
        // it when an item is picked.
        scrollablePanelAdapter.setOnControlQrViewItemClick(new BatControlViewPageAdapter.ControlQrViewItemClick() {
            @Override
            public void onControlQrViewItemClick(View view, final int position) {
                PopupMenu popup = new PopupMenu(BatControlActivity.this, view);
                popup.getMenuInflater().inflate(R.menu.bataction_popupmeun, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem setitem) {
                        switch (setitem.getItemId()) {
                            case R.id.bataction_info:
                                // Index position - 1 follows the one-row offset described for the
                                // row callback. The same offset is used by every case below.
                                String newqr = qrList.get(position - 1);
                                Toast.makeText(BatControlActivity.this, "查看电池信息"+newqr, Toast.LENGTH_SHORT).show();
                                // Passes the code under the same "bat_qr" key that this activity
                                // reads in onCreate.
                                Intent intent = new Intent(BatControlActivity.this,BatInforActivity.class);
                                intent.putExtra("bat_qr", newqr);
                                startActivity(intent);
                                break;
                            case R.id.bataction_use:
                                Toast.makeText(BatControlActivity.this, "电池使能/禁用"+qrList.get(position - 1), Toast.LENGTH_SHORT).show();
                                // Each command case first opens a confirmation dialog. The server
                                // request is only sent when the dialog's confirm button is
                                // pressed.
                                showBatEnableDialog(qrList.get(position - 1));
                                break;
                            case R.id.bataction_buz:
                                Toast.makeText(BatControlActivity.this, "电池蜂鸣器叫"+qrList.get(position - 1), Toast.LENGTH_SHORT).show();
                                showBatBuzDialog(qrList.get(position - 1));
                                break;
                            case R.id.bataction_reset:
                                Toast.makeText(BatControlActivity.this, "电池重启"+qrList.get(position - 1), Toast.LENGTH_SHORT).show();
                                showBatResetDialog(qrList.get(position - 1));
                                break;
                            case R.id.bataction_communication:
                                Toast.makeText(BatControlActivity.this, "上行与应答"+qrList.get(position - 1), Toast.LENGTH_SHORT).show();
                                // Opens the upstream/reply screen for this battery. It passes the
                                // code as "qr" and the number 2 as "type".
                                Intent Intent = new Intent(BatControlActivity.this, TransmitDataActivity.class);
                                Intent.putExtra("qr", qrList.get(position - 1));
                                Intent.putExtra("type", 2);
                                startActivity(Intent);
                                break;
                            case R.id.bataction_recalling:
                                Toast.makeText(BatControlActivity.this, "设置电池待召回"+qrList.get(position - 1), Toast.LENGTH_SHORT).show();
                                showBatRecallingDialog(qrList.get(position - 1));
                                break;
                            case R.id.bataction_cancelrecall:
                                Toast.makeText(BatControlActivity.this, "取消电池待召回"+qrList.get(position - 1), Toast.LENGTH_SHORT).show();
                                showBatCancelRecallingDialog(qrList.get(position - 1));
                                break;
                            case R.id.bataction_recalled:
                                Toast.makeText(BatControlActivity.this, "设置电池已召回"+qrList.get(position - 1), Toast.LENGTH_SHORT).show();
                                showBatRecalledDialog(qrList.get(position - 1));
                                break;
                            case R.id.bataction_unrecalled:
                                Toast.makeText(BatControlActivity.this, "取消电池已召回"+qrList.get(position - 1), Toast.LENGTH_SHORT).show();
                                showBatUnRecalledDialog(qrList.get(position - 1));
                                break;
                            case R.id.bataction_station:
                                // The station name comes from the row's BatData. A null value, an
                                // empty string and the literal text "null" all count as "not in a
                                // station", and only a real name opens StationControlActivity.
                                String name = batDataList.get(position - 1).getStationName();
                                if (name == null || name.isEmpty() || name.equals("null")) {
                                    Toast.makeText(BatControlActivity.this, "该电池不在站点内",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(BatControlActivity.this, "查看站点信息"+name,
                                            Toast.LENGTH_SHORT).show();
                                    Intent stationintent = new Intent(BatControlActivity.this,StationControlActivity.class);
                                    stationintent.putExtra("station_name", name);
                                    startActivity(stationintent);
                                }
                                break;
                            case R.id.bataction_location:
                                // Sends the row's latitude and longitude as "la" and "lo",
                                // together with the code as "qr". The values are whatever the most
                                // recent search stored in that row's BatData.
                                Intent locationintent = new Intent(BatControlActivity.this,BatFollowActivity.class);
                                locationintent.putExtra("la", batDataList.get(position - 1).getLatitude());
                                locationintent.putExtra("lo", batDataList.get(position - 1).getLongitude());
                                locationintent.putExtra("qr", qrList.get(position - 1));
                                startActivity(locationintent);

                                break;


                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        // Builds the header and an empty table first, so a later lookup response always has a
        // panel and header to draw into.
        initData();
        // An exact lookup runs only for a non-null, non-empty code from the intent. Otherwise the
        // screen stays empty until the user searches.
        if(strqr != null && !strqr.equals("")){
            getBatInformationForQR(strqr);
        }
    }

    /**
     * Handles results from the scanner started by the two 扫码 buttons with request code 6. Only
     * resultCode 1 is acted on; requestCode is not checked, so any result with code 1 is handled
     * the same way.
     */
    public  void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //请求页面写的是6，扫码界面的返回码写的是1，type是由请求界面传送的检索类型
        if(resultCode==1)
        {
            // The scanned text. An empty string skips the lookup and leaves the current table
            // unchanged.
            String mCodeStr =data.getStringExtra("cordString");
            int type = data.getIntExtra("type", 0);
            if(!"".equals(mCodeStr))
            {
                // Clears the old rows before the lookup starts, so stale batteries vanish even if
                // the request later fails.
                clearData();
                // Type 9 routes to the exact battery lookup and any other type to the cabinet
                // lookup. The battery scan button passes 9 and the cabinet scan button passes 8
                // when launching the scanner.
                if(9 == type) {
                    getBatInformationForQR(mCodeStr);
                }else {
                    getBatListForStation(mCodeStr);
                }

            }

        }
    }

    /**
     * Resets all three lists and rebuilds the header from BAT_INFO_NAME. Because inforList is
     * cleared first, calling this twice still leaves exactly six header entries rather than
     * twelve.
     */
    private void initData(){
        qrList.clear();
        inforList.clear();
        batDataList.clear();
        for(int i = 0; i < BAT_INFO_NAME.length; i++)
            inforList.add(BAT_INFO_NAME[i]);
        assembleData();
    }

    /**
     * Unlike initData, this keeps inforList, so only the battery rows disappear and the column
     * titles remain.
     */
    private void clearData(){
        qrList.clear();
        batDataList.clear();
        assembleData();
    }

    /**
     * Converts the activity's plain lists into the adapter's row objects and hands them over. New
     * lists are built on every call, so the adapter never holds the same list objects that
     * searches clear and refill.
     */
    private void assembleData(){
        int i;
        List<BatQrData> batQrList = new ArrayList<>();
        // One BatQrData per code, in qrList order, forms the left column. An empty qrList gives an
        // empty column.
        for (i=0;i < qrList.size(); i++){
            BatQrData batQr = new BatQrData();
            batQr.setBatQr(qrList.get(i));
            batQrList.add(batQr);
        }
        scrollablePanelAdapter.setcontrolQrList(batQrList);
        List<BatInfoData> batInfoList = new ArrayList<>();
        // One BatInfoData per header label, normally six.
        for (i=0;i < inforList.size(); i++){
            BatInfoData batInfo= new BatInfoData();
            batInfo.setBikeInfor(inforList.get(i));
            batInfoList.add(batInfo);
        }
        scrollablePanelAdapter.setcontrolInfoList(batInfoList);

        // One inner list per battery, each holding exactly six cells in BAT_INFO_NAME order. The
        // row count equals batDataList.size().
        List<List<BatContentData>> batContentList = new ArrayList<>();
        for (i=0;i < batDataList.size(); i++){
            List<BatContentData> contentList = new ArrayList<>();
            BatContentData batContent = new BatContentData();
            batContent.setContent(batDataList.get(i).getState());
            contentList.add(batContent);
            BatContentData batContent1 = new BatContentData();
            // The second cell shows the first available of: station name with unit, member name,
            // manager name, PC user name. A value counts only if it is neither null nor empty, and
            // if none qualify the cell is an empty string so the row still has six cells.
            if((batDataList.get(i).getStationName() != null)&& !batDataList.get(i).getStationName().equals(""))
            {
                // Joins the station name and unit number with a dash. For example, station "A"
                // with unit 3 gives "A-3".
                batContent1.setContent(batDataList.get(i).getStationName()+"-"+
                        String.valueOf(batDataList.get(i).getUnit()));
                contentList.add(batContent1);
            } else if((batDataList.get(i).getMemberName() != null)&& !batDataList.get(i).getMemberName().equals("")){
                batContent1.setContent(batDataList.get(i).getMemberName());
                contentList.add(batContent1);
            } else if((batDataList.get(i).getManaName() != null)&& !batDataList.get(i).getManaName().equals("")){
                batContent1.setContent(batDataList.get(i).getManaName());
                contentList.add(batContent1);
            } else if((batDataList.get(i).getPCUsrName() != null)&& !batDataList.get(i).getPCUsrName().equals("")){
                batContent1.setContent(batDataList.get(i).getPCUsrName());
                contentList.add(batContent1);
            }else {
                batContent1.setContent("");
                contentList.add(batContent1);
            }
            BatContentData batContent2 = new BatContentData();
            // A true communication flag means the battery is offline, so true shows "离线" and false
            // shows "正常".
            batContent2.setContent(batDataList.get(i).getComStatus() == true? "离线" : "正常");
            contentList.add(batContent2);
            BatContentData batContent4 = new BatContentData();
            // Voltage and capacity are shown as their String.valueOf form, with no unit or
            // rounding added here.
            batContent4.setContent(String.valueOf(batDataList.get(i).getBatVoltage()));
            contentList.add(batContent4);
            BatContentData batContent6 = new BatContentData();
            batContent6.setContent(String.valueOf(batDataList.get(i).getCapacity()));
            contentList.add(batContent6);
            BatContentData batContent9 = new BatContentData();
            // A true alarm flag shows "故障" and false shows "正常". This is the last of the six
            // cells.
            batContent9.setContent(batDataList.get(i).getAlarm() == true? "故障" : "正常");
            contentList.add(batContent9);
            batContentList.add(contentList);
        }
        scrollablePanelAdapter.setcontrolContentList(batContentList);
        // Setting the same adapter on the panel again makes it redraw with the lists just
        // supplied.
        scrollablePanel.setPanelAdapter(scrollablePanelAdapter);
    }

    /**
     * Asks for a cabinet code. The typed text goes to getBatListForStation without an emptiness
     * check. The 扫码 button instead starts the scanner with type 8 and request code 6, and its
     * result comes back through onActivityResult.
     */
    private void showSearchCabinetDialog(){
        final EditText editText = new EditText(this);
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog .setTitle("输入需要搜索的柜子二维码").setView(editText);
        searchDialogDialog .setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed text is sent as the CabinetId of the cabinet lookup.
                getBatListForStation(editText.getText().toString());
                //按下确定键后的事件
            }
        });
        searchDialogDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        searchDialogDialog.setNeutralButton("扫码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent faultCorde = new Intent(BatControlActivity.this, CaptureActivity.class);
                faultCorde.putExtra("title", "电池查找");
                faultCorde.putExtra("type", 8);
                // Request code 6 is the value onActivityResult expects a scan to come back with.
                startActivityForResult(faultCorde,6);
            }
        });
        searchDialogDialog.show();
    }

    /**
     * Asks for a renter's phone number and sends it unchanged as RenterMobileId through
     * getBatForRentNumber. The cancel button only closes the dialog.
     */
    private void showRentNumberDialog(){
        final EditText editText = new EditText(this);
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog .setTitle("输入需要搜索的手机号码").setView(editText);
        searchDialogDialog .setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getBatForRentNumber(editText.getText().toString());
                //按下确定键后的事件
            }
        });
        searchDialogDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        searchDialogDialog.show();
    }

    /**
     * Offers three ways to find a battery. 确定 runs an exact or partial lookup depending on the
     * input length. 搜寻 fetches matching candidate codes for the user to pick from. 扫码 scans a code
     * with type 9.
     */
    private void showSearchBatDialog(){
        final EditText editText = new EditText(this);
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog .setTitle("输入需要搜索的电池二维码").setView(editText);
        searchDialogDialog .setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String searchStr = editText.getText().toString();
                // Empty input shows a toast and sends nothing. Any non-empty input first resets
                // pageNukmber to 1.
                if(searchStr!= null && !searchStr.equals("")) {
                    pageNukmber = 1;
                    // Twelve or more characters are treated as a whole code for the exact lookup;
                    // shorter input goes to the partial match. For example "ABCD" (4 characters)
                    // runs the partial query, while a 12-character string runs the exact one.
                    if (searchStr.length()>=12) {
                        getBatInformationForQR(searchStr);
                    } else {
                        getBatInformationForDimQR(searchStr);
                    }
                } else{
                    Toast.makeText(BatControlActivity.this, "二维码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        searchDialogDialog.setNegativeButton("搜寻",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                searchQR = "";
                // Sends the typed text, even if empty, to the candidate-code search. Its results
                // appear in SelectQrDialog rather than in the table.
                SearchBatcord(editText.getText().toString());
            }
        });
        searchDialogDialog.setNeutralButton("扫码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent faultCorde = new Intent(BatControlActivity.this, CaptureActivity.class);
                faultCorde.putExtra("title", "电池查找");
                // Type 9 makes onActivityResult route the scanned code to the exact battery
                // lookup.
                faultCorde.putExtra("type", 9);
                startActivityForResult(faultCorde,6);
            }
        });
        searchDialogDialog.show();
    }

    /**
     * The 使能 button sends Oper 1, the 停用 button sends Oper 0, and the neutral 取消 button sends
     * nothing. The code captured in qr is the one that was tapped when the menu opened.
     */
    private void showBatEnableDialog(final String qr)
    {
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog .setTitle("使能/禁用电池");
        searchDialogDialog .setPositiveButton("使能",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BatUse(qr,1);
                //按下确定键后的事件
            }
        });
        searchDialogDialog.setNeutralButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        searchDialogDialog.setNegativeButton("停用",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BatUse(qr,0);
            }
        });
        searchDialogDialog.show();
    }
    /**
     * Shows the code as the dialog message so the user can confirm which battery will get the
     * buzzer command before it is sent.
     */
    private void showBatBuzDialog(final String qr){
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog .setTitle("开启电池蜂鸣器");
        searchDialogDialog.setMessage(qr);
        searchDialogDialog .setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //按下确定键后的事件
                BatSetBuz(qr);
            }
        });
        searchDialogDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        searchDialogDialog.show();
    }
    /**
     * Same confirmation pattern as the buzzer dialog. Confirming sends the reset command for the
     * code shown in the message.
     */
    private void showBatResetDialog(final String qr){
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog .setTitle("设置电池重启");
        searchDialogDialog.setMessage(qr);
        searchDialogDialog .setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //按下确定键后的事件
                BatSetReset(qr);
            }
        });
        searchDialogDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        searchDialogDialog.show();
    }
    /**
     * Confirming marks the battery as pending recall on the server. The table is not refreshed
     * afterwards, so the row keeps its old recall suffix until the next search.
     */
    private void showBatRecallingDialog(final String qr){
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog .setTitle("设置该电池为待召回");
        searchDialogDialog.setMessage(qr);
        searchDialogDialog .setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //按下确定键后的事件
                BatSetRecalling(qr);
            }
        });
        searchDialogDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        searchDialogDialog.show();
    }
    /**
     * Confirming cancels the pending-recall mark. On success, BatCancelRecalling reloads the
     * pending-recall list into the table.
     */
    private void showBatCancelRecallingDialog(final String qr){
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog .setTitle("取消该电池召回");
        searchDialogDialog.setMessage(qr);
        searchDialogDialog .setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //按下确定键后的事件
                BatCancelRecalling(qr);
            }
        });
        searchDialogDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        searchDialogDialog.show();
    }
    /**
     * Confirming marks the battery as recalled. On success, BatSetRecalled reloads the
     * pending-recall list after a two-second delay.
     */
    private void showBatRecalledDialog(final String qr){
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog .setTitle("设置该电池为已召回");
        searchDialogDialog.setMessage(qr);
        searchDialogDialog .setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //按下确定键后的事件
                BatSetRecalled(qr);
            }
        });
        searchDialogDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        searchDialogDialog.show();
    }
    /**
     * Confirming sends the command that undoes the recalled mark. On success, BatSetUnRecalled
     * reloads the recalled list after a three-second delay.
     */
    private void showBatUnRecalledDialog(final String qr){
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog .setTitle("取消该电池召回");
        searchDialogDialog.setMessage(qr);
        searchDialogDialog .setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //按下确定键后的事件
                BatSetUnRecalled(qr);
            }
        });
        searchDialogDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        searchDialogDialog.show();
    }

    /**
     * Lists station names from stationList in a single-choice dialog and looks up the chosen
     * station's cabinet. Confirming needs at least one entry in stationList, because the default
     * path reads index 0.
     */
    private void showSelectStationDialog(){
        String[] items = {};
        final List<String> stationQrList = new  ArrayList<String>();
        for(int i = 0; i < stationList.size(); i++){
            // The array grows by one slot per station, so three stations give lengths 1, 2 and 3
            // in turn. It ends with one name per station in stationList order.
            items = Arrays.copyOf(items, items.length + 1);
            items[items.length-1] = stationList.get(i).getName();
        }
        // Cleared on every show so a choice from an earlier dialog cannot carry over into this
        // one.
        selectStationQr = -1;

        AlertDialog.Builder selectChoiceDialog = new AlertDialog.Builder(this);
        selectChoiceDialog.setTitle("请选择一个站点");
        selectChoiceDialog.setSingleChoiceItems(items, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectStationQr = which;
                    }
                });
        selectChoiceDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String qr;
                        // -1 means the user pressed 确定 without tapping, which accepts the first
                        // item, the one checked by default.
                        if (selectStationQr == -1)
                            qr = stationList.get(0).getQr();
                        else
                            qr = stationList.get(selectStationQr).getQr();
                        getBatListForStation(qr);

                    }
                });
        selectChoiceDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        selectChoiceDialog.show();
    }

    /**
     * Lets the user pick one code from the candidate list returned by SearchBatcord, then runs the
     * exact lookup for it. Called from a network callback, so it returns early if the activity is
     * finishing, because a dialog cannot be shown then.
     */
    private void SelectQrDialog(List<String> searchqr){
        if (isFinishing()) return;
        // Copies the candidates into an array whose order matches the dialog rows, so choice
        // indexes both.
        final String[] items = searchqr.toArray(new String[searchqr.size()]);
        choice = 0;
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
        singleChoiceDialog.setTitle("电池二维码");
        // 第二个参数是默认选项，此处设置为0
        singleChoiceDialog.setSingleChoiceItems(items, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choice = which;
                    }
                });
        singleChoiceDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the last tapped index, or 0 if nothing was tapped, and loads that
                        // single battery into the table.
                        getBatInformationForQR(items[choice]);
                    }
                });
        singleChoiceDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        singleChoiceDialog.show();
    }

    /**
     * 根据电池二维码获取电池信息
     */
    private void getBatInformationForQR(final String qr) {

        // Every request in this class follows the same shape: a POST to the app's server URL whose
        // JSON body is {"Action": name, "Data": {"MobileId", "Token", plus the call's own
        // fields}}. Here the extra field is BatteryId, holding the full code.
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaGetBatteryByCode");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The request is posted with this JSON-typed body, which carries the serialized envelope.
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the call on OkHttp's worker threads and returns at once. Both callbacks
        // below run off the main thread, so all list and view work is posted with runOnUiThread.
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the table is emptied, so an earlier result is not mistaken
                // for the answer to this search.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "搜索电池信息失败",
                                Toast.LENGTH_SHORT).show();
                        qrList.clear();
                        batDataList.clear();
                        assembleData();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result from ServerReply.parse goes down the same path as a
                        // network failure: a toast and an empty table.
                        BatResponseData res = ServerReply.parse(str, BatResponseData.class);
                        if (res == null) {
                            Toast.makeText(getApplicationContext(), "搜索电池信息失败",
                                    Toast.LENGTH_SHORT).show();
                            qrList.clear();
                            batDataList.clear();
                            assembleData();
                            return;
                        }
                        // Res 1 means success. The single battery in Data then becomes the only
                        // row, replacing whatever the table showed.
                        if(res.getRes() == 1) {
                            Toast.makeText(getApplicationContext(), "搜索电池信息成功",
                                    Toast.LENGTH_SHORT).show();
                            String recallStatus;
                            qrList.clear();
                            batDataList.clear();
                            qrList.add(res.getData().getBatteryId());
                            // Recall status 1 gives "(正常)", 2 gives "(待诏回)", and any other value,
                            // for example 0 or 3, gives "(已招回)". The suffix is appended to the
                            // rent-state label.
                            if (1 == res.getData().getRecallStatus()){
                                recallStatus = "(正常)";
                            }else if(2 == res.getData().getRecallStatus()){
                                recallStatus = "(待诏回)";
                            }else
                                recallStatus = "(已招回)";

                            BatData batData= new BatData();
                            batData.setStationQr(res.getData().getCabinetId());
                            // The rent status is used directly as an index into BAT_STATE. Status
                            // 4, for example, gives "调度", and with recall status 2 the stored
                            // state is "调度(待诏回)".
                            batData.setState(BAT_STATE[res.getData().getRentStatus()] + recallStatus);
                            batData.setStationName(res.getData().getSiteName());
                            batData.setMemberName(res.getData().getMemberName());
                            batData.setManaName(res.getData().getManaName());
                            batData.setPCUsrName(res.getData().getPCUsrName());
                            batData.setUnit(res.getData().getUnitNo());
                            batData.setComStatus(res.getData().isIsOffLine());
                            batData.setBusinessStatus(res.getData().isIsMonitored());
                            batData.setBatVoltage(String.valueOf(res.getData().getVoltage()));
                            batData.setBatType(res.getData().getMaterialType());
                            batData.setCapacity(res.getData().getRelativeCapacityPer());
                            batData.setUseCount(res.getData().getCycleCnt());
                            batData.setTemperature(res.getData().getTemperature());
                            batData.setCurrent(res.getData().getCurCurrent());
                            batData.setAlarm(res.getData().isIsFault());
                            batData.setHardwareType(res.getData().getHardwareVer());
                            batData.setSoftVer(res.getData().getSoftwareVer());
                            batData.setLatitude(res.getData().getLatitude());
                            batData.setLongitude(res.getData().getLongitude());
                            // The code was added to qrList above and the details are added here,
                            // keeping both lists at index 0 for this battery.
                            batDataList.add(batData);

                            assembleData();
                        } else {
                            //message
                            String msg = res.getMsg();
                            // Any other res value shows the server's message and empties the
                            // table.
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                            qrList.clear();
                            batDataList.clear();
                            assembleData();
                        }
                    }
                });
            }
        });
    }

    /**
     * 根据部分电池二维码模糊查询电池信息
     */
    private void getBatInformationForDimQR(final String qr) {

        // Sends the short input as BatteryId under the partial-match action. The response carries
        // a list of batteries rather than a single record.
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaFuzzyGetBatterys");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "搜索电池信息失败",
                                Toast.LENGTH_SHORT).show();
                        qrList.clear();
                        batDataList.clear();
                        assembleData();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Parsed as the list-shaped response type. A null result is handled like a
                        // network failure.
                        BatResponseDimData res = ServerReply.parse(str, BatResponseDimData.class);
                        if (res == null) {
                            Toast.makeText(getApplicationContext(), "搜索电池信息失败",
                                    Toast.LENGTH_SHORT).show();
                            qrList.clear();
                            batDataList.clear();
                            assembleData();
                            return;
                        }
                        if(res.getRes() == 1) {
                            qrList.clear();
                            batDataList.clear();
                            // Both lists are cleared before the size check, so an empty match list
                            // leaves an empty table and shows the failure toast.
                            if(res.getData().size() > 0 ) {
                                Toast.makeText(getApplicationContext(), "搜索电池信息成功",
                                        Toast.LENGTH_SHORT).show();

                                // Each entry becomes one row, built with the same field mapping as
                                // the exact lookup, so the table columns look the same for both
                                // search kinds.
                                for(int i = 0; i < res.getData().size(); i++){
                                    qrList.add(res.getData().get(i).getBatteryId());
                                    String recallStatus;
                                    if (1 == res.getData().get(i).getRecallStatus()){
                                        recallStatus = "(正常)";
                                    }else if(2 == res.getData().get(i).getRecallStatus()){
                                        recallStatus = "(待诏回)";
                                    }else
                                        recallStatus = "(已招回)";

                                    BatData batData= new BatData();
                                    batData.setStationQr(res.getData().get(i).getCabinetId());
                                    batData.setState(BAT_STATE[res.getData().get(i).getRentStatus()] + recallStatus);
                                    batData.setStationName(res.getData().get(i).getSiteName());
                                    batData.setUnit(res.getData().get(i).getUnitNo());
                                    batData.setMemberName(res.getData().get(i).getMemberName());
                                    batData.setManaName(res.getData().get(i).getManaName());
                                    batData.setPCUsrName(res.getData().get(i).getPCUsrName());
                                    batData.setComStatus(res.getData().get(i).isIsOffLine());
                                    batData.setBusinessStatus(res.getData().get(i).isIsMonitored());
                                    batData.setBatVoltage(String.valueOf(res.getData().get(i).getVoltage()));
                                    batData.setBatType(res.getData().get(i).getMaterialType());
                                    batData.setCapacity(res.getData().get(i).getRelativeCapacityPer());
                                    batData.setUseCount(res.getData().get(i).getCycleCnt());
                                    batData.setTemperature(res.getData().get(i).getTemperature());
                                    batData.setCurrent(res.getData().get(i).getCurCurrent());
                                    batData.setAlarm(res.getData().get(i).isIsFault());
                                    batData.setHardwareType(res.getData().get(i).getHardwareVer());
                                    batData.setSoftVer(res.getData().get(i).getSoftwareVer());
                                    batData.setLatitude(res.getData().get(i).getLatitude());
                                    batData.setLongitude(res.getData().get(i).getLongitude());
                                    batDataList.add(batData);
                                }
                            }else {
                                Toast.makeText(getApplicationContext(), "搜索电池信息失败",
                                        Toast.LENGTH_SHORT).show();
                                qrList.clear();
                                batDataList.clear();
                            }
                            // Runs for both the non-empty and the empty case, so the table always
                            // reflects this response.
                            assembleData();
                        } else {
                            //message
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                            qrList.clear();
                            batDataList.clear();
                            assembleData();
                        }
                    }
                });
            }
        });
    }
    /**
     * Loads every battery held in one cabinet, sending the code as CabinetId. It is reached from
     * the cabinet dialog, from a scan with any type other than 9, and from the station picker.
     */
    private void getBatListForStation(final String qr) {

        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "GetCabinetInfo");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "搜索站点电池列表失败",
                                Toast.LENGTH_SHORT).show();
                        qrList.clear();
                        batDataList.clear();
                        assembleData();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cabinet response nests its batteries under Data. A null parse result
                        // is handled like a network failure.
                        CabinetResponse res = ServerReply.parse(str, CabinetResponse.class);
                        if (res == null) {
                            Toast.makeText(getApplicationContext(), "搜索站点电池列表失败",
                                    Toast.LENGTH_SHORT).show();
                            qrList.clear();
                            batDataList.clear();
                            assembleData();
                            return;
                        }
                        if(res.getRes() == 1) {
                            qrList.clear();
                            batDataList.clear();
                            int size = res.getData().getBatterys().size();
                            // A cabinet with no batteries still counts as a successful search.
                            // Only the toast differs, and the table ends up empty.
                            if(res.getData().getBatterys().size() > 0) {
                                Toast.makeText(getApplicationContext(), "搜索柜子电池成功",
                                        Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(getApplicationContext(), "该柜子内没有电池",
                                        Toast.LENGTH_SHORT).show();

                            // Each battery in the cabinet becomes one row, in the order the server
                            // listed them, with the same recall-suffix and rent-state mapping as
                            // the other lookups.
                            for(int j = 0; j < res.getData().getBatterys().size(); j++){
                                qrList.add(res.getData().getBatterys().get(j).getBatteryId());
                                String recallStatus;
                                if (1 == res.getData().getBatterys().get(j).getRecallStatus()){
                                    recallStatus = "(正常)";
                                }else if(2 == res.getData().getBatterys().get(j).getRecallStatus()){
                                    recallStatus = "(待诏回)";
                                }else
                                    recallStatus = "(已招回)";

                                BatData batData= new BatData();
                                batData.setStationQr(res.getData().getBatterys().get(j).getCabinetId());
                                batData.setState(BAT_STATE[res.getData().getBatterys().get(j).getRentStatus()] + recallStatus);
                                batData.setStationName(res.getData().getBatterys().get(j).getSiteName());
                                batData.setUnit(res.getData().getBatterys().get(j).getUnitNo());
                                batData.setComStatus(res.getData().getBatterys().get(j).isIsOffLine());
                                batData.setBusinessStatus(res.getData().getBatterys().get(j).isIsMonitored());
                                batData.setBatVoltage(String.valueOf(res.getData().getBatterys().get(j).getVoltage()));
                                batData.setBatType(res.getData().getBatterys().get(j).getMaterialType());
                                batData.setCapacity(res.getData().getBatterys().get(j).getRelativeCapacityPer());
                                batData.setUseCount(res.getData().getBatterys().get(j).getCycleCnt());
                                batData.setTemperature(res.getData().getBatterys().get(j).getTemperature());
                                batData.setCurrent(res.getData().getBatterys().get(j).getCurCurrent());
                                batData.setAlarm(res.getData().getBatterys().get(j).isIsFault());
                                batData.setHardwareType(res.getData().getBatterys().get(j).getHardwareVer());
                                batData.setSoftVer(res.getData().getBatterys().get(j).getSoftwareVer());
                                batData.setLatitude(res.getData().getBatterys().get(j).getLatitude());
                                batData.setLongitude(res.getData().getBatterys().get(j).getLongitude());
                                batDataList.add(batData);
                            }
                            assembleData();
                        } else {
                            //message
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                            qrList.clear();
                            batDataList.clear();
                            assembleData();
                        }
                    }
                });
            }
        });
    }

    /**
     * 根据租用者手机号获取电池信息
     */
    private void getBatForRentNumber(final String qr) {

        // Sends the phone number as RenterMobileId. The response is read as a single battery
        // record, so at most one row is shown.
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaGetBatteryByRenterMobile");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("RenterMobileId", qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "搜索已租赁电池列表失败",
                                Toast.LENGTH_SHORT).show();
                        qrList.clear();
                        batDataList.clear();
                        assembleData();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same response type as the exact code lookup: a single battery
                        // in Data.
                        BatResponseData res = ServerReply.parse(str, BatResponseData.class);
                        if (res == null) {
                            Toast.makeText(getApplicationContext(), "搜索已租赁电池列表失败",
                                    Toast.LENGTH_SHORT).show();
                            qrList.clear();
                            batDataList.clear();
                            assembleData();
                            return;
                        }
                        if(res.getRes() == 1) {
                            Toast.makeText(getApplicationContext(), "搜索电池信息成功",
                                    Toast.LENGTH_SHORT).show();
                            String recallStatus;
                            qrList.clear();
                            batDataList.clear();
                            qrList.add(res.getData().getBatteryId());
                            if (1 == res.getData().getRecallStatus()){
                                recallStatus = "(正常)";
                            }else if(2 == res.getData().getRecallStatus()){
                                recallStatus = "(待诏回)";
                            }else
                                recallStatus = "(已招回)";

                            BatData batData= new BatData();
                            batData.setStationQr(res.getData().getCabinetId());
                            batData.setState(res.getData().getRentStatus() == 1 ? "在租":"未租");
                            // The state stored for the row is the rent-state label plus the recall
                            // suffix set on this line.
                            batData.setState(BAT_STATE[res.getData().getRentStatus()] + recallStatus);
                            // Only the station name is set among the location and holder fields,
                            // so the second column shows station and unit when a site name is
                            // present and an empty cell otherwise.
                            batData.setStationName(res.getData().getSiteName());
                            batData.setComStatus(res.getData().isIsOffLine());
                            batData.setBusinessStatus(res.getData().isIsMonitored());
                            batData.setBatVoltage(String.valueOf(res.getData().getVoltage()));
                            batData.setBatType(res.getData().getMaterialType());
                            batData.setCapacity(res.getData().getRelativeCapacityPer());
                            batData.setUseCount(res.getData().getCycleCnt());
                            batData.setTemperature(res.getData().getTemperature());
                            batData.setCurrent(res.getData().getCurCurrent());
                            batData.setAlarm(res.getData().isIsFault());
                            batData.setHardwareType(res.getData().getHardwareVer());
                            batData.setSoftVer(res.getData().getSoftwareVer());
                            batData.setLatitude(res.getData().getLatitude());
                            batData.setLongitude(res.getData().getLongitude());
                            batDataList.add(batData);
                            assembleData();
                        } else {
                            //message
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                            qrList.clear();
                            batDataList.clear();
                            assembleData();
                        }
                    }
                });
            }
        });
    }

    /**
     * 根据租用者手机号获取电池信息
     */
    private void getBatListForRentNumber(final String qr) {

        // Sends the same Action and fields as getBatForRentNumber. On success it stores the
        // rent-state label without a recall suffix and fills the manager name, so the second
        // column can fall back to it.
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaGetBatteryByRenterMobile");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("RenterMobileId", qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "搜索已租赁电池列表失败",
                                Toast.LENGTH_SHORT).show();
                        qrList.clear();
                        batDataList.clear();
                        assembleData();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BatResponseData res = ServerReply.parse(str, BatResponseData.class);
                        if (res == null) {
                            Toast.makeText(getApplicationContext(), "搜索已租赁电池列表失败",
                                    Toast.LENGTH_SHORT).show();
                            qrList.clear();
                            batDataList.clear();
                            assembleData();
                            return;
                        }
                        if(res.getRes() == 1) {
                            Toast.makeText(getApplicationContext(), "搜索电池信息成功",
                                    Toast.LENGTH_SHORT).show();
                            qrList.clear();
                            batDataList.clear();
                            qrList.add(res.getData().getBatteryId());

                            BatData batData= new BatData();
                            batData.setStationQr(res.getData().getCabinetId());
                            batData.setState(res.getData().getRentStatus() == 1 ? "在租":"未租");
                            // The state stored here is the plain BAT_STATE label with no recall
                            // suffix. Rent status 6, for example, shows "已租".
                            batData.setState(BAT_STATE[res.getData().getRentStatus()]);
                            batData.setStationName(res.getData().getSiteName());
                            batData.setManaName(res.getData().getManaName());
                            batData.setComStatus(res.getData().isIsOffLine());
                            batData.setBusinessStatus(res.getData().isIsMonitored());
                            batData.setBatVoltage(String.valueOf(res.getData().getVoltage()));
                            batData.setBatType(res.getData().getMaterialType());
                            batData.setCapacity(res.getData().getRelativeCapacityPer());
                            batData.setUseCount(res.getData().getCycleCnt());
                            batData.setTemperature(res.getData().getTemperature());
                            batData.setCurrent(res.getData().getCurCurrent());
                            batData.setAlarm(res.getData().isIsFault());
                            batData.setHardwareType(res.getData().getHardwareVer());
                            batData.setSoftVer(res.getData().getSoftwareVer());
                            batDataList.add(batData);
                            assembleData();
                        } else {
                            //message
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                            qrList.clear();
                            batDataList.clear();
                            assembleData();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts GetOwedBattery with only the credentials. Success shows a toast and redraws the table
     * from the current lists; failure toasts only. Neither path changes qrList or batDataList.
     */
    private void getOwnerBat() {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "GetOwedBattery");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "搜索电池信息失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(getApplicationContext(), "搜索电池信息失败",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes() == 1) {
                            Toast.makeText(getApplicationContext(), "搜索电池信息成功",
                                    Toast.LENGTH_SHORT).show();

                            assembleData();

                        } else {
                            //message
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
    /**
     * Asks the server for battery codes matching the given text and lets the user pick one in
     * SelectQrDialog. The table does not change until a code is picked and its exact lookup
     * returns.
     */
    private void SearchBatcord(final String searchqr) {

        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "FuzzySearchBatteryIds");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("SearchBatId", searchqr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BatControlActivity.this, "操作失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson fgson = new Gson();
                        // The first parse only checks the res code. The list itself is read by the
                        // second, direct Gson parse below.
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(BatControlActivity.this, "操作失败",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes() == 1) {
                            BatcordSearchData res;
                            // Parses the same response text again, this time as BatcordSearchData,
                            // to get the matching codes as a list of strings.
                            res = fgson.fromJson(str, BatcordSearchData.class);
                            // This local list is separate from the field of the same name, so
                            // filling it does not touch the table's rows.
                            List<String> qrList = new ArrayList<String>();
                            for(int i = 0; i < res.getData().size(); i++){
                                qrList.add(res.getData().get(i));
                            }
                            // No matches, or any res value other than 1, shows the "not found"
                            // toast and opens no dialog.
                            if (qrList.isEmpty()) {
                                Toast.makeText(getApplicationContext(), "没有找到相应的电池",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                SelectQrDialog(qrList);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "没有找到相应的电池",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads one page of batteries the server reports as faulty, using pageNukmber and
     * ORDER_PAGE_SIZE as PageIndex and PageSize, and replaces the table with them.
     */
    private void getFaultBat() {

        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaGetExceptionBatterys");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("PageIndex", pageNukmber);
        jsonElement.addProperty("PageSize", ORDER_PAGE_SIZE);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "搜索故障电池信息失败",
                                Toast.LENGTH_SHORT).show();
                        qrList.clear();
                        batDataList.clear();
                        assembleData();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fault list, the pending-recall list and the recalled list are all
                        // read as BatErrorData, a list of battery entries in Data.
                        BatErrorData res = ServerReply.parse(str, BatErrorData.class);
                        if (res == null) {
                            Toast.makeText(getApplicationContext(), "搜索故障电池信息失败",
                                    Toast.LENGTH_SHORT).show();
                            qrList.clear();
                            batDataList.clear();
                            assembleData();
                            return;
                        }
                        if(res.getRes() == 1) {
                            qrList.clear();
                            batDataList.clear();
                            int size = res.getData().size();
                            // An empty fault list still counts as success: the toast says there
                            // are no faulty batteries and the table is left empty.
                            if(res.getData().size() > 0) {
                                Toast.makeText(getApplicationContext(), "搜索故障电池成功",
                                        Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(getApplicationContext(), "没有故障电池",
                                        Toast.LENGTH_SHORT).show();

                            // Each entry becomes one row with the recall suffix and rent-state
                            // label built the same way as in the code lookups.
                            for(int j = 0; j < res.getData().size(); j++){
                                qrList.add(res.getData().get(j).getBatteryId());
                                String recallStatus;
                                if (1 == res.getData().get(j).getRecallStatus()){
                                    recallStatus = "(正常)";
                                }else if(2 == res.getData().get(j).getRecallStatus()){
                                    recallStatus = "(待诏回)";
                                }else
                                    recallStatus = "(已招回)";

                                BatData batData= new BatData();
                                batData.setStationQr(res.getData().get(j).getCabinetId());
                                batData.setState(BAT_STATE[res.getData().get(j).getRentStatus()] + recallStatus);
                                batData.setStationName(res.getData().get(j).getSiteName());
                                batData.setUnit(res.getData().get(j).getUnitNo());
                                batData.setComStatus(res.getData().get(j).isIsOffLine());
                                batData.setBusinessStatus(res.getData().get(j).isIsMonitored());
                                batData.setMemberName(res.getData().get(j).getMemberName());
                                batData.setManaName(res.getData().get(j).getPCUsrName());
                                batData.setBatVoltage(String.valueOf(res.getData().get(j).getVoltage()));
                                batData.setBatType(res.getData().get(j).getMaterialType());
                                batData.setCapacity(res.getData().get(j).getRelativeCapacityPer());
                                batData.setUseCount(res.getData().get(j).getCycleCnt());
                                batData.setTemperature(res.getData().get(j).getTemperature());
                                batData.setCurrent(res.getData().get(j).getCurCurrent());
                                batData.setAlarm(res.getData().get(j).isIsFault());
                                batData.setHardwareType(res.getData().get(j).getHardwareVer());
                                batData.setSoftVer(res.getData().get(j).getSoftwareVer());
                                batData.setLatitude(res.getData().get(j).getLatitude());
                                batData.setLongitude(res.getData().get(j).getLongitude());
                                batDataList.add(batData);
                            }
                            assembleData();
                        } else {
                            // Here the lists are cleared before the message toast rather than
                            // after, but the outcome is the same empty table as the other searches
                            // give.
                            qrList.clear();
                            batDataList.clear();
                            //message
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                            assembleData();
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the batteries marked as pending recall into the table. It is also called after a
     * successful cancel, and two seconds after a successful recalled mark, so the table shows the
     * list those commands changed.
     */
    private void getRecallingBat() {

        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaGetRecallBatterys");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "搜索电池信息失败",
                                Toast.LENGTH_SHORT).show();
                        qrList.clear();
                        batDataList.clear();
                        assembleData();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BatErrorData res = ServerReply.parse(str, BatErrorData.class);
                        if (res == null) {
                            Toast.makeText(getApplicationContext(), "搜索电池信息失败",
                                    Toast.LENGTH_SHORT).show();
                            qrList.clear();
                            batDataList.clear();
                            assembleData();
                            return;
                        }
                        if(res.getRes() == 1) {
                            qrList.clear();
                            batDataList.clear();
                            int size = res.getData().size();
                            // An empty list is still a success: it shows the "none pending recall"
                            // toast and an empty table.
                            if(res.getData().size() > 0) {
                                Toast.makeText(getApplicationContext(), "搜索待召回电池成功",
                                        Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(getApplicationContext(), "没有待召回电池",
                                        Toast.LENGTH_SHORT).show();

                            for(int j = 0; j < res.getData().size(); j++){
                                qrList.add(res.getData().get(j).getBatteryId());
                                String recallStatus;
                                if (1 == res.getData().get(j).getRecallStatus()){
                                    recallStatus = "(正常)";
                                }else if(2 == res.getData().get(j).getRecallStatus()){
                                    recallStatus = "(待诏回)";
                                }else
                                    recallStatus = "(已招回)";

                                BatData batData= new BatData();
                                batData.setStationQr(res.getData().get(j).getCabinetId());
                                batData.setState(BAT_STATE[res.getData().get(j).getRentStatus()] + recallStatus);
                                batData.setStationName(res.getData().get(j).getSiteName());
                                batData.setUnit(res.getData().get(j).getUnitNo());
                                batData.setComStatus(res.getData().get(j).isIsOffLine());
                                batData.setBusinessStatus(res.getData().get(j).isIsMonitored());
                                batData.setMemberName(res.getData().get(j).getMemberName());
                                batData.setManaName(res.getData().get(j).getPCUsrName());
                                batData.setBatVoltage(String.valueOf(res.getData().get(j).getVoltage()));
                                batData.setBatType(res.getData().get(j).getMaterialType());
                                batData.setCapacity(res.getData().get(j).getRelativeCapacityPer());
                                batData.setUseCount(res.getData().get(j).getCycleCnt());
                                batData.setTemperature(res.getData().get(j).getTemperature());
                                batData.setCurrent(res.getData().get(j).getCurCurrent());
                                batData.setAlarm(res.getData().get(j).isIsFault());
                                batData.setHardwareType(res.getData().get(j).getHardwareVer());
                                batData.setSoftVer(res.getData().get(j).getSoftwareVer());
                                batData.setLatitude(res.getData().get(j).getLatitude());
                                batData.setLongitude(res.getData().get(j).getLongitude());
                                batDataList.add(batData);
                            }
                            assembleData();
                        } else {
                            //message
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                            qrList.clear();
                            batDataList.clear();
                            assembleData();
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the batteries marked as recalled into the table. It is also called three seconds after
     * the recalled mark is undone.
     */
    private void getRecalledBat() {

        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaGetFactRecalledBatterys");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "搜索电池信息失败",
                                Toast.LENGTH_SHORT).show();
                        qrList.clear();
                        batDataList.clear();
                        assembleData();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BatErrorData res = ServerReply.parse(str, BatErrorData.class);
                        if (res == null) {
                            Toast.makeText(getApplicationContext(), "搜索电池信息失败",
                                    Toast.LENGTH_SHORT).show();
                            qrList.clear();
                            batDataList.clear();
                            assembleData();
                            return;
                        }
                        if(res.getRes() == 1) {
                            qrList.clear();
                            batDataList.clear();
                            int size = res.getData().size();
                            // An empty recalled list shows its own toast and leaves the table
                            // empty.
                            if(res.getData().size() > 0) {
                                Toast.makeText(getApplicationContext(), "搜索已召回电池成功",
                                        Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(getApplicationContext(), "没有已召回电池",
                                        Toast.LENGTH_SHORT).show();

                            for(int j = 0; j < res.getData().size(); j++){
                                qrList.add(res.getData().get(j).getBatteryId());
                                String recallStatus;
                                if (1 == res.getData().get(j).getRecallStatus()){
                                    recallStatus = "(正常)";
                                }else if(2 == res.getData().get(j).getRecallStatus()){
                                    recallStatus = "(待诏回)";
                                }else
                                    recallStatus = "(已招回)";

                                BatData batData= new BatData();
                                batData.setStationQr(res.getData().get(j).getCabinetId());
                                batData.setState(BAT_STATE[res.getData().get(j).getRentStatus()] + recallStatus);
                                batData.setStationName(res.getData().get(j).getSiteName());
                                batData.setUnit(res.getData().get(j).getUnitNo());
                                batData.setComStatus(res.getData().get(j).isIsOffLine());
                                batData.setBusinessStatus(res.getData().get(j).isIsMonitored());
                                batData.setMemberName(res.getData().get(j).getMemberName());
                                batData.setManaName(res.getData().get(j).getPCUsrName());
                                batData.setBatVoltage(String.valueOf(res.getData().get(j).getVoltage()));
                                batData.setBatType(res.getData().get(j).getMaterialType());
                                batData.setCapacity(res.getData().get(j).getRelativeCapacityPer());
                                batData.setUseCount(res.getData().get(j).getCycleCnt());
                                batData.setTemperature(res.getData().get(j).getTemperature());
                                batData.setCurrent(res.getData().get(j).getCurCurrent());
                                batData.setAlarm(res.getData().get(j).isIsFault());
                                batData.setHardwareType(res.getData().get(j).getHardwareVer());
                                batData.setSoftVer(res.getData().get(j).getSoftwareVer());
                                batData.setLatitude(res.getData().get(j).getLatitude());
                                batData.setLongitude(res.getData().get(j).getLongitude());
                                batDataList.add(batData);
                            }
                            assembleData();
                        } else {
                            //message
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                            qrList.clear();
                            batDataList.clear();
                            assembleData();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts ManaLocateBattery for one code. Only a failure or a res value other than 1 produces a
     * toast; success is silent and the table is not touched.
     */
    private void BatLocation(String qr) {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaLocateBattery");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BatControlActivity.this, "电池跟踪指令发送失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(BatControlActivity.this, "电池跟踪指令发送失败",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes() != 1) {
                            //message
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the enable or disable command with Oper 1 or 0, as chosen in showBatEnableDialog.
     * Whatever the outcome, the table is not reloaded, so the row keeps its last fetched data.
     */
    private void BatUse(final String qr, final int oper) {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaActiveBattery");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        jsonElement.addProperty("Oper", oper);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BatControlActivity.this, "电池激活指令发送失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(BatControlActivity.this, "电池激活指令发送失败",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Success and any other res value both show the server's message, so the
                        // user sees the server's wording either way. Only a null parse result
                        // shows the fixed text.
                        if (fres.getRes() == 1) {
                            // message
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            //message
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts OpenBatteryAlert for one code. Every outcome only shows a toast; the table is left as
     * it is.
     */
    private void BatSetBuz(final String qr) {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "OpenBatteryAlert");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BatControlActivity.this, "设置电池重启指令发送失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(BatControlActivity.this, "设置电池重启指令发送失败",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes() == 1) {
                            //message
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            //message
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts ResetBattery for one code. The outcome is reported by toast only, with the server
     * message shown for both success and refusal.
     */
    private void BatSetReset(final String qr) {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ResetBattery");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BatControlActivity.this, "设置电池重启指令发送失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(BatControlActivity.this, "设置电池重启指令发送失败",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes() == 1) {
                            //message
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            //message
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts SetRecallMarker for one code. Unlike cancelling, a successful result does not reload
     * any list, so the table keeps its previous contents.
     */
    private void BatSetRecalling(final String qr) {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "SetRecallMarker");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BatControlActivity.this, "设置电池待召回标记指令发送失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(BatControlActivity.this, "设置电池待召回标记指令发送失败",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes() == 1) {
                            //message
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            //message
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
    /**
     * Posts CancelRecall for one code. On success the table is replaced by the pending-recall
     * list, whatever search it showed before.
     */
    private void BatCancelRecalling(final String qr) {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "CancelRecall");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BatControlActivity.this, "取消电池待召回标记指令发送失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(BatControlActivity.this, "取消电池待召回标记指令发送失败",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes() == 1) {
                            //message
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                            // Starts a new request, so the refreshed list appears only after that
                            // request's own response arrives.
                            getRecallingBat();
                        } else {
                            //message
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts FactRecallBattery for one code. On success the pending-recall list is fetched again
     * after 2000 milliseconds, replacing the table's contents.
     */
    private void BatSetRecalled(final String qr) {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "FactRecallBattery");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BatControlActivity.this, "设置电池已召回标记指令发送失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(BatControlActivity.this, "设置电池已召回标记指令发送失败",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes() == 1) {
                            //message
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                            // This Handler is created inside runOnUiThread, so it is bound to the
                            // main thread's looper and the delayed task also runs on the main
                            // thread.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //execute the task
                                    getRecallingBat();
                                }
                            }, 2000);
                        } else {
                            //message
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts ManaRerunBattery for one code. On success the recalled list is fetched again after
     * 3000 milliseconds, replacing the table's contents.
     */
    private void BatSetUnRecalled(final String qr) {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formbody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaRerunBattery");
        JsonObject   jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String strForm = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strForm);
        final MediaType FORMDATA = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody bodyForm = RequestBody.create(FORMDATA, strForm);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            //失败时调用此方法
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BatControlActivity.this, "取消电池已召回标记指令发送失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            //请求成功时调用此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(BatControlActivity.this, "取消电池已召回标记指令发送失败",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes() == 1) {
                            //message
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                            // Like the recalled-mark refresh, this Handler is created on the main
                            // thread. Here the delay is 3000 milliseconds and the list reloaded is
                            // the recalled one.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //execute the task
                                    getRecalledBat();
                                }
                            }, 3000);
                        } else {
                            //message
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void AnalysisData(CabinetResponse data, String qr){

    }

}
