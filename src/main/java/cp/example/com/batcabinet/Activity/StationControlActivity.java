/*
 * Lists battery cabinets in a scrollable table and sends maintenance commands for a tapped row. A
 * paged site search, an exact QR lookup and a fuzzy QR lookup each refill the index-aligned lists
 * nameList, siteId and stationDataList on the UI thread. assembleData then copies those lists into
 * the panel adapter. Each search records its mode and keyword so the refresh button can repeat it,
 * while pageNumber and searchKeyword drive the page buttons only during a site listing. Row
 * actions either open another activity with the row's QR and site name, or confirm in a dialog and
 * POST a JSON Action/Data envelope carrying the user id and token, then toast the server's reply.
 */
package cp.example.com.batcabinet.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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

import cp.example.com.batcabinet.Adapter.StationControlViewPageAdapter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.CabinetDimResponse;
import cp.example.com.batcabinet.Data.CabinetResponse;
import cp.example.com.batcabinet.Data.ControlContentData;
import cp.example.com.batcabinet.Data.ControlInfoData;
import cp.example.com.batcabinet.Data.ControlNameData;
import cp.example.com.batcabinet.Data.ServerAnswer;
import cp.example.com.batcabinet.Data.StationData;
import cp.example.com.batcabinet.Data.StationrResponse;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.ServerReply;

import java.io.IOException;
import java.util.ArrayList;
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
 * All table state lives in fields of this activity. Every network callback posts its work through
 * runOnUiThread before touching them, so the row lists, pageNumber and the page label are only
 * changed on the UI thread.
 */
public class StationControlActivity extends AppCompatActivity {
    //声明控件对象
    private SwipeRefreshLayout mSwipeRefreshView;
    //声明向导页数控件对象
    private TextView mPageNumberText;
    /**
     * The table view. assembleData hands scrollablePanelAdapter to it again after every data
     * change.
     */
    private ScrollablePanel scrollablePanel;
    /**
     * Receives three lists from assembleData: row names, column headers and a row-by-column
     * content grid. It reports taps on a row's QR cell back through ControlQrViewItemClick, which
     * opens the per-cabinet action menu.
     */
    private StationControlViewPageAdapter scrollablePanelAdapter;
    //全局应用对象
    private MaintenanceApplication mAppInstance;
    //前次搜索名称
    private String searchKeyword = "";
    //翻页按钮
    private Button mFrontBtn;
    private Button mNextBtn;

    //向导页辅助变量
    List<ControlNameData> nameList = new ArrayList<>();                 //最左侧字段名容器
    /**
     * Site id of each row as a decimal string. nameList, siteId and stationDataList grow together,
     * one entry per table row, so index k in each refers to the same cabinet. A site with several
     * cabinets appears in several rows that share one ControlNameData object and the same id.
     */
    List<String> siteId = new ArrayList<>();
    /**
     * Filled once by initData from STATION_INFO_NAME; clearData leaves it alone, so the headers
     * survive a table clear.
     */
    List<String> inforList = new ArrayList<>();                         //最上排字段名容器
    /**
     * Per-row cabinet values. assembleData reads eleven of them per row, in the same order as the
     * headers.
     */
    List<StationData> stationDataList = new ArrayList<>();

    /**
     * Current listing page, 1-based. 0 means no paged site listing is active, which makes both
     * page buttons do nothing. mPageForward records whether the last page button pressed was next,
     * so a failed fetch can undo that step. The flag keeps its value until a page button sets it
     * again; searches started elsewhere do not touch it.
     */
    private int pageNumber = 0;
    //最近一次翻页是否为下一页
    private boolean mPageForward = false;
    //翻页每页大小
    private int ORDER_PAGE_SIZE = 20;

    //刷新数据搜索方式
    private int refreshsearchMode = 0;
    /**
     * Tells the refresh button which search to repeat: 0 nothing yet, 1 site listing
     * (StationSearch), 2 exact QR lookup, 3 fuzzy lookup. Each of those three methods writes its
     * mode and keyword here before sending, so even a request that fails changes what refresh
     * repeats.
     */
    private String refreshsearchKeyword = "";

    /**
     * Receives the scanner result started from showSearchCodelog with request code 6. Only
     * resultCode 1 is handled, and requestCode is not checked.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            String mCodeStr;
            int type;
            // The scanned text arrives in the cordString extra and the scan kind in the int extra
            // type, which defaults to 0 when absent.
            mCodeStr = data.getStringExtra("cordString");
            type = data.getIntExtra("type", 0);
            if (mCodeStr != "") {
                // clearData empties the table and sets pageNumber to 0 before the lookup, so the
                // page buttons stay inert while a scanned cabinet is shown.
                clearData();
                // 11 is the type that showSearchCodelog puts on the scan intent. A scanned code
                // always gets the exact lookup, whatever its length, unlike typed text, which
                // switches to the fuzzy lookup below 8 characters.
                if (11 == type) {
                    getCabinetInformationForQR(mCodeStr);
                }
            }
        }
    }

    /**
     * The eleven column headers. assembleData must add each row's cells in this exact order, or
     * values land under the wrong header. The order is: QR, sequence number, cell count, battery
     * count, bookable count, current, communication, maintenance, fire alarm, fire-power check,
     * meter type.
     */
    String[] STATION_INFO_NAME = {"二维码", "编号", "柜子格数", "电池总数", "可预约数", "电流", "通信状态", "维修状态", "火灾报警","消防检测","电表类型"};

    /**
     * Builds the title bar, page buttons and table, wires the settings popup and the row popup,
     * and fills the headers. If the activity was started with a non-empty station_name extra, it
     * then lists the first page of matching sites.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, so this call
        // must stay ahead of it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_station_control);

        //获取全局应用
        mAppInstance = (MaintenanceApplication) getApplication();
        // Optional. When it is non-null and non-empty, it triggers the initial site search at the
        // end of onCreate, after the adapter and headers exist.
        String stationName = getIntent().getStringExtra("station_name");

        //初始化标题栏textView
        TextView titleName = (TextView) findViewById((R.id.title_name));
        titleName.setText("柜子管理");
        //初始化界面标题返回按钮
        Button backButton = (Button) findViewById(R.id.title_back_button);
        // Back simply finishes the activity; nothing is returned to the caller.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置按键
        Button searchButton = (Button) findViewById(R.id.title_setbutton);
        // The settings button builds a new popup on each press, holding the search, clear, add and
        // overview actions.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(StationControlActivity.this, v);
                popup.getMenuInflater().inflate(R.menu.stationcontrol_popupmeun, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem setitem) {
                        // Every branch only starts work and returns true, so the popup treats each
                        // item as handled. Unknown ids fall to default and do nothing.
                        switch (setitem.getItemId()) {
                            case R.id.stationcontrol_search://按站点查找柜子
                                Toast.makeText(StationControlActivity.this, "按站点搜寻柜子", Toast.LENGTH_SHORT).show();
                                // Site-name search goes through a text dialog. The listing starts
                                // only when the user confirms a non-empty name.
                                showSearchStationDialog();
                                break;
                            //按柜子二维码查找柜子
                            case R.id.cabinetcontrol_search:
                                Toast.makeText(StationControlActivity.this, "按二维码搜寻柜子", Toast.LENGTH_SHORT).show();
                                // The QR search dialog offers typed input and a scanner button.
                                // Both paths zero the page state.
                                showSearchCodelog();
                                break;
                            // clearData empties the rows and zeroes pageNumber, and the label is
                            // then set to 0 by hand. The refresh target is not reset, so refresh
                            // can still bring the last search back.
                            case R.id.stationcontrol_del:
                                Toast.makeText(StationControlActivity.this, "清除数据", Toast.LENGTH_SHORT).show();
                                clearData();
                                mPageNumberText.setText(String.valueOf(pageNumber));
                                break;
                            case R.id.stationcontrol_add:
                                Toast.makeText(StationControlActivity.this, "新增站点", Toast.LENGTH_SHORT).show();
                                // Adding a site asks for confirmation first, then opens the edit
                                // screen with blank values.
                                showEditStationDialog();
                                break;
                            //柜子总览
                            case R.id.stationcontrol_check:
                                // The overview lists all sites: page 1 with an empty keyword.
                                // searchKeyword is reset to "" so the page buttons keep paging
                                // through every site instead of a previous name.
                                pageNumber = 1;
                                Toast.makeText(StationControlActivity.this, "柜子总览", Toast.LENGTH_SHORT).show();
                                searchKeyword = "";
                                StationSearch("", ORDER_PAGE_SIZE, pageNumber);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        //初始化界面刷新按钮
        Button refreshButton = (Button) findViewById(R.id.title_refreshbutton);
        // The refresh button is shown here because this screen gives it a handler.
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A site listing restarts from page 1, so its current page is not kept. A QR
                // lookup sets 0, which keeps the page buttons inert.
                pageNumber = 1 == refreshsearchMode ? 1 : 0;
                // Example: after paging to page 4 of keyword "A", refresh requests page 1 of "A".
                // With mode 0 none of the branches runs, so a press before any search only sets
                // pageNumber to 0.
                if (1 == refreshsearchMode) {
                    StationSearch(refreshsearchKeyword, ORDER_PAGE_SIZE, 1);
                } else if (2 == refreshsearchMode) {
                    // Modes 2 and 3 re-run the stored QR or partial QR. Those paths set
                    // refreshsearchMode again to the same value.
                    getCabinetInformationForQR(refreshsearchKeyword);
                } else if (3 == refreshsearchMode) {
                    getCabinetInformationForDimQR(refreshsearchKeyword);
                }
            }
        });

        //初始化页码显示
        mPageNumberText = (TextView) findViewById(R.id.station_contentnumber_text);

        //初始化上一页按钮
        mFrontBtn = (Button) findViewById(R.id.frontstation_btn);
        // The previous button works only while a site listing is active.
        mFrontBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous never goes below page 1. At page 1 it stays 1 and reloads page 1; at 0
                // nothing happens.
                if (pageNumber > 0) {
                    if (pageNumber > 1) pageNumber--;
                    // Marks the step as backward, so a failed fetch keeps the page number instead
                    // of decrementing it again.
                    mPageForward = false;
                    // Pages with searchKeyword, the name from the search dialog, or "" for the
                    // overview and the initial search.
                    StationSearch(searchKeyword, ORDER_PAGE_SIZE, pageNumber);
                }

            }
        });

        //初始化下一页按钮
        mNextBtn = (Button) findViewById(R.id.nextstation_btn);
        // The next button, like previous, is inert while pageNumber is 0.
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageNumber > 0) {
                    // Next is optimistic: pageNumber rises before the request, for example from 3
                    // to 4. StationSearch lowers it back to 3 when page 4 comes back empty or the
                    // request fails.
                    pageNumber++;
                    mPageForward = true;
                    StationSearch(searchKeyword, ORDER_PAGE_SIZE, pageNumber);
                }
            }
        });

        //初始化表格面板
        scrollablePanel = (ScrollablePanel) findViewById(R.id.scrollable_panel);
        // The adapter is created and attached once; assembleData later refills it and attaches it
        // again.
        scrollablePanelAdapter = new StationControlViewPageAdapter();
        scrollablePanel.setPanelAdapter(scrollablePanelAdapter);
        // The handlers below treat position as one past the list index, so every lookup uses
        // position - 1, and position 1 reads row 0 of all three lists.
        scrollablePanelAdapter.setOnControlQrViewItemClick(new StationControlViewPageAdapter.ControlQrViewItemClick() {
            @Override
            public void onControlQrViewItemClick(View view, final int position) {
                PopupMenu popup = new PopupMenu(StationControlActivity.this, view);
                // Each tap inflates a fresh popup anchored on the tapped cell. Its items are
                // dispatched by id in the switch below.
                popup.getMenuInflater().inflate(R.menu.stationaction_popupmeun, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem setitem) {
                        switch (setitem.getItemId()) {
                            //查看电池情况
                            case R.id.batinfor_check:
                                Toast.makeText(StationControlActivity.this, "站点电池详情", Toast.LENGTH_SHORT).show();
                                // Gated on the row's QR not being the "" literal that cabinet-less
                                // site rows are given.
                                if (stationDataList.get(position - 1).getQr() != "") {
                                    Intent checkIntent = new Intent(StationControlActivity.this, BatQueueActivity.class);
                                    checkIntent.putExtra("station_qr", stationDataList.get(position - 1).getQr());
                                    // The site name comes from nameList at the same index, which
                                    // lines up because both lists are appended together.
                                    checkIntent.putExtra("station_name", nameList.get(position - 1).getControlName());
                                    startActivity(checkIntent);
                                }
                                break;
                            //编辑站点
                            case R.id.stationaction_edit:
                                Toast.makeText(StationControlActivity.this, "编辑信息" + position, Toast.LENGTH_SHORT).show();
                                // Editing keys the site by its siteId entry rather than by the
                                // cabinet QR. It passes the application's mylatitude and
                                // mylongitude as la and lo, where showEditStationDialog sends "0"
                                // and 0.0 for a new site.
                                Intent editIntent = new Intent(StationControlActivity.this, EditStationActivity.class);
                                editIntent.putExtra("station_name", nameList.get(position - 1).getControlName());
                                editIntent.putExtra("la", mAppInstance.mylatitude);
                                editIntent.putExtra("lo", mAppInstance.mylongitude);
                                editIntent.putExtra("station_qr", siteId.get(position - 1));
                                startActivity(editIntent);
                                break;
                            //报警查看
                            case R.id.stationaction_alarm:
                                Toast.makeText(StationControlActivity.this, "故障查看", Toast.LENGTH_SHORT).show();
                                if (stationDataList.get(position - 1).getQr() != "") {
                                    Intent alarmIntent = new Intent(StationControlActivity.this, StationAlarmActivity.class);
                                    alarmIntent.putExtra("station_qr", stationDataList.get(position - 1).getQr());
                                    alarmIntent.putExtra("station_name", nameList.get(position - 1).getControlName());
                                    // Besides the QR and the name, the alarm screen receives the
                                    // row's canAcceptOrder flag.
                                    alarmIntent.putExtra("station_accept",stationDataList.get(position-1).isCanAcceptOrder());
                                    startActivity(alarmIntent);
                                }
                                break;
                            //站点启用
                            case R.id.stationaction_activate:
                                Toast.makeText(StationControlActivity.this, "启用/暂停站点", Toast.LENGTH_SHORT).show();
                                // Sends the numeric site id. siteId entries are made by
                                // String.valueOf of the server's site id, so parseInt can read
                                // them back. Rows of one site share the id, so every one of them
                                // sends the same value.
                                if (!siteId.get(position - 1).equals("")) {
                                    showStationActivateDialog(Integer.parseInt(siteId.get(position - 1)));
                                }
                                break;
                            //维修柜子
                            case R.id.stationaction_matiance:
                                Toast.makeText(StationControlActivity.this, "运营/维修柜子", Toast.LENGTH_SHORT).show();
                                // Cabinet-level enable, keyed by QR, unlike the site-level action
                                // above it.
                                if (stationDataList.get(position - 1).getQr() != "") {
                                    showCabinActivateDialog(stationDataList.get(position - 1).getQr());
                                }
                                break;
                            //消防报警电源
                            case R.id.firealarm_infor:
                                Toast.makeText(StationControlActivity.this, "消防电源检测", Toast.LENGTH_SHORT).show();
                                if (stationDataList.get(position - 1).getQr() != "") {
                                    // The fire-power dialog sends 1 or 0 for this QR through
                                    // FireAlarmOnoff.
                                    showFireAlarmDialog(stationDataList.get(position - 1).getQr());
                                }
                                break;

                            //更换电表
                            case R.id.stationaction_meter:
                                Toast.makeText(StationControlActivity.this, "更换电表", Toast.LENGTH_SHORT).show();
                                // Passes the row's QR to a dialog that asks for the new meter's
                                // starting reading.
                                showChangeMeterDialog(stationDataList.get(position - 1).getQr());
                                break;

                            //电表类型
                            case R.id.stationaction_meter_mode:
                                Toast.makeText(StationControlActivity.this, "电表类型更改", Toast.LENGTH_SHORT).show();
                                if (stationDataList.get(position - 1).getQr() != "") {
                                    // The meter-type dialog maps its two buttons to 1 and 0 for
                                    // SetElectMode.
                                    showElectModeDialog(stationDataList.get(position - 1).getQr());
                                }
                                break;

                            //清除电池
                            case R.id.stationaction_clear:
                                Toast.makeText(StationControlActivity.this, "清除站点数量", Toast.LENGTH_SHORT).show();
                                if (stationDataList.get(position - 1).getQr() != "") {
                                    // Clearing the battery count goes through a confirm dialog
                                    // before StationClear runs.
                                    showStationClearDialog(stationDataList.get(position - 1).getQr());
                                }
                                break;

                            //中控升级
                            case R.id.stationaction_updata:
                                Toast.makeText(StationControlActivity.this, "中控升级", Toast.LENGTH_SHORT).show();
                                if (stationDataList.get(position - 1).getQr() != "") {
                                    // The firmware upgrade also asks for confirmation;
                                    // StationUpdata sends nothing but the QR.
                                    showUpdataDialog(stationDataList.get(position - 1).getQr());
                                }
                                break;

                            //解锁柜门
                            case R.id.stationaction_opendoor:
                                Toast.makeText(StationControlActivity.this, "解锁柜门", Toast.LENGTH_SHORT).show();
                                if (stationDataList.get(position - 1).getQr() != "") {
                                    // The site name is passed only for the confirmation text that
                                    // configOpenDoorDialog shows.
                                    showOpenDoorDialog(stationDataList.get(position - 1).getQr(), nameList.get(position - 1).getControlName());
                                }
                                break;

                            //解锁电池
                            case R.id.stationaction_openbat:
                                Toast.makeText(StationControlActivity.this, "解锁电池", Toast.LENGTH_SHORT).show();
                                if (stationDataList.get(position - 1).getQr() != "") {
                                    // Battery unlock asks for a drawer number first; the QR
                                    // selects the cabinet.
                                    showOpenBatDialog(stationDataList.get(position - 1).getQr());
                                }
                                break;

                            //灯光管理
                            case R.id.stationaction_led:
                                Toast.makeText(StationControlActivity.this, "控制LED灯", Toast.LENGTH_SHORT).show();
                                if (stationDataList.get(position - 1).getQr() != "") {
                                    // LED control is a three-button dialog: on, off, or cancel.
                                    showControlLedDialog(stationDataList.get(position - 1).getQr());
                                }
                                break;
                            //更改二维码
                            case R.id.change_code:
                                Toast.makeText(StationControlActivity.this, "更换二维码", Toast.LENGTH_SHORT).show();
                                // The dialog receives the current QR as the old id; the new one is
                                // typed by the user.
                                showChangeCodeDialog(stationDataList.get(position - 1).getQr());
                                break;
                            //移动机柜
                            case R.id.move_code:
                                Toast.makeText(StationControlActivity.this, "柜子移机", Toast.LENGTH_SHORT).show();
                                // The move asks for a target site name and sends it with this
                                // cabinet's QR.
                                showMoveCabinetDialog(stationDataList.get(position - 1).getQr());
                                break;
                            //清空队列
                            case R.id.stationaction_clearque:
                                Toast.makeText(StationControlActivity.this, "清除队列", Toast.LENGTH_SHORT).show();
                                // Queue clearing and restart both show a confirmation naming the
                                // QR before sending.
                                configClearQueDialog(stationDataList.get(position - 1).getQr());
                                break;
                            //重启柜子
                            case R.id.stationaction_reset:
                                Toast.makeText(StationControlActivity.this, "重启柜子", Toast.LENGTH_SHORT).show();
                                configResetStationDialog(stationDataList.get(position - 1).getQr());
                                break;
                            //充电管理
                            case R.id.stationaction_charge:
                                Toast.makeText(StationControlActivity.this, "开启关闭充电", Toast.LENGTH_SHORT).show();
                                if (stationDataList.get(position - 1).getQr() != "") {
                                    // The charge dialog reads a cell number and offers start and
                                    // stop on the same input.
                                    showChargeDialog(stationDataList.get(position - 1).getQr(), nameList.get(position - 1).getControlName());
                                }
                                break;
                            //最大充电格数
                            case R.id.stationaction_setMaxcharge:
                                Toast.makeText(StationControlActivity.this, "设置最大充电格数", Toast.LENGTH_SHORT).show();
                                // Passes the row's current maximum as well, so the dialog title
                                // can show it.
                                showSetMaxChargeDialog(stationDataList.get(position - 1).getQr(),
                                        stationDataList.get(position - 1).getMaxChargingUnitCnt());
                                break;
                            //上行报文
                            case R.id.stationaction_infor:
                                Toast.makeText(StationControlActivity.this, "上行与应答", Toast.LENGTH_SHORT).show();
                                if (stationDataList.get(position - 1).getQr() != "") {
                                    // Opens the message-log screen for this cabinet, with type
                                    // fixed at 1.
                                    Intent transmitintent = new Intent(StationControlActivity.this, TransmitDataActivity.class);
                                    transmitintent.putExtra("qr", stationDataList.get(position - 1).getQr());
                                    transmitintent.putExtra("type", 1);
                                    startActivity(transmitintent);
                                }
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        // The headers must be in place before the optional initial search, whose result
        // assembleData combines with them.
        initData();
        //后台搜索柜子
        if (stationName != null && !stationName.equals("")) {
            // Starting at page 1 makes the page buttons live for this listing. searchKeyword stays
            // "", so next and previous then page through all sites rather than this name. For
            // example, next from here requests page 2 with keyword "".
            pageNumber = 1;
            StationSearch(stationName, ORDER_PAGE_SIZE, pageNumber);
        }
    }

    //初始化数据集
    private void initData() {
        // Resets the rows and rebuilds the header list from STATION_INFO_NAME, then pushes the
        // empty table to the adapter. Clearing first keeps a second call from duplicating headers.
        nameList.clear();
        inforList.clear();
        stationDataList.clear();
        for (int i = 0; i < STATION_INFO_NAME.length; i++) {
            inforList.add(STATION_INFO_NAME[i]);
        }
        // Draws the headers immediately, with no data rows.
        assembleData();
    }

    private void clearData() {
        // pageNumber 0 disables paging until a new site listing sets it. siteId is not touched
        // here; every search clears it together with the other two lists before refilling.
        pageNumber = 0;
        nameList.clear();
        stationDataList.clear();
        // Pushes the header-only table, so old rows disappear at once rather than when the next
        // reply arrives.
        assembleData();
    }

    //灯光管理对话框
    private void  showControlLedDialog(final  String qr){
        // Three-button dialog: positive sends 1 to LedControl, negative sends 0, and neutral only
        // dismisses. qr is final so the button listeners can capture it.
        final AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(StationControlActivity.this);
        searchDialogDialog.setTitle("控制站点LED");
        searchDialogDialog.setPositiveButton("开", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                LedControl(qr,1);
            }
        });
        searchDialogDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        searchDialogDialog.setNegativeButton("关", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LedControl(qr,0);
            }
        });

        searchDialogDialog.show();
    }

    //消防电源报警检查对话框
    private void showFireAlarmDialog(final String qr) {
        // Same layout as the LED dialog. Positive enables fire-power checking with 1, negative
        // disables it with 0, and neutral does nothing.
        final AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(StationControlActivity.this);
        searchDialogDialog.setTitle("消防电源检测");
        searchDialogDialog.setPositiveButton("开", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                FireAlarmOnoff(qr,1);
            }
        });
        searchDialogDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        searchDialogDialog.setNegativeButton("关", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FireAlarmOnoff(qr,0);
            }
        });

        searchDialogDialog.show();
    }

    //电表类型检查对话框
    private void showElectModeDialog(final String qr) {
        // Positive is labelled single-phase and sends 1; negative is labelled three-phase and
        // sends 0. The table shows the type from isIsSinglePhase only after the next search.
        final AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(StationControlActivity.this);
        searchDialogDialog.setTitle("电表类型");
        searchDialogDialog.setPositiveButton("单相", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SetElectMode(qr,1);
            }
        });
        searchDialogDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        searchDialogDialog.setNegativeButton("三相", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SetElectMode(qr,0);
            }
        });

        searchDialogDialog.show();
    }

    //站点启用/暂停对话框
    private void showStationActivateDialog(final int id) {
        // Site start/stop dialog for a numeric site id: 1 enables, 0 disables, neutral cancels.
        final AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(StationControlActivity.this);
        searchDialogDialog.setTitle("站点启停");
        searchDialogDialog.setPositiveButton("启用", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                StationEnable(id, 1);
            }
        });
        searchDialogDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        searchDialogDialog.setNegativeButton("停用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StationEnable(id, 0);
            }
        });

        searchDialogDialog.show();
    }

    //中控升级
    private void showUpdataDialog(final String id) {
        // A single confirmation; the negative button closes the dialog without sending.
        final AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(StationControlActivity.this);
        searchDialogDialog.setTitle("是否中控升级");
        searchDialogDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                StationUpdata(id);
            }
        });
        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        searchDialogDialog.show();
    }

    //柜子启用/暂停对话框
    private void showCabinActivateDialog(final String id) {
        // Cabinet start/stop dialog: 1 enables, 0 disables. The maintenance column reflects
        // isIsActived only after the table is reloaded.
        final AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(StationControlActivity.this);
        searchDialogDialog.setTitle("柜子启停");
        searchDialogDialog.setPositiveButton("启用", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                CabinetEnable(id, 1);
            }
        });
        searchDialogDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        searchDialogDialog.setNegativeButton("停用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CabinetEnable(id, 0);
            }
        });

        searchDialogDialog.show();
    }

    //新增站点
    private void showEditStationDialog() {
        // Confirming opens the edit screen with station_qr "0", an empty name and 0.0 for both
        // coordinates. Row edits instead pass the site id and the application's coordinates.
        final AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(StationControlActivity.this);
        searchDialogDialog.setTitle("新增站点");
        searchDialogDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent editIntent = new Intent(StationControlActivity.this, EditStationActivity.class);
                editIntent.putExtra("station_qr", "0");
                editIntent.putExtra("station_name", "");
                editIntent.putExtra("la", 0.0);
                editIntent.putExtra("lo", 0.0);
                startActivity(editIntent);
            }
        });
        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        searchDialogDialog.show();
    }

    //清除站点数量对话框
    private void showStationClearDialog(final String qr) {
        // A confirm-only wrapper around StationClear; cancelling sends nothing.
        final AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(StationControlActivity.this);
        searchDialogDialog.setTitle("站点电池清零");
        searchDialogDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                StationClear(qr);
            }
        });
        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        searchDialogDialog.show();
    }

    //一级界面打开柜门
    private void showOpenDoorDialog(final String qr, final String name) {
        // Only empty or non-integer text is refused. The parsed number, where the hint gives 0 the
        // meaning of continuous unlocking, goes on to a second confirmation before OpenDoor.
        final EditText editText = new EditText(this);
        editText.setHint("0表示连续开锁");
        final AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(StationControlActivity.this);
        searchDialogDialog.setTitle("输入需要开锁的抽屉编号").setView(editText);
        searchDialogDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String no = editText.getText().toString();
                // getText().toString() does not yield null here, so in practice only the empty
                // check matters. The dialog closes either way, so a rejected entry has to be typed
                // again.
                if (no == null || no.equals("")) {
                    Toast.makeText(StationControlActivity.this, "编号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // NumberFormatException covers letters and values beyond int range, for
                    // example "3a" or "99999999999". Both show the invalid-number toast and send
                    // nothing.
                    try {
                        configOpenDoorDialog(qr, Integer.parseInt(no), name);
                    } catch (NumberFormatException e) {
                        Toast.makeText(StationControlActivity.this, "编号无效", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        searchDialogDialog.show();
    }

    //设置可充电的格子数
    private void showSetMaxChargeDialog(final String qr, final int num) {
        // The input is the new cap on charging cells. Any int, including 0 or a value above the
        // cabinet's cell count, is passed on unchanged.
        final EditText editText = new EditText(this);
        editText.setHint("请输入需要限制的充电格子数");
        final AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(StationControlActivity.this);
        // The title includes the current maximum, for example "...8" when the row's
        // MaxChargingUnitCnt is 8.
        searchDialogDialog.setTitle("当前充电最大格子数" + String.valueOf(num)).setView(editText);
        searchDialogDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String no = editText.getText().toString();
                if (no == null || no.equals("")) {
                    Toast.makeText(StationControlActivity.this, "编号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        StationSetMaxCharge(qr, Integer.parseInt(no));
                    } catch (NumberFormatException e) {
                        Toast.makeText(StationControlActivity.this, "编号无效", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        searchDialogDialog.show();
    }

    //一级界面打开关闭充电
    private void showChargeDialog(final String qr, final String name) {
        // One input serves both directions. Positive starts charging the numbered cell and neutral
        // stops it, and each button validates the same text separately.
        final EditText editText = new EditText(this);
        final AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(StationControlActivity.this);
        searchDialogDialog.setTitle("输入需要开启关闭充电的格子编号").setView(editText);
        searchDialogDialog.setPositiveButton("开启", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String no = editText.getText().toString();
                if (no == null || no.equals("")) {
                    Toast.makeText(StationControlActivity.this, "编号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        StationOpenCharge(qr, Integer.parseInt(no));
                    } catch (NumberFormatException e) {
                        Toast.makeText(StationControlActivity.this, "编号无效", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The neutral slot holds the stop action here, not a cancel; the negative button is the
        // one that only closes the dialog.
        searchDialogDialog.setNeutralButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String no = editText.getText().toString();
                if (no == null || no.equals("")) {
                    Toast.makeText(StationControlActivity.this, "编号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        StationStopCharge(qr, Integer.parseInt(no));
                    } catch (NumberFormatException e) {
                        Toast.makeText(StationControlActivity.this, "编号无效", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        searchDialogDialog.show();
    }

    //更换电表对话框
    private void showChangeMeterDialog(final String qr) {
        // Reads the new meter's starting reading as an int. Decimals such as "12.5" fail parseInt
        // and get the invalid-data toast.
        final EditText editText = new EditText(this);
        editText.setHint("输入新电表的默认度数");
        final AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(StationControlActivity.this);
        searchDialogDialog.setTitle("更换电表").setView(editText);
        searchDialogDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String no = editText.getText().toString();
                if (no == null || no.equals("")) {
                    Toast.makeText(StationControlActivity.this, "数据不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        StationMeterChange(qr, Integer.parseInt(no));
                    } catch (NumberFormatException e) {
                        Toast.makeText(StationControlActivity.this, "数据无效", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        searchDialogDialog.show();
    }

    //更换二维码对话框
    private void showChangeCodeDialog(final String qr) {
        // The new QR is sent as typed. Only an empty string is refused; there is no length or
        // format check here.
        final EditText editText = new EditText(this);
        editText.setHint("输入新柜子的二维码");
        final AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(StationControlActivity.this);
        searchDialogDialog.setTitle("更换二维码").setView(editText);
        searchDialogDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String no = editText.getText().toString();
                if (no == null || no.equals("")) {
                    Toast.makeText(StationControlActivity.this, "数据不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    StationCodeChange(qr, no);
                }
            }
        });
        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        searchDialogDialog.show();
    }

    //移动柜子对话框
    private void showMoveCabinetDialog(final String qr) {
        // The target is named by site name, not by id, and is sent verbatim.
        final EditText editText = new EditText(this);
        editText.setHint("输入移往站点名称");
        final AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(StationControlActivity.this);
        searchDialogDialog.setTitle("柜子移机").setView(editText);
        searchDialogDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String name = editText.getText().toString();
                if (name == null || name.equals("")) {
                    Toast.makeText(StationControlActivity.this, "站点名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // MoveCabinet does not reload the table, so the row keeps showing the old site
                    // until the next search.
                    MoveCabinet(qr, name);
                }
            }
        });
        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        searchDialogDialog.show();
    }

    //清空租还队列对话框
    //创建警告对话框
    private void configClearQueDialog(final String cabQr) {
        // The confirmation names the cabinet QR in its message before QueueClear runs.
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(StationControlActivity.this);
        normalDialog.setTitle("清空租还队列");
        normalDialog.setMessage("你正在清空----" + cabQr + "柜子");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QueueClear(cabQr);
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    /**
     * Confirmation for a cabinet restart. The positive button calls StationReset with the same QR;
     * negative sends nothing.
     */
    private void configResetStationDialog(final String cabQr) {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(StationControlActivity.this);
        normalDialog.setTitle("重启柜子");
        normalDialog.setMessage("你正在重启----" + cabQr + "柜子");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StationReset(cabQr);
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    /**
     * Asks for a drawer number for the battery-unlock command. The hint suggests 1-12, but any
     * parsed int, such as 13 or -1, reaches OpenBat; only empty or non-numeric text is refused.
     */
    private void showOpenBatDialog(final String qr) {
        final EditText editText = new EditText(this);

        editText.setHint("1-12");

        final AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(StationControlActivity.this);
        searchDialogDialog.setTitle("输入需要开锁的抽屉编号").setView(editText);
        searchDialogDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String no = editText.getText().toString();
                if (no == null || no.equals("")) {
                    Toast.makeText(StationControlActivity.this, "编号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        OpenBat(qr, Integer.parseInt(no));
                    } catch (NumberFormatException e) {
                        Toast.makeText(StationControlActivity.this, "编号无效", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });


        searchDialogDialog.show();
    }

    /**
     * Site search dialog. A non-empty name clears the table and lists page 1, and it stays in
     * searchKeyword, so the page buttons keep paging the same name.
     */
    private void showSearchStationDialog() {
        final EditText editText = new EditText(this);
        final AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(StationControlActivity.this);
        searchDialogDialog.setTitle("输入需要搜索的站点名称").setView(editText);
        searchDialogDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String searchStr = editText.getText().toString();
                // Assigned before the emptiness check, so submitting empty text still sets
                // searchKeyword to "". If a listing is active, the next page press then pages
                // through all sites.
                searchKeyword = searchStr;
                if (searchStr == null || searchStr.equals("")) {
                    Toast.makeText(StationControlActivity.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // clearData zeroes pageNumber; the next line then sets it to 1, so paging
                    // starts fresh regardless of the previous page.
                    clearData();
                    pageNumber = 1;
                    // The first page is asked for with the same ORDER_PAGE_SIZE as the page
                    // buttons.
                    StationSearch(searchStr, ORDER_PAGE_SIZE, pageNumber);
                }
            }
        });
        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        searchDialogDialog.show();
    }

    /**
     * QR search dialog. Typed text picks the exact or the fuzzy lookup by its length, and the
     * neutral button launches the scanner, whose result arrives in onActivityResult.
     */
    private void showSearchCodelog() {
        final EditText editText = new EditText(this);
        final AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(StationControlActivity.this);
        searchDialogDialog.setTitle("输入需要搜索的柜子二维码").setView(editText);
        searchDialogDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String searchStr = editText.getText().toString();
                // searchKeyword is not set from QR text, because the page buttons send whatever it
                // holds to StationSearch as a site keyword. pageNumber 0 keeps them inert.
                if (searchStr == null || searchStr.equals("")) {
                    Toast.makeText(StationControlActivity.this, "二维码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Typed lookups set 0 directly instead of calling clearData, so the old rows
                    // stay visible until a reply replaces them.
                    pageNumber = 0;
                    // Eight or more characters counts as a full QR. For example, "12345678" goes
                    // to the exact lookup and "1234" to the fuzzy one.
                    if (searchStr.length() >= 8) {
                        getCabinetInformationForQR(searchStr);
                    } else {
                        getCabinetInformationForDimQR(searchStr);
                    }
                }
            }
        });
        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // 中性按钮
        searchDialogDialog.setNeutralButton("扫码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Type 11 and request code 6 tag the scan. onActivityResult checks only the type,
                // and only when resultCode is 1.
                Intent faultCorde = new Intent(StationControlActivity.this, CaptureActivity.class);
                faultCorde.putExtra("title", "站点查找");
                faultCorde.putExtra("type", 11);
                startActivityForResult(faultCorde, 6);
            }
        });
        searchDialogDialog.show();
    }

    //单个柜子开门
    private void configOpenDoorDialog(final String cabQr, final int num, final String cabName) {
        // Second step of the door unlock. It shows the site name and sends the already parsed unit
        // number on confirm.
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(StationControlActivity.this);
        normalDialog.setTitle("强制解锁");
        normalDialog.setMessage("你正在解锁----" + cabName + "站点");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OpenDoor(cabQr, num);
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    //**************************HTTP请求**************************//
    //控制灯光
    private void LedControl(String qr,int oper) {
        // Sends ManaSwitchCabinetLight with OnOrOff 1 or 0. Every request helper below has this
        // shape: read the server URL, wrap an Action plus a Data object holding MobileId, Token
        // and the command fields, serialise it with Gson, and POST it as application/json with an
        // asynchronous OkHttp call.
        final String url = mAppInstance.GetServerUrl();
        // A new OkHttpClient is created for every command rather than shared across calls.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaSwitchCabinetLight");
        JsonObject jsonElement = new JsonObject();
        // The session fields come from the application object, the same pair in every request of
        // this class.
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", qr);
        jsonElement.addProperty("OnOrOff", oper);

        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        // Gson renders the tree as text, for example
        // {"Action":"ManaSwitchCabinetLight","Data":{"MobileId":…,"Token":…,"CabinetId":…,"OnOrOff":1}}.
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        // The request carries body1, the application/json body, to the URL read at the start.
        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once. The callbacks run on an OkHttp worker thread, which is why each
        // one posts its toast through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read completely on the worker thread, before the switch to the UI
                // thread, and is captured in a final String for the Runnable.
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null from ServerReply.parse is treated like a network failure. res 1
                        // means success; any other value shows the server's msg.
                        ServerAnswer res = ServerReply.parse(str, ServerAnswer.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res.getRes() == 1) {
                            Toast.makeText(StationControlActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //消防电源报警功能
    private void FireAlarmOnoff(String qr,int oper) {
        // Sends EnableCabinetFirePowerCheck with Oper 1 or 0. Replies are handled like
        // LedControl's, and the fire-power column changes only after a new search.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "EnableCabinetFirePowerCheck");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", qr);
        jsonElement.addProperty("Oper", oper);

        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer res = ServerReply.parse(str, ServerAnswer.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res.getRes() == 1) {
                            Toast.makeText(StationControlActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //设置电表类型
    private void SetElectMode(String qr,int mode) {
        // Sends SetCabinetAMMeterType. Oper 1 comes from the single-phase button and 0 from the
        // three-phase one.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "SetCabinetAMMeterType");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", qr);
        jsonElement.addProperty("Oper", mode);

        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer res = ServerReply.parse(str, ServerAnswer.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Success only toasts; the table keeps the previous meter type until it is
                        // reloaded.
                        if (res.getRes() == 1) {
                            Toast.makeText(StationControlActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }


    //站点名称查询
    private void StationSearch(String stationName, int pageSize, int pageIndex) {
        // Requests one page of sites whose name matches stationName, or all sites for "", together
        // with the application's coordinates and areaId, and rebuilds the table from the reply.
        // The refresh target is recorded first, before anything is sent.
        refreshsearchMode = 1;
        refreshsearchKeyword = stationName;
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "SearchSites");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("Longitude", mAppInstance.mylongitude);
        jsonElement.addProperty("Latitude", mAppInstance.mylatitude);
        jsonElement.addProperty("Keyword", stationName);
        // PageIndex is 1-based as the callers use it. PageSize is ORDER_PAGE_SIZE, 20, at every
        // call in this class.
        jsonElement.addProperty("PageSize", pageSize);
        jsonElement.addProperty("PageIndex", pageIndex);
        jsonElement.addProperty("AreaId",mAppInstance.areaId);

        jsonObject.add("Data", jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed next step is undone, for example page 4 back to 3. After a
                        // previous press mPageForward is false and the page is kept.
                        Toast.makeText(StationControlActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                        if (mPageForward && pageNumber > 1) pageNumber--;
                        mPageNumberText.setText(String.valueOf(pageNumber));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StationrResponse res = ServerReply.parse(str, StationrResponse.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                            // An unparsable reply rolls the page back under the same rule as a
                            // network failure.
                            if (mPageForward && pageNumber > 1) pageNumber--;
                            mPageNumberText.setText(String.valueOf(pageNumber));
                            return;
                        }
                        if (res.getRes() == 1) {
                            // Non-empty data replaces all three row lists. An empty page leaves
                            // the current rows on screen.
                            if (res.getData().size() > 0) {
                                stationDataList.clear();
                                nameList.clear();
                                siteId.clear();
                                for (int i = 0; i < res.getData().size(); i++) {
                                    ControlNameData controlData = new ControlNameData();
                                    controlData.setControlName(res.getData().get(i).getSiteName());
                                    controlData.setState(res.getData().get(i).isIsVisible());
                                    // A site with cabinets gives one row per cabinet, all sharing
                                    // controlData and the site id. For example, site A with 2
                                    // cabinets and site B with none yield 3 rows: A/cab1, A/cab2
                                    // and B's placeholder. The inner loop runs over
                                    // getCabinets().size(); CabinetCount only decides which branch
                                    // is taken.
                                    if (res.getData().get(i).getCabinetCount() != 0) {
                                        for (int k = 0; k < res.getData().get(i).getCabinets().size(); k++) {
                                            nameList.add(controlData);
                                            siteId.add(String.valueOf(res.getData().get(i).getSiteId()));
                                            StationData stationData = new StationData();
                                            stationData.setQr(res.getData().get(i).getCabinets().get(k).getCabinetId());
                                            stationData.setCellNumber(res.getData().get(i).getCabinets().get(k).getUnitCnt());
                                            stationData.setCurrent(res.getData().get(i).getCabinets().get(k).getCurCurrent());
                                            stationData.setBatNumber(res.getData().get(i).getCabinets().get(k).getBatCnt());
                                            stationData.setOrdNumber(res.getData().get(i).getCabinets().get(k).getBookableCnt());
                                            // Booleans become the display strings of the status
                                            // columns: offline or normal, active or maintenance,
                                            // fired or normal, check needed or not, single or
                                            // three phase.
                                            stationData.setComStatus(res.getData().get(i).getCabinets().get(k).isIsOffLine() ? "离线" : "正常");
                                            stationData.setUseStatus(res.getData().get(i).getCabinets().get(k).isIsActived() ? "正常" : "维修");
                                            stationData.setSeqNo(res.getData().get(i).getCabinets().get(k).getSeqNo());
                                            stationData.setFireAlarm(res.getData().get(i).getCabinets().get(k).isIsFired() ? "报警" : "正常");
                                            stationData.setFireDetection(res.getData().get(i).getCabinets().get(k).isCheckFirePower() ? "需要":"不需要");
                                            stationData.setElectMode(res.getData().get(i).getCabinets().get(k).isIsSinglePhase() ? "单相" : "三相");
                                            stationData.setMaxChargingUnitCnt(res.getData().get(i).getCabinets().get(k).getMaxChargingUnitCnt());
                                            stationData.setCanAcceptOrder(res.getData().get(i).getCabinets().get(k).isCanAcceptOrder());
                                            stationDataList.add(stationData);
                                        }
                                    } else {
                                        // A cabinet-less site still gets one row, so it appears in
                                        // the table and its edit and enable actions, which use
                                        // siteId, remain reachable. Its QR is "" and its counts
                                        // are zero. Fire-detection and meter type are not set on
                                        // this row.
                                        StationData stationData = new StationData();
                                        stationData.setQr("");
                                        stationData.setCellNumber(0);
                                        stationData.setCurrent(0.0);
                                        stationData.setBatNumber(0);
                                        stationData.setOrdNumber(0);
                                        stationData.setComStatus("离线");
                                        stationData.setUseStatus("维修");
                                        stationData.setSeqNo(0);
                                        stationData.setMaxChargingUnitCnt(0);
                                        stationData.setFireAlarm("正常");
                                        stationDataList.add(stationData);
                                        nameList.add(controlData);
                                        siteId.add(String.valueOf(res.getData().get(i).getSiteId()));
                                    }
                                }
                                // Reached only when at least one site came back, even if every
                                // site produced a placeholder row.
                                Toast.makeText(getApplicationContext(), "获取成功", Toast.LENGTH_SHORT).show();
                                assembleData();
                            } else {
                                Toast.makeText(getApplicationContext(), "没有更多的站点信息", Toast.LENGTH_SHORT).show();
                                // "No more sites" case. On page 1 the page stays 1. If page 4
                                // comes back empty, the number drops to 3, whichever button led
                                // there.
                                if (pageNumber > 1) pageNumber--;
                            }
                        } else {
                            // A res other than 1 shows the server's msg and leaves pageNumber as
                            // it was before the request, with the rows unchanged.
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        // The label is updated after every parsed reply, so it shows the
                        // rolled-back number whenever a rollback happened.
                        mPageNumberText.setText(String.valueOf(pageNumber));
                    }
                });
            }
        });
    }

    //柜子开门
    private void OpenDoor(String qr, int no) {

        // Sends AppUnlockUnit with the cabinet QR and UnitNo exactly as typed, 0 included. The res
        // 1 toast reports the command as sent.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "AppUnlockUnit");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", qr);
        jsonElement.addProperty("UnitNo", no);

        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "解锁命令发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer res = ServerReply.parse(str, ServerAnswer.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "解锁命令发送失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (res.getRes() == 1) {
                            Toast.makeText(StationControlActivity.this, "解锁指令发送成功", Toast.LENGTH_SHORT).show();

                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //电池解锁
    private void OpenBat(String qr, int no) {

        // Same envelope as OpenDoor, but with Action AppUnlockBat; UnitNo again carries the drawer
        // number.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "AppUnlockBat");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", qr);
        jsonElement.addProperty("UnitNo", no);

        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "解锁命令发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer res = ServerReply.parse(str, ServerAnswer.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "解锁命令发送失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (res.getRes() == 1) {
                            Toast.makeText(StationControlActivity.this, "解锁成功", Toast.LENGTH_SHORT).show();

                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //启用/停用站点
    private void StationEnable(int id, int oper) {

        // Sends ActiveSite keyed by the numeric SiteId, with Oper 1 or 0. The table is not
        // reloaded; the success toast asks the user to search again.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ActiveSite");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("SiteId", id);
        jsonElement.addProperty("Oper", oper);

        jsonObject.add("Data", jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);


        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer res = ServerReply.parse(str, ServerAnswer.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (res.getRes() == 1) {

                            Toast.makeText(StationControlActivity.this, "操作成功，请重新搜索更新", Toast.LENGTH_SHORT).show();

                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //启用/停用柜子
    private void CabinetEnable(String qr, int oper) {
        // Sends ActiveCabinet keyed by QR with Oper 1 or 0. Both outcomes display the server's
        // msg, so only that text tells success from failure.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ActiveCabinet");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", qr);
        jsonElement.addProperty("Oper", oper);

        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "维修柜子指令发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer res = ServerReply.parse(str, ServerAnswer.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "维修柜子指令发送失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res.getRes() == 1) {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //更换柜子二维码
    private void StationCodeChange(String oldid, String newid) {
        // Sends ManaChangeCabinetId, with the old QR as CabinetId and the typed text as
        // NewCabinetId. The rows keep the old QR until the next search.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaChangeCabinetId");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", oldid);
        jsonElement.addProperty("NewCabinetId", newid);

        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer res = ServerReply.parse(str, ServerAnswer.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res.getRes() == 1) {
                            Toast.makeText(StationControlActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //柜子移至其他站点
    private void MoveCabinet(String oldid, String name) {
        // Sends CabinetMoveSite, naming the target site by TargetSiteName. The result is only
        // toasted.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "CabinetMoveSite");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", oldid);
        jsonElement.addProperty("TargetSiteName", name);

        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer res = ServerReply.parse(str, ServerAnswer.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res.getRes() == 1) {
                            Toast.makeText(StationControlActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //更换电表
    private void StationMeterChange(String id, int number) {
        // Sends ManaEnableAMMeter with the new meter's starting reading as the integer CurKWH.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaEnableAMMeter");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", id);
        jsonElement.addProperty("CurKWH", number);

        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer res = ServerReply.parse(str, ServerAnswer.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res.getRes() == 1) {
                            Toast.makeText(StationControlActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //停止格子充电
    private void StationStopCharge(String id, int number) {
        // Sends AppStopCharge for one cell, identified by UnitNo. A specific success text is shown
        // on res 1.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "AppStopCharge");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", id);
        jsonElement.addProperty("UnitNo", number);

        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer res = ServerReply.parse(str, ServerAnswer.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res.getRes() == 1) {
                            Toast.makeText(StationControlActivity.this, "停止格子充电成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //开启格子充电
    private void StationOpenCharge(String id, int number) {
        // Sends MakeUnitToCharge for one cell. Like CabinetEnable, both outcomes toast the
        // server's msg.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "MakeUnitToCharge");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", id);
        jsonElement.addProperty("UnitNo", number);

        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer res = ServerReply.parse(str, ServerAnswer.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res.getRes() == 1) {
                            String msg = res.getMsg();
                            Toast.makeText(StationControlActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //中控升级
    private void StationUpdata(String qr) {
        // Sends ManaPulishCabintVersion with only the QR. The msg is shown for any parsed reply,
        // without checking res.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaPulishCabintVersion");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "指令发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer res = ServerReply.parse(str, ServerAnswer.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "指令发送失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String msg = res.getMsg();
                        Toast.makeText(StationControlActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    //更改充电格子最大数量
    private void StationSetMaxCharge(final String id, int number) {
        // Sends ModifyCabinetChargingUnitCnt with the new count. id is final because the success
        // path reuses it.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ModifyCabinetChargingUnitCnt");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", id);
        jsonElement.addProperty("ChargingUnitCount", number);

        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer res = ServerReply.parse(str, ServerAnswer.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (res.getRes() == 1) {
                            Toast.makeText(StationControlActivity.this, "修改充电格子数成功", Toast.LENGTH_SHORT).show();
                            // On success the cabinet is fetched again by exact QR. That replaces
                            // the table with this single cabinet and switches refresh to mode 2,
                            // even if a site listing was shown. pageNumber is not touched, so the
                            // page buttons still page the earlier listing.
                            getCabinetInformationForQR(id);
                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //清除站点已存电池数量
    private void StationClear(String qr) {
        // Sends ManaClearCabinetBatterys for the QR. The table is not reloaded; the success toast
        // asks the user to search again.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaClearCabinetBatterys");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "站点清除失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer res = ServerReply.parse(str, ServerAnswer.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "站点清除失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (res.getRes() == 1) {
                            Toast.makeText(StationControlActivity.this, "站点清除成功,请重新搜索更新", Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //二维码查询柜子
    private void getCabinetInformationForQR(final String qr) {
        // Exact lookup by QR. It records refresh mode 2 before sending, and on res 1 shows at most
        // one row.
        refreshsearchMode = 2;
        refreshsearchKeyword = qr;
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "GetCabinetInfo");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", qr);

        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CabinetResponse res = ServerReply.parse(str, CabinetResponse.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (res.getRes() == 1) {
                            // The loop condition never depends on i. If the returned CabinetId
                            // equals qr, the row is added on the first pass and break leaves i at
                            // 0; otherwise the loop runs UnitCnt times and ends with i == maxUint.
                            // For example, UnitCnt 12 with a match gives i = 0 and no "not found"
                            // toast; UnitCnt 0 skips the loop, so i = 0 >= 0 and "not found"
                            // shows.
                            int maxUint = res.getData().getUnitCnt();
                            // The rows are cleared for any res 1 reply, so a mismatched CabinetId
                            // leaves an empty table.
                            stationDataList.clear();
                            nameList.clear();
                            siteId.clear();
                            int i;
                            for (i = 0; i < maxUint; i++) {
                                if (res.getData().getCabinetId().equals(qr)) {
                                    Toast.makeText(getApplicationContext(), "搜索柜子格子成功", Toast.LENGTH_SHORT).show();
                                    ControlNameData controlData = new ControlNameData();
                                    controlData.setControlName(res.getData().getSiteName());
                                    // The row's state flag comes from isIsOpened here, whereas
                                    // StationSearch uses the site's isIsVisible.
                                    controlData.setState(res.getData().isIsOpened());
                                    nameList.add(controlData);
                                    siteId.add(String.valueOf(res.getData().getSiteId()));
                                    StationData stationData = new StationData();
                                    stationData.setQr(res.getData().getCabinetId());
                                    stationData.setCellNumber(res.getData().getUnitCnt());
                                    stationData.setCurrent(res.getData().getCurCurrent());
                                    stationData.setBatNumber(res.getData().getBatCnt());
                                    stationData.setOrdNumber(res.getData().getBookableCnt());
                                    stationData.setComStatus(res.getData().isIsOffLine() ? "离线" : "正常");
                                    stationData.setUseStatus(res.getData().isIsActived() ? "正常" : "维修");
                                    stationData.setSeqNo(res.getData().getSeqNo());
                                    stationData.setFireAlarm(res.getData().isIsFired() ? "报警" : "正常");
                                    stationData.setFireDetection(res.getData().isCheckFirePower() ? "需要":"不需要");
                                    stationData.setElectMode(res.getData().isIsSinglePhase() ? "单相" : "三相");
                                    stationData.setMaxChargingUnitCnt(res.getData().getMaxChargingUnitCnt());
                                    stationData.setCanAcceptOrder(res.getData().isCanAcceptOrder());
                                    // i is 0 here, so this inserts into the list that was just
                                    // cleared.
                                    stationDataList.add(i,stationData);
                                    break;
                                }
                            }
                            if (i>=maxUint) {
                                Toast.makeText(getApplicationContext(), "没有搜索到柜子", Toast.LENGTH_SHORT).show();
                            }
                            // Called for match and mismatch alike, so the panel always shows
                            // either the cleared table or the single row.
                            assembleData();
                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        // Usually 0 here, since every caller except StationSetMaxCharge sets
                        // pageNumber to 0 before the lookup.
                        mPageNumberText.setText(String.valueOf(pageNumber));
                    }
                });
            }
        });
    }

    //模糊查询柜子事件
    private void getCabinetInformationForDimQR(final String qr) {
        // Fuzzy lookup on a partial QR. The server returns a list, and each element becomes one
        // row with its own site name and id.
        refreshsearchMode = 3;
        refreshsearchKeyword = qr;
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "FuzzyGetCabinets");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", qr);

        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CabinetDimResponse res = ServerReply.parse(str, CabinetDimResponse.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (res.getRes() == 1) {
                            // Only a non-empty list replaces the rows. An empty one keeps the
                            // previous table and toasts that nothing was found.
                            if (res.getData().size()>0) {
                                stationDataList.clear();
                                nameList.clear();
                                siteId.clear();
                                Toast.makeText(getApplicationContext(), "搜索柜子格子成功", Toast.LENGTH_SHORT).show();
                                int maxUnit = res.getData().size();
                                for (int i = 0; i < maxUnit; i++) {
                                    ControlNameData controlData = new ControlNameData();
                                    controlData.setControlName(res.getData().get(i).getSiteName());
                                    controlData.setState(res.getData().get(i).isIsOpened());
                                    nameList.add(controlData);
                                    siteId.add(String.valueOf(res.getData().get(i).getSiteId()));
                                    StationData stationData = new StationData();
                                    stationData.setQr(res.getData().get(i).getCabinetId());
                                    stationData.setCellNumber(res.getData().get(i).getUnitCnt());
                                    stationData.setCurrent(res.getData().get(i).getCurCurrent());
                                    stationData.setBatNumber(res.getData().get(i).getBatCnt());
                                    stationData.setOrdNumber(res.getData().get(i).getBookableCnt());
                                    stationData.setComStatus(res.getData().get(i).isIsOffLine() ? "离线" : "正常");
                                    stationData.setUseStatus(res.getData().get(i).isIsActived() ? "正常" : "维修");
                                    stationData.setSeqNo(res.getData().get(i).getSeqNo());
                                    stationData.setFireAlarm(res.getData().get(i).isIsFired() ? "报警" : "正常");
                                    stationData.setFireDetection(res.getData().get(i).isCheckFirePower() ? "需要":"不需要");
                                    stationData.setElectMode(res.getData().get(i).isIsSinglePhase() ? "单相" : "三相");
                                    stationData.setMaxChargingUnitCnt(res.getData().get(i).getMaxChargingUnitCnt());
                                    stationData.setCanAcceptOrder(res.getData().get(i).isCanAcceptOrder());
                                    // i equals the current size on every pass, so add(i, …)
                                    // appends in reply order.
                                    stationDataList.add(i,stationData);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "没有搜索到柜子", Toast.LENGTH_SHORT).show();
                            }
                            assembleData();
                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        mPageNumberText.setText(String.valueOf(pageNumber));
                    }
                });
            }
        });
    }

    //清空柜子租还队列
    private void QueueClear(String qr) {

        // Sends ManaClearOperQueue for the cabinet. The table is not reloaded afterwards.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaClearOperQueue");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", qr);

        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "柜子租赁队列清除失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer res = ServerReply.parse(str, ServerAnswer.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "柜子租赁队列清除失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res.getRes() == 1) {
                            Toast.makeText(StationControlActivity.this, "柜子租赁队列成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //重启柜子
    private void StationReset(String qr) {
        // Sends ManaResetCabinet. On a network failure or an unparsable reply, the toast repeats
        // the action's title instead of a failure text.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody formBody = formBuilder.build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaResetCabinet");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);
        MediaType jsonStr = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2 = FormBody.create(jsonStr, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationControlActivity.this, "重启柜子", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                StationControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer res = ServerReply.parse(str, ServerAnswer.class);
                        if (res == null) {
                            Toast.makeText(StationControlActivity.this, "重启柜子", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res.getRes() == 1) {
                            Toast.makeText(StationControlActivity.this, "重启柜子成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //**************************HTTP请求**************************//

    private void assembleData() {
        //处理最左侧的站点名称
        List<ControlNameData> stationnameList = new ArrayList<>();
        // Copies the row names into fresh ControlNameData objects, so the adapter receives new
        // objects rather than the entries of nameList.
        int i;
        for (i = 0; i < nameList.size(); i++) {
            ControlNameData stationName = new ControlNameData();
            stationName.setControlName(nameList.get(i).getControlName());
            stationName.setState(nameList.get(i).isState());
            stationnameList.add(stationName);
        }
        // The name list's length sets how many rows the panel has; it matches stationDataList
        // because the searches append to both together.
        scrollablePanelAdapter.setcontrolNameList(stationnameList);

        //处理最上侧的字段名
        List<ControlInfoData> controlInfoList = new ArrayList<>();
        // The headers are rebuilt from inforList on every call, eleven after initData.
        for (i = 0; i < inforList.size(); i++) {
            ControlInfoData controlInfoData = new ControlInfoData();
            controlInfoData.setControlInfor(inforList.get(i));
            controlInfoList.add(controlInfoData);
        }
        scrollablePanelAdapter.setcontrolInfoList(controlInfoList);

        //主要数据的归档
        List<List<ControlContentData>> controlContentList = new ArrayList<>();
        // One content row per stationDataList entry, with eleven cells in header order. Numbers
        // pass through String.valueOf, so current 1.5 becomes "1.5" and seqNo 3 becomes "3".
        for (i = 0; i < stationDataList.size(); i++) {
            List<ControlContentData> contentList = new ArrayList<>();
            ControlContentData controlContent = new ControlContentData();
            controlContent.setContent(stationDataList.get(i).getQr());
            contentList.add(controlContent);
            // The variable suffixes do not follow column order; the order of the add calls places
            // each value, which puts seqNo second, under the number header.
            ControlContentData controlContent8 = new ControlContentData();
            controlContent8.setContent(String.valueOf(stationDataList.get(i).getSeqNo()));
            contentList.add(controlContent8);
            ControlContentData controlContent2 = new ControlContentData();
            controlContent2.setContent(String.valueOf(stationDataList.get(i).getCellNumber()));
            contentList.add(controlContent2);
            ControlContentData controlContent3 = new ControlContentData();
            controlContent3.setContent(String.valueOf(stationDataList.get(i).getBatNumber()));
            contentList.add(controlContent3);
            ControlContentData controlContent4 = new ControlContentData();
            controlContent4.setContent(String.valueOf(stationDataList.get(i).getOrdNumber()));
            contentList.add(controlContent4);
            ControlContentData controlContent9 = new ControlContentData();
            // Current is a double shown with Java's default formatting, so placeholder rows show
            // 0.0.
            controlContent9.setContent(String.valueOf(stationDataList.get(i).getCurrent()));
            contentList.add(controlContent9);
            ControlContentData controlContent5 = new ControlContentData();
            controlContent5.setContent(stationDataList.get(i).getComStatus());
            contentList.add(controlContent5);
            ControlContentData controlContent6 = new ControlContentData();
            controlContent6.setContent(stationDataList.get(i).getUseStatus());
            contentList.add(controlContent6);
            ControlContentData controlContent7 = new ControlContentData();
            controlContent7.setContent(stationDataList.get(i).getFireAlarm());
            contentList.add(controlContent7);
            ControlContentData controlContent10 = new ControlContentData();
            // Placeholder rows never get setFireDetection or setElectMode, so these two cells show
            // whatever StationData holds by default.
            controlContent10.setContent(stationDataList.get(i).getFireDetection());
            contentList.add(controlContent10);
            ControlContentData controlContent11 = new ControlContentData();
            controlContent11.setContent(stationDataList.get(i).getElectMode());
            contentList.add(controlContent11);
            controlContentList.add(contentList);
        }
        scrollablePanelAdapter.setcontrolContentList(controlContentList);
        // The panel is handed the adapter again after the three setters; no other redraw call is
        // made here.
        scrollablePanel.setPanelAdapter(scrollablePanelAdapter);
    }
}
