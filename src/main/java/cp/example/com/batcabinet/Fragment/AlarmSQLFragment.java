/*
 * Shows two paged fault lists on one screen, one for cabinets and one for batteries, filtered by a
 * fault category that five buttons select and that is stored as alarmType on the shared
 * MaintenanceApplication instance. CabAlarmSql clears both lists and starts the cabinet request
 * chain. Each reply with a result of 1 appends its rows and asks for the next page, and the reply
 * that ends the cabinet chain starts the battery chain, so cabinets load before batteries. The
 * counters cabChainId and batChainId let a reset abandon a running chain, because replies carrying
 * an older number are dropped. A separate summary request fills the per-category counts on the
 * buttons, and popup menus on each row open details, accept a work order, dial a renter, show a
 * location or close a reserved fault, with every network reply handed to the UI thread before any
 * list or view is touched.
 */
package cp.example.com.batcabinet.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cp.example.com.batcabinet.Activity.AlarmDetailActivity;
import cp.example.com.batcabinet.Activity.ErrorLocation;
import cp.example.com.batcabinet.Adapter.LoadMoreAdapter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.AlarmTotalData;
import cp.example.com.batcabinet.Data.BatAlarmReportData;
import cp.example.com.batcabinet.Data.BatReseverReportData;
import cp.example.com.batcabinet.Data.CabAlarmReportData;
import cp.example.com.batcabinet.Data.CabResverAlarmReportData;
import cp.example.com.batcabinet.Data.EventListData;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.ServerReply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Fragment holding both lists and all of their request logic. It expects to be attached to an
 * Activity, since onAttach casts the context, and that activity's Application must be a
 * MaintenanceApplication.
 */
public class AlarmSQLFragment extends Fragment{


    /**
     * Host activity captured in onAttach. It is the context for dialogs, popups, toasts and
     * intents, and it posts network results back onto the UI thread through runOnUiThread.
     */
    private Activity mActivity;
    private View view;
    /**
     * Application-wide state read by every request: the user ID, token, area ID and server URL. It
     * also holds alarmType, the selected category from 0 to 4, which the buttons write and the
     * list logic branches on.
     */
    private MaintenanceApplication mAppInstance;

    private SwipeRefreshLayout cabswipeRefreshLayout;
    private RecyclerView cabrecyclerView;
    private LoadMoreAdapter cabloadMoreAdapter;
    /**
     * Holds one EventListData per cabinet row and stays index-aligned with cabdataList, because
     * the reply handlers append to both together and CabAlarmSql clears both together. Row click
     * positions are used directly as indexes into this list.
     */
    private List<EventListData> mCabEventList = new ArrayList<>();
    /**
     * Display strings for the cabinet rows, handed to the cabinet adapter in onCreateView. Each
     * entry is the content string of the EventListData at the same index in mCabEventList.
     */
    private List<String> cabdataList = new ArrayList<>();
    private SwipeRefreshLayout batswipeRefreshLayout;
    private RecyclerView batrecyclerView;
    private LoadMoreAdapter batloadMoreAdapter;
    /**
     * Battery counterpart of mCabEventList, aligned with batdataList in the same way. Each entry
     * holds exactly one DataBean, so code that reads getData().get(0) reaches the whole record.
     */
    private List<EventListData> mBatEventList = new ArrayList<>();
    private List<String> batdataList = new ArrayList<>();
    /**
     * Category buttons in index order 0 to 4: urgent, important, ordinary, manual and reserved.
     * The order matches both the alarmType values and the slots of alarmNumber.
     */
    private Button alatmIBtn,alatmVBtn,alatmNBtn,alatmPBtn,alatmSBtn;
    /**
     * Fault count for each button, indexed like the buttons. getAlarmTotalNumberFromServer zeroes
     * and refills it, and UpdataButtonText prints it.
     */
    private int[] alarmNumber = new int[5];

    // List 第一页数据
    private int cabpageNumber = 1;
    /**
     * Page numbers start at 1 and rise by one after every reply whose result is 1. With 100 rows
     * per page, rows 101 to 200 of a category come from PageIndex 2.
     */
    private int cabPAGE_SIZE = 100;
    private int batpageNumber = 1;
    private int batPAGE_SIZE = 100;
    /**
     * Set true when a chain ends with a result other than 1; the regular cabinet chain also sets
     * it after a failed or unparsable reply on the current chain. The swipe handlers start a
     * reload only while the matching flag is true, so a pull during loading just hides the
     * spinner.
     */
    private boolean cabcomplete = false;
    private boolean batcomplete = false;
    /**
     * Raised whenever the lists are reset. A paging chain applies replies only while its number is
     * still current.
     */
    private int cabChainId = 0;
    /**
     * Only CabAlarmSql raises this number. The battery pull-to-refresh restarts battery paging
     * under the current number, and it only runs once batcomplete is set.
     */
    private int batChainId = 0;
    /**
     * One-shot refresh timer, created in onResume and cancelled in onPause. It is null while the
     * fragment is paused.
     */
    private Timer timer;

    public AlarmSQLFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment and stores param1 in its arguments under the key "agrs1".
     */
    public static AlarmSQLFragment newInstance(String param1) {
        AlarmSQLFragment fragment = new AlarmSQLFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", param1);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a host that is an Activity. The reference is kept so later callbacks
        // can reach the UI thread and start activities.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates the layout that holds both swipe-refresh containers and the five category
        // buttons, then wires each list to its adapter, refresh handler and row-button handler. No
        // data is requested here, because onResume starts the first load.
        view = inflater.inflate(R.layout.fragment_alarm_sql, container, false);
        // Read after onAttach, so mActivity is already set at this point.
        mAppInstance = (MaintenanceApplication) mActivity.getApplication();

        cabswipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.alarmcabsqlswipe_refresh_layout);
        cabrecyclerView = (RecyclerView) view.findViewById(R.id.alarmcabsqllist_view);

        batswipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.alarmbatsqlswipe_refresh_layout);
        batrecyclerView = (RecyclerView) view.findViewById(R.id.alarmbatsqllist_view);

        // The adapter receives cabdataList. The fetch code updates the rows by changing this same
        // list in place and then calling notifyDataSetChanged.
        cabloadMoreAdapter = new LoadMoreAdapter(cabdataList, true);
        cabrecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        cabrecyclerView.setAdapter(cabloadMoreAdapter);
        cabswipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 隐藏显示正在刷新的小菊花
                if (cabcomplete) {
                    // Pulling the cabinet list reloads both lists through CabAlarmSql, not only
                    // the cabinet one. CabAlarmSql resets both lists, and the battery chain
                    // follows the cabinet chain.
                    CabAlarmSql();
                    // The spinner is hidden after a fixed 1000 ms, whether or not the first page
                    // has arrived. The null and isRefreshing checks make the delayed call harmless
                    // if the spinner is already hidden.
                    cabswipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cabswipeRefreshLayout != null && cabswipeRefreshLayout.isRefreshing()) {
                                cabswipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }, 1000);
                } else {
                    // A chain is still running, so the pull is ignored and only the spinner is
                    // cleared.
                    cabswipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Row button handler for the cabinet list. The menu is chosen from the category at click
        // time: reserved rows get the close-fault menu, and all other rows get the accept and
        // details menu.
        cabloadMoreAdapter.buttonSetOnclick(new LoadMoreAdapter.LoadMoreButtonInterface() {
            @Override
            public void onclick(View view, final int position) {

                // alarmType 4 = reserved faults
                if(4 == mAppInstance.alarmType) {
                    // In the reserved category each cabinet row holds a single DataBean, so get(0)
                    // below is the whole fault. Its DFId came from getFaultId in
                    // getCabinetReservedAlarmDataFromServer.
                    PopupMenu popup = new PopupMenu(mActivity, view);
                    popup.getMenuInflater().inflate(R.menu.reservealarm_cabinet_popupmeun,
                            popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem setitem) {
                            switch (setitem.getItemId()) {
                                case R.id.reserveralarm_cabinet:
                                    Toast.makeText(mActivity.getApplicationContext(),"完成故障", Toast.LENGTH_SHORT).show();
                                    showReserverAlarmCabDialog(mCabEventList.get(position).getData().get(0).getDFId());
                                    break;
                            }
                            return true;
                        }
                    });
                    popup.show();
                }else{
                    // In the four regular categories a cabinet row groups all faults of one
                    // cabinet. Accepting therefore uses the cabinet ID from getId rather than the
                    // ID of any single fault.
                    PopupMenu popup = new PopupMenu(mActivity, view);
                    popup.getMenuInflater().inflate(R.menu.eventuncheck_cabinet_popupmeun,
                            popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem setitem) {
                            switch (setitem.getItemId()) {
                                case R.id.event_receivecabuncheck:
                                    Toast.makeText(mActivity.getApplicationContext(),"接工单", Toast.LENGTH_SHORT).show();
                                    // Type 1 makes acceptEvent send the cabinet action,
                                    // AcceptOrder.
                                    showacceptEventDialog(mCabEventList.get(position).getId(),1);
                                    break;
                                case R.id.event_lookcabuncheck:
                                    Toast.makeText(mActivity.getApplicationContext(),"查看详情", Toast.LENGTH_SHORT).show();
                                    // Opens the detail screen, which shows one line per fault of
                                    // this cabinet.
                                    showCabAlarmDeltail(position);
                                    break;
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            }
        });

        // Same setup as the cabinet list, but backed by batdataList.
        batloadMoreAdapter = new LoadMoreAdapter(batdataList, true);
        batrecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        batrecyclerView.setAdapter(batloadMoreAdapter);
        // Unlike the cabinet pull, this one resets and refetches only the battery list and leaves
        // the cabinet rows as they are.
        batswipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 隐藏显示正在刷新的小菊花
                if (batcomplete) {
                    // Restarting from page 1 with emptied lists keeps fresh pages from being
                    // appended after the rows already shown. notifyDataSetChanged runs before the
                    // request, so the list shows empty until replies arrive.
                    batpageNumber = 1;
                    batdataList.clear();
                    mBatEventList.clear();
                    batloadMoreAdapter.notifyDataSetChanged();
                    // Picks the chain for the current category. Category 4 uses the reserved-fault
                    // request, which has its own Action and its own reply type.
                    if(mAppInstance.alarmType != 4){
                        getBatAlarmDataFromServer();
                    }else{
                        getBatReservedAlarmDataFromServer();
                    }
                    // Uses the same fixed 1000 ms spinner timeout as the cabinet list.
                    batswipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (batswipeRefreshLayout != null && batswipeRefreshLayout.isRefreshing()) {
                                batswipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }, 1000);
                } else {
                    batswipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Battery row handler. Regular categories get accept, details, location and call actions,
        // while the reserved category gets only the close-fault action, reusing the cabinet menu
        // resource and its item ID.
        batloadMoreAdapter.buttonSetOnclick(new LoadMoreAdapter.LoadMoreButtonInterface() {
            @Override
            public void onclick(View view, final int position) {
                if(4 != mAppInstance.alarmType) {
                    PopupMenu popup = new PopupMenu(mActivity, view);
                    popup.getMenuInflater().inflate(R.menu.eventuncheck_bat_popupmeun,
                            popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem setitem) {
                            switch (setitem.getItemId()) {
                                case R.id.event_receivebatuncheck:
                                    Toast.makeText(mActivity.getApplicationContext(),"接工单", Toast.LENGTH_SHORT).show();
                                    // Type 2 makes acceptEvent send AcceptBatteryOrder. The device
                                    // ID here is the battery ID rather than the cabinet ID.
                                    showacceptEventDialog(mBatEventList.get(position).getData().get(0).getBatteryId(),2);
                                    break;
                                case R.id.event_lookbatuncheck:
                                    Toast.makeText(mActivity.getApplicationContext(),"查看详情", Toast.LENGTH_SHORT).show();
                                    showBatAlarmDeltail(position);
                                    break;
                                case R.id.event_batlocation:
                                    // Only latitude is tested. A latitude of exactly 0 counts as
                                    // having no position, and in that case longitude is not looked
                                    // at.
                                    if(mBatEventList.get(position).getLa() != 0) {
                                        // ErrorLocation receives the coordinates as the extras la
                                        // and lo.
                                        Intent transmitintent = new Intent(mActivity, ErrorLocation.class);
                                        transmitintent.putExtra("la",mBatEventList.get(position).getLa());
                                        transmitintent.putExtra("lo",mBatEventList.get(position).getLo());
                                        startActivity(transmitintent);
                                        Toast.makeText(mActivity.getApplicationContext(),
                                                "跳转定位", Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(mActivity.getApplicationContext(),
                                                "没有点位信息，请联系租赁人", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case R.id.event_phonerenter:
                                    // Only null is treated as a missing number. Any other value,
                                    // even an empty one, is appended to tel: and opens the dialer.
                                    if (mBatEventList.get(position).getData().get(0).getRentPhone() != null) {
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // and leaves the call itself to the user.
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + mBatEventList.get(position).getData().get(0).getRentPhone());
                                        intent.setData(data);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(mActivity.getApplicationContext(),"没有手机号码", Toast.LENGTH_SHORT).show();
                                    }

                                    break;
                            }
                            return true;
                        }
                    });
                    popup.show();
                } else{

                    PopupMenu popup = new PopupMenu(mActivity, view);
                    popup.getMenuInflater().inflate(R.menu.reservealarm_cabinet_popupmeun,
                            popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem setitem) {
                            switch (setitem.getItemId()) {
                                case R.id.reserveralarm_cabinet:
                                    Toast.makeText(mActivity.getApplicationContext(),"完成故障", Toast.LENGTH_SHORT).show();
                                    // Reserved battery rows store the fault ID in DFId, taken from
                                    // getFaultId. The same checkReserveAlarm call used for
                                    // cabinets closes the fault.
                                    showReserverAlarmBatDialog(mBatEventList.get(position).getData().get(0).getDFId());
                                    break;
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            }
        });

        // Each of the five buttons writes its index into alarmType, repaints the highlight and
        // restarts both chains through CabAlarmSql. The button counts are not re-requested here.
        alatmIBtn = (Button)view.findViewById(R.id.alarm1_btn);
        alatmIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alarmType lives on the application instance and outlives this fragment's views,
                // so onResume can repaint the highlight from it.
                mAppInstance.alarmType = 0;
                UpdataButtonColor();
                CabAlarmSql();
            }
        });
        alatmVBtn = (Button)view.findViewById(R.id.alarm2_btn);
        alatmVBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppInstance.alarmType = 1;
                UpdataButtonColor();
                CabAlarmSql();
            }
        });
        alatmNBtn = (Button)view.findViewById(R.id.alarm3_btn);
        alatmNBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppInstance.alarmType = 2;
                UpdataButtonColor();
                CabAlarmSql();
            }
        });
        alatmPBtn = (Button)view.findViewById(R.id.alarm4_btn);
        alatmPBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppInstance.alarmType = 3;
                UpdataButtonColor();
                CabAlarmSql();
            }
        });
        alatmSBtn = (Button)view.findViewById(R.id.alarm5_btn);
        alatmSBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppInstance.alarmType = 4;
                UpdataButtonColor();
                CabAlarmSql();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Repaints the highlight from alarmType and reloads the lists and counts at once. It then
     * schedules one more reload 60 seconds later.
     */
    @Override
    public void onResume() {
        super.onResume();
        UpdataButtonColor();
        RefreshDataFromServer();
        timer = new Timer();
        // schedule with a delay and no period runs the task once, so each resume gives a single
        // delayed refresh. The task runs on the timer's thread, which must not touch views, so it
        // passes the work to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RefreshDataFromServer();
                    }
                });
            }
        }, 60000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling drops the pending refresh if the 60 seconds have not yet passed. A new timer
        // is created on the next resume.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Asks for confirmation before accepting a work order. deviceid is a cabinet ID for type 1 and
     * a battery ID for type 2, and the cancel button does nothing.
     */
    private void showacceptEventDialog(final String deviceid, final int type) {

        AlertDialog.Builder normalDialog = new AlertDialog.Builder(mActivity);
        normalDialog.setTitle("是否接该工单");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptEvent(deviceid,type);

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
     * Builds the detail screen for cabinet row pos. The title comes from the cabinet ID, the name
     * from the site, and one text line is built per fault in the row's DataBean list; the result
     * goes to AlarmDetailActivity with type 1.
     */
    private void showCabAlarmDeltail(int pos) {
        List<String> alarmList = new ArrayList<String>();
        String titleId = "柜子二维码：" + mCabEventList.get(pos).getId();
        String name = mCabEventList.get(pos).getSiteName();
        String id = mCabEventList.get(pos).getId();
        int i = 0;
        for(i = 0;i < mCabEventList.get(pos).getData().size();i++){
            String conntent = "";

            // Unit 0 marks a fault on the cabinet itself; any other unit number names a cell. For
            // unit 3, description D and error count 2, the line starts 3号格子:D（2）.
            if(mCabEventList.get(pos).getData().get(i).getUnitNo() == 0){
                conntent = "柜子:"+mCabEventList.get(pos).getData().get(i).getFaultDesc()+"（"+ String.valueOf(mCabEventList.get(pos).getData().get(i).getErrCnt())+"）";
            }else{
                conntent = mCabEventList.get(pos).getData().get(i).getUnitNo()+"号格子:"+mCabEventList.get(pos).getData().get(i).getFaultDesc()+"（"+ String.valueOf(mCabEventList.get(pos).getData().get(i).getErrCnt())+"）";
            }
            // The extra description is appended after a colon, but only when it is non-null and
            // non-empty.
            if(mCabEventList.get(pos).getData().get(i).getOtherErrDesc() != null && !mCabEventList.get(pos).getData().get(i).getOtherErrDesc().isEmpty()){
                conntent = conntent+":"+mCabEventList.get(pos).getData().get(i).getOtherErrDesc();
            }

            // Every line ends with a newline followed by the report time string.
            conntent = conntent + "\n故障发生时间:"+mCabEventList.get(pos).getData().get(i).getReportDt();
            alarmList.add(conntent);

        }
        // AlarmDetailActivity receives name, title, id and type, plus the lines as a String array
        // under "data".
        Intent intent=new Intent(mActivity,AlarmDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("title", titleId);
        bundle.putString("id", id);
        bundle.putInt("type",1);
        int number = alarmList.size();
        String[] mString;
        mString = new String[number];
        // Copies the lines into a String array of the same length. An empty fault list gives an
        // empty array.
        for (i = 0; i < number; i++) {
            mString[i] = alarmList.get(i);
        }
        bundle.putSerializable("data", mString);
        intent.putExtras(bundle);
        //启动
        startActivity(intent);
    }

    /**
     * Confirmation for closing a reserved cabinet fault. id is the FaultId from the row's first
     * DataBean, and only the positive button calls checkReserveAlarm.
     */
    private void showReserverAlarmCabDialog(final int  id) {

        AlertDialog.Builder normalDialog = new AlertDialog.Builder(mActivity);
        normalDialog.setTitle("是否处理完成保留故障");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkReserveAlarm(id);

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
     * Same confirmation for battery rows. deviceid holds the DFId, the fault ID, of the row's
     * DataBean, which checkReserveAlarm sends as FaultId.
     */
    private void showReserverAlarmBatDialog(final int deviceid) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(mActivity);
        normalDialog.setTitle("是否处理完成保留故障");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkReserveAlarm(deviceid);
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
     * Detail screen for battery row pos, sent with type 2. The title and id come from the battery
     * ID of the first DataBean.
     */
    private void showBatAlarmDeltail(int pos) {
        String name = "";
        List<String> alarmList = new ArrayList<String>();
        String titleId = "电池ID："+  mBatEventList.get(pos).getData().get(0).getBatteryId();
        // The name line prefers the renter name. If that is null or empty it falls back to the
        // site name plus cabinet ID, and if both are missing it stays empty.
        if(mBatEventList.get(pos).getData().get(0).getRentName() != null && !mBatEventList.get(pos).getData().get(0).getRentName().isEmpty()) {
            name = "租赁姓名："+mBatEventList.get(pos).getData().get(0).getRentName();
        }else if(mBatEventList.get(pos).getSiteName() != null && !mBatEventList.get(pos).getSiteName().isEmpty()) {
            name = "租赁站点："+mBatEventList.get(pos).getSiteName()+"："+mBatEventList.get(pos).getData().get(0).getCabinetId();
        }
        String id = mBatEventList.get(pos).getData().get(0).getBatteryId();
        int i = 0;
        // Battery rows hold one DataBean, so this loop yields a single line. The line is the
        // description, then any extra description after a colon, then the report time.
        for(i = 0;i < mBatEventList.get(pos).getData().size();i++){
            String conntent = mBatEventList.get(pos).getData().get(i).getFaultDesc();
            if(mBatEventList.get(pos).getData().get(i).getOtherErrDesc() != null && !mBatEventList.get(pos).getData().get(i).getOtherErrDesc().isEmpty()){
                conntent = conntent+":"+mBatEventList.get(pos).getData().get(i).getOtherErrDesc();
        }

            conntent = conntent + "\n故障发生时间:"+mBatEventList.get(pos).getData().get(i).getReportDt();
            alarmList.add(conntent);
        }
        Intent intent=new Intent(mActivity,AlarmDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("title", titleId);
        bundle.putString("id", id);
        bundle.putInt("type",2);
        int number = alarmList.size();
        String[] mString;
        mString = new String[number];
        for (i = 0; i < number; i++) {
            mString[i] = alarmList.get(i);
        }
        bundle.putSerializable("data", mString);
        intent.putExtras(bundle);
        //启动
        startActivity(intent);

    }

    /**
     * Paints all five buttons white, then paints the one matching alarmType blue. A value outside
     * 0 to 4 leaves every button white.
     */
    private void UpdataButtonColor() {

        alatmIBtn.setBackgroundColor(Color.WHITE);
        alatmVBtn.setBackgroundColor(Color.WHITE);
        alatmNBtn.setBackgroundColor(Color.WHITE);
        alatmPBtn.setBackgroundColor(Color.WHITE);
        alatmSBtn.setBackgroundColor(Color.WHITE);
        switch (mAppInstance.alarmType){
            case 0:
                alatmIBtn.setBackgroundColor(Color.BLUE);
                break;
            case 1:
                alatmVBtn.setBackgroundColor(Color.BLUE);
                break;
            case 2:
                alatmNBtn.setBackgroundColor(Color.BLUE);
                break;
            case 3:
                alatmPBtn.setBackgroundColor(Color.BLUE);
                break;
            case 4:
                alatmSBtn.setBackgroundColor(Color.BLUE);
                break;
            default:
                break;

        }
    }

    /**
     * Writes each count from alarmNumber into its button label inside full-width parentheses. For
     * example, a count of 5 in slot 0 gives 紧急（5）.
     */
    private void UpdataButtonText()
    {
        String text = "紧急（"+alarmNumber[0]+"）";
        alatmIBtn.setText(text);
        text = "重要（"+alarmNumber[1]+"）";
        alatmVBtn.setText(text);
        text = "一般（"+alarmNumber[2]+"）";
        alatmNBtn.setText(text);
        text = "人工（"+alarmNumber[3]+"）";
        alatmPBtn.setText(text);
        text = "保留（"+alarmNumber[4]+"）";
        alatmSBtn.setText(text);
    }


    /**
     * Public entry used by onResume and its timer. It reloads the lists for the current category
     * and refreshes the button counts, and the two requests run independently of each other.
     */
    public void RefreshDataFromServer(){
        CabAlarmSql();
        getAlarmTotalNumberFromServer();
    }

    /**
     * Resets state for a fresh load of both lists. Both complete flags are cleared, so pulls are
     * ignored until the new chains finish. Both chain IDs are raised, so replies still in flight
     * from earlier chains are dropped rather than appended to the new lists.
     */
    private void CabAlarmSql() {
        cabcomplete = false;
        batcomplete = false;
        cabChainId++;
        batChainId++;
        cabpageNumber = 1;
        cabdataList.clear();
        mCabEventList.clear();
        batpageNumber = 1;
        batdataList.clear();
        mBatEventList.clear();
        // Tells both adapters at once that their lists are empty, so old rows disappear before the
        // first new page arrives.
        batloadMoreAdapter.notifyDataSetChanged();
        cabloadMoreAdapter.notifyDataSetChanged();
        // Only the cabinet chain starts here. The battery chain starts when the cabinet chain's
        // last reply arrives.
        if(mAppInstance.alarmType != 4){
            getCabinetAlarmDataFromServer();
        }else{
            getCabinetReservedAlarmDataFromServer();
        }

    }

    /**
     * Fetches one page of regular cabinet faults for alarmType 0 to 3. Each reply with result 1
     * appends its rows and requests the next page; a reply with any other result ends the chain
     * and starts the battery chain.
     */
    private void getCabinetAlarmDataFromServer() {
        // Snapshot of the chain number taken when this page is requested. The reply is applied
        // only if no reset has happened since.
        final int chain = cabChainId;
        String url = mAppInstance.GetServerUrl();

        OkHttpClient mOkHttpClient = new OkHttpClient();

        Request request;

        FormBody formBody = new FormBody.Builder().build();//请求体

        JsonObject jsonObject = new JsonObject();
        // The Action names the category and is the only part of the body that depends on
        // alarmType. Case 4 gets the manual action, but this method is reached only when alarmType
        // is not 4.
        switch (mAppInstance.alarmType) {
            case 0:
                jsonObject.addProperty("Action", "GetNonAssignedUrgentFaults");
                break;
            case 1:
                jsonObject.addProperty("Action", "GetNonAssignedImportFaults");
                break;
            case 2:
                jsonObject.addProperty("Action", "GetNonAssignedOrdinaryFaults");
                break;
            case 3:
                jsonObject.addProperty("Action", "GetNonAssignedManualFaults");
                break;
            case 4:
                jsonObject.addProperty("Action", "GetNonAssignedManualFaults");
                break;
            default:
                break;
        }

        // Data carries the user ID, token, area and paging values. The page number is read when
        // the request is built, so it must be raised before the recursive call.
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("AreaId", mAppInstance.areaId);
        jsonElement.addProperty("PageSize", cabPAGE_SIZE);
        jsonElement.addProperty("PageIndex", cabpageNumber);
        jsonObject.add("Data", jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        RequestBody body1 = RequestBody.create( MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);


        // Every request is a POST of the JSON text, with a JSON content type, to the server URL on
        // a new OkHttpClient. enqueue runs it off the UI thread.
        request = new Request.Builder().url(url).post(body).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure marks the chain complete only if it is still current, so a
                        // pull can restart loading. Rows from earlier pages stay shown.
                        if (chain == cabChainId) {
                            cabcomplete = true;
                        }
                        Toast.makeText(mActivity.getApplicationContext(),"搜索柜子故障失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the OkHttp worker thread, since string() performs I/O.
                // Only the finished text is passed to the UI thread.
                final String str = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Besides the chain check, the reply is dropped once the category has
                        // become reserved.
                        if (mAppInstance.alarmType != 4 && chain == cabChainId) {
                            // A null result from ServerReply.parse is treated like a failed
                            // request.
                            CabAlarmReportData res = ServerReply.parse(str, CabAlarmReportData.class);
                            if (res == null) {
                                cabcomplete = true;
                                Toast.makeText(mActivity.getApplicationContext(),"搜索柜子故障失败",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // A result of 1 means a page arrived. Any other result is taken as the
                            // end of the data.
                            if (1 == res.getRes()) {

                                // Each server record is one cabinet. Its fault list becomes the
                                // row's DataBean list, and the row ID is the cabinet ID.
                                for (int i = 0; i < res.getData().size(); i++) {
                                    List<EventListData.DataBean> listDataBean = new ArrayList<>();
                                    EventListData data = new EventListData();
                                    data.setId(res.getData().get(i).getCabinetId());
                                    data.setSiteName(res.getData().get(i).getSiteName());
                                    for (int j = 0; j < res.getData().get(i).getFaults().size(); j++) {
                                        EventListData.DataBean dataBean = new EventListData.DataBean();
                                        // In regular cabinet faults DFId holds the error type ID,
                                        // unlike the reserved lists, where it holds the fault ID.
                                        dataBean.setDFId(res.getData().get(i).getFaults().get(j).getErrTypeId());
                                        dataBean.setReportDt(res.getData().get(i).getFaults().get(j).getReportDtStr());
                                        dataBean.setCabinetId(res.getData().get(i).getFaults().get(j).getCabinetId());
                                        dataBean.setUnitNo(res.getData().get(i).getFaults().get(j).getUnitNo());
                                        dataBean.setFaultDesc(res.getData().get(i).getFaults().get(j).getECDesc());
                                        dataBean.setErrCnt(res.getData().get(i).getFaults().get(j).getErrCnt());
                                        dataBean.setOtherErrDesc(res.getData().get(i).getFaults().get(j).getOtherErrDesc());
                                        // A missing battery ID is stored as an empty string.
                                        if(res.getData().get(i).getFaults().get(j).getBatteryId() == null){
                                            dataBean.setBatteryId("");
                                        }else{
                                            dataBean.setBatteryId(res.getData().get(i).getFaults().get(j).getBatteryId());
                                        }
                                        listDataBean.add(dataBean);
                                    }
                                    // Row text is the site name, a dash and the cabinet ID, with
                                    // the earliest report time on a second line.
                                    String content = res.getData().get(i).getSiteName()+"-"+res.getData().get(i).getCabinetId()+"柜子发生故障"+
                                               "\n最早故障发生时间;"+res.getData().get(i).getEarliestRepDt();

                                    data.setContent(content);
                                    data.setData(listDataBean);

                                    cabdataList.add(content);
                                    mCabEventList.add(data);
                                }
                                cabloadMoreAdapter.notifyDataSetChanged();
                                // keep requesting pages until the server reports no more data
                                cabpageNumber = cabpageNumber + 1;
                                getCabinetAlarmDataFromServer();
                            } else {
                                // End of the cabinet data. The flag allows pulls again, the
                                // adapter goes to load state 2, and the regular battery chain
                                // starts under the battery chain number raised by the same reset.
                                cabcomplete = true;
                                cabloadMoreAdapter.setLoadState(2);
                                cabloadMoreAdapter.notifyDataSetChanged();
                                getBatAlarmDataFromServer();
                            }
                        }

                    }
                });

            }
        });
    }

    /**
     * Reserved counterpart of getCabinetAlarmDataFromServer, used when alarmType is 4. Its reply
     * is applied only while alarmType is still 4, and each result of 1 requests the next page.
     */
    private void getCabinetReservedAlarmDataFromServer() {
        String url = mAppInstance.GetServerUrl();

        OkHttpClient mOkHttpClient = new OkHttpClient();

        Request request;

        FormBody formBody = new FormBody.Builder().build();//请求体

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "GetReservedCabinetFaults");

        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("AreaId", mAppInstance.areaId);
        jsonElement.addProperty("PageSize", cabPAGE_SIZE);
        jsonElement.addProperty("PageIndex", cabpageNumber);
        jsonObject.add("Data", jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        RequestBody body1 = RequestBody.create( MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);


        request = new Request.Builder().url(url).post(body).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity.getApplicationContext(),"搜索柜子故障失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAppInstance.alarmType == 4) {
                            CabResverAlarmReportData res = ServerReply.parse(str, CabResverAlarmReportData.class);
                            if (res == null) {
                                Toast.makeText(mActivity.getApplicationContext(),"搜索柜子故障失败",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (1 == res.getRes()) {

                                // Each reserved record is one fault, so each becomes its own row
                                // with a single DataBean.
                                for (int i = 0; i < res.getData().size(); i++) {
                                    List<EventListData.DataBean> listDataBean = new ArrayList<>();
                                    EventListData data = new EventListData();
                                    data.setId(res.getData().get(i).getCabinetId());
                                    data.setSiteName(res.getData().get(i).getSiteName());
                                    int unit = res.getData().get(i).getUnitNo();
                                    String alarmStr = res.getData().get(i).getECDesc();
                                    String causeStr = res.getData().get(i).getReserveCause();
                                    String unitStr = null;
                                    // Unit 0 is the cabinet itself; any other unit is shown as a
                                    // cell. For example, unit 5 gives -5号单元格 after the cabinet ID.
                                    if(unit == 0) {
                                        unitStr = "柜子";
                                    }else{
                                        unitStr = "-"+String.valueOf(unit)+"号单元格";
                                    }

                                    // Row text has the location on the first line, then the fault
                                    // description and the reason the fault was reserved.
                                    String content = res.getData().get(i).getSiteName()+"-"+res.getData().get(i).getCabinetId()+unitStr+
                                            "\n故障描述："+ alarmStr+"\n保留原因："+causeStr;
                                    data.setContent(content);
                                    EventListData.DataBean dataBean = new EventListData.DataBean();
                                    // Here DFId is the fault ID, which the close-fault menu sends
                                    // back as FaultId.
                                    dataBean.setDFId(res.getData().get(i).getFaultId());
                                    dataBean.setReportDt(res.getData().get(i).getReportDtStr());
                                    dataBean.setCabinetId(res.getData().get(i).getCabinetId());
                                    dataBean.setUnitNo(res.getData().get(i).getUnitNo());
                                    dataBean.setFaultDesc(res.getData().get(i).getECDesc());
                                    dataBean.setErrCnt(res.getData().get(i).getErrCnt());
                                    if(res.getData().get(i).getBatteryId() == null){
                                        dataBean.setBatteryId("");
                                    }else{
                                        dataBean.setBatteryId(res.getData().get(i).getBatteryId());
                                    }
                                    listDataBean.add(dataBean);

                                    data.setData(listDataBean);

                                    cabdataList.add(content);
                                    mCabEventList.add(data);
                                }
                                cabloadMoreAdapter.notifyDataSetChanged();
                                cabpageNumber = cabpageNumber + 1;
                                getCabinetReservedAlarmDataFromServer();
                            } else {
                                // End of the reserved cabinet data. The reserved battery chain
                                // starts next.
                                cabcomplete = true;
                                cabloadMoreAdapter.setLoadState(2);
                                cabloadMoreAdapter.notifyDataSetChanged();
                                getBatReservedAlarmDataFromServer();
                            }
                        }

                    }
                });

            }
        });
    }

    /**
     * Pages through reserved battery faults, making each record one row with one DataBean. Each
     * row keeps coordinates for the location action and the member name and mobile ID for the
     * renter actions.
     */
    private void getBatReservedAlarmDataFromServer() {
        // Snapshot for the chain guard. The reply handler returns at once if CabAlarmSql has run
        // since this request.
        final int chain = batChainId;
        String url = mAppInstance.GetServerUrl();

        OkHttpClient mOkHttpClient = new OkHttpClient();

        Request request;

        FormBody formBody = new FormBody.Builder().build();//请求体

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "GetReservedBatteryFaults");

        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("AreaId", mAppInstance.areaId);
        jsonElement.addProperty("PageSize", batPAGE_SIZE);
        jsonElement.addProperty("PageIndex", batpageNumber);
        jsonObject.add("Data", jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        RequestBody body1 = RequestBody.create( MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);


        request = new Request.Builder().url(url).post(body).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity.getApplicationContext(),"搜索电池故障失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (chain != batChainId) {
                            return;
                        }
                        BatReseverReportData res = ServerReply.parse(str, BatReseverReportData.class);
                        if (res == null) {
                            Toast.makeText(mActivity.getApplicationContext(),"搜索电池故障失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (1 == res.getRes()) {

                            for (int i = 0; i < res.getData().size(); i++) {
                                List<EventListData.DataBean> listDataBean = new ArrayList<>();
                                EventListData data = new EventListData();
                                // A missing cabinet ID becomes an empty row ID, while the DataBean
                                // below keeps the raw value.
                                if (res.getData().get(i).getCabinetId() == null) {
                                    data.setId("");
                                } else {
                                    data.setId(res.getData().get(i).getCabinetId());
                                }
                                data.setSiteName(res.getData().get(i).getSiteName());
                                data.setLo(0);
                                data.setLa(0);
                                data.setLo(res.getData().get(i).getLongitude());
                                data.setLa(res.getData().get(i).getLatitude());
                                EventListData.DataBean dataBean = new EventListData.DataBean();
                                dataBean.setDFId(res.getData().get(i).getFaultId());
                                dataBean.setReportDt(res.getData().get(i).getReportDtStr());
                                dataBean.setCabinetId(res.getData().get(i).getCabinetId());
                                dataBean.setUnitNo(res.getData().get(i).getUnitNo());
                                dataBean.setFaultDesc(res.getData().get(i).getECDesc());
                                dataBean.setErrCnt(res.getData().get(i).getErrCnt());
                                dataBean.setRentName(res.getData().get(i).getMemberName());
                                // The member's mobile ID is stored as the renter phone that the
                                // call action dials.
                                dataBean.setRentPhone(res.getData().get(i).getMobileId());
                                dataBean.setBatteryId(res.getData().get(i).getBatteryId());
                                listDataBean.add(dataBean);

                                String alarmStr = res.getData().get(i).getECDesc();
                                String causeStr = res.getData().get(i).getReserveCause();
                                String content = "";

                                // Row text depends on where the battery is. With a non-empty site
                                // name it names cabinet, cell and battery; otherwise, with a
                                // renter name, it names renter and battery; otherwise only the
                                // battery. Each form ends with the description and the reserve
                                // reason.
                                if(data.getSiteName() != null && !data.getSiteName().isEmpty()){
                                    content = dataBean.getCabinetId()+"柜子:"+res.getData().get(i).getUnitNo()+"号格子-"+
                                            res.getData().get(i).getBatteryId()+"\n故障描述："+ alarmStr+"\n保留原因："+causeStr;
                                }else if(dataBean.getRentName() != null && !dataBean.getRentName().isEmpty()){
                                    content = dataBean.getRentName() + "租赁-"+res.getData().get(i).getBatteryId()+"\n故障描述："+ alarmStr+"\n保留原因："+causeStr;
                                }else{
                                    content = res.getData().get(i).getBatteryId()+"\n故障描述："+ alarmStr+"\n保留原因："+causeStr;
                                }

                                data.setContent(content);
                                data.setData(listDataBean);

                                batdataList.add(content);
                                mBatEventList.add(data);
                            }
                            batloadMoreAdapter.notifyDataSetChanged();
                            batpageNumber = batpageNumber + 1;
                            getBatReservedAlarmDataFromServer();
                        } else {
                            // Last stage of the reserved load; nothing follows it.
                            batcomplete = true;
                            batloadMoreAdapter.setLoadState(2);
                            batloadMoreAdapter.notifyDataSetChanged();
                        }
                    }

                });

            }
        });
    }



    /**
     * Pages through regular battery faults for the current category. It uses the same chain guard
     * and row layout as the reserved battery method, plus the extra description.
     */
    private void getBatAlarmDataFromServer() {
        final int chain = batChainId;
        String url = mAppInstance.GetServerUrl();

        OkHttpClient mOkHttpClient = new OkHttpClient();

        Request request;

        FormBody formBody = new FormBody.Builder().build();//请求体

        JsonObject jsonObject = new JsonObject();
        // alarmType 4 adds no Action. Both callers reach this method only while alarmType is not
        // 4.
        switch (mAppInstance.alarmType) {
            case 0:
                jsonObject.addProperty("Action", "GetNonAssignedUrgentBatteryFaults");
                break;
            case 1:
                jsonObject.addProperty("Action", "GetNonAssignedImportBatteryFaults");
                break;
            case 2:
                jsonObject.addProperty("Action", "GetNonAssignedOrdinaryBatteryFaults");
                break;
            case 3:
                jsonObject.addProperty("Action", "GetNonAssignedManualBatteryFaults");
                break;
            case 4:
                break;
            default:
                break;
        }

        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("AreaId", mAppInstance.areaId);
        jsonElement.addProperty("PageSize", batPAGE_SIZE);
        jsonElement.addProperty("PageIndex", batpageNumber);
        jsonObject.add("Data", jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        RequestBody body1 = RequestBody.create( MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);


        request = new Request.Builder().url(url).post(body).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity.getApplicationContext(),"搜索电池故障失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stale reply stops the chain here: nothing is appended and no further
                        // page is requested.
                        if (chain != batChainId) {
                            return;
                        }
                        BatAlarmReportData res = ServerReply.parse(str, BatAlarmReportData.class);
                        if (res == null) {
                            Toast.makeText(mActivity.getApplicationContext(),"搜索电池故障失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (1 == res.getRes()) {

                            for (int i = 0; i < res.getData().size(); i++) {
                                List<EventListData.DataBean> listDataBean = new ArrayList<>();
                                EventListData data = new EventListData();
                                if (res.getData().get(i).getCabinetId() == null) {
                                    data.setId("");
                                } else {
                                    data.setId(res.getData().get(i).getCabinetId());
                                }

                                data.setSiteName(res.getData().get(i).getSiteName());
                                data.setLo(0);
                                data.setLa(0);
                                data.setLo(res.getData().get(i).getLongitude());
                                data.setLa(res.getData().get(i).getLatitude());

                                EventListData.DataBean dataBean = new EventListData.DataBean();
                                // DFId stores the error type ID, as in the regular cabinet list.
                                dataBean.setDFId(res.getData().get(i).getErrTypeId());
                                dataBean.setReportDt(res.getData().get(i).getReportDtStr());
                                dataBean.setCabinetId(res.getData().get(i).getCabinetId());
                                dataBean.setUnitNo(res.getData().get(i).getUnitNo());
                                dataBean.setFaultDesc(res.getData().get(i).getECDesc());
                                dataBean.setErrCnt(res.getData().get(i).getErrCnt());
                                dataBean.setRentName(res.getData().get(i).getMemberName());
                                dataBean.setRentPhone(res.getData().get(i).getMobileId());
                                dataBean.setBatteryId(res.getData().get(i).getBatteryId());
                                dataBean.setOtherErrDesc(res.getData().get(i).getOtherErrDesc());
                                listDataBean.add(dataBean);
                                // A non-null extra description is added after a dash. An empty
                                // string still adds the dash.
                                String otherderc = "";
                                if(dataBean.getOtherErrDesc() != null){
                                    otherderc = "-"+dataBean.getOtherErrDesc();
                                }
                                String content = "";

                                // There are three text forms. At a site it is battery, cabinet,
                                // cell and fault plus a report-time line; with a renter it is
                                // battery, renter and fault; otherwise battery and fault. Only the
                                // site form shows the time.
                                if(data.getSiteName() != null && !data.getSiteName().isEmpty()){
                                    content = res.getData().get(i).getBatteryId()+"-"+dataBean.getCabinetId()+"柜子:"+res.getData().get(i).getUnitNo()+"号格子："+dataBean.getFaultDesc()+otherderc;
                                    content = content+"\n发生时间:"+res.getData().get(i).getReportDtStr();
                                }else if(dataBean.getRentName() != null && !dataBean.getRentName().isEmpty()){
                                    content = res.getData().get(i).getBatteryId()+"-租赁者"+dataBean.getRentName()+"\n"+dataBean.getFaultDesc()+otherderc;
                                }else{
                                    content = res.getData().get(i).getBatteryId()+"\n"+dataBean.getFaultDesc()+otherderc;
                                }

                                data.setContent(content);
                                data.setData(listDataBean);

                                batdataList.add(content);
                                mBatEventList.add(data);
                            }
                            batloadMoreAdapter.notifyDataSetChanged();
                            batpageNumber = batpageNumber + 1;
                            getBatAlarmDataFromServer();
                        } else {
                            // End of the regular load. The battery list is complete and pulls are
                            // allowed again.
                            batcomplete = true;
                            batloadMoreAdapter.setLoadState(2);
                            batloadMoreAdapter.notifyDataSetChanged();
                        }
                    }

                });

            }
        });
    }

    /**
     * Fetches the per-level fault counts for the button labels. The counts are zeroed first, so
     * any level missing from the reply shows 0.
     */
    private void getAlarmTotalNumberFromServer() {

        alarmNumber[4] = 0;
        alarmNumber[3] = 0;
        alarmNumber[2] = 0;
        alarmNumber[1] = 0;
        alarmNumber[0] = 0;
        String url = mAppInstance.GetServerUrl();

        OkHttpClient mOkHttpClient = new OkHttpClient();

        Request request;

        FormBody formBody = new FormBody.Builder().build();//请求体

        JsonObject jsonObject = new JsonObject();
        // The summary request sends only the user ID and token, with no area or paging.
        jsonObject.addProperty("Action", "NonAssignedFaultSummary");

        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonObject.add("Data", jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        RequestBody body1 = RequestBody.create( MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);


        request = new Request.Builder().url(url).post(body).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity.getApplicationContext(),"搜索紧急故障失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlarmTotalData res = ServerReply.parse(str, AlarmTotalData.class);
                        if (res == null) {
                            Toast.makeText(mActivity.getApplicationContext(),"搜索紧急故障失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (1 == res.getRes()) {
                            if (res.getData() != null) {
                                for (int i = 0; i < res.getData().size(); i++) {
                                    // map server error level to button index
                                    switch (res.getData().get(i).getErrLevel()) {
                                        // Level codes map to button slots in reverse: 40 goes to
                                        // urgent in slot 0, 30 to slot 1, 20 to slot 2, 10 to slot
                                        // 3, and 1 to reserved in slot 4. Other levels are
                                        // ignored, so a record with level 30 and count 7 shows
                                        // 重要（7）.
                                        case 1:
                                            alarmNumber[4] = res.getData().get(i).getCnt();
                                            break;
                                        case 10:
                                            alarmNumber[3] = res.getData().get(i).getCnt();
                                            break;
                                        case 20:
                                            alarmNumber[2] = res.getData().get(i).getCnt();
                                            break;
                                        case 30:
                                            alarmNumber[1] = res.getData().get(i).getCnt();
                                            break;
                                        case 40:
                                            alarmNumber[0] = res.getData().get(i).getCnt();
                                            break;
                                    }

                                }
                            }
                        } else {
                            Toast.makeText(mActivity.getApplicationContext(),"搜索故障总数失败",Toast.LENGTH_SHORT).show();
                        }
                        // Labels are rewritten even when the result is not 1, and then show zeros.
                        // On a network or parse failure this line is not reached, so the old
                        // labels stay while the array is already zero.
                        UpdataButtonText();
                    }

                });

            }
        });
    }

    /**
     * Accepts the work order for device cid. Type 1 sends AcceptOrder for a cabinet, and any other
     * type sends AcceptBatteryOrder for a battery.
     */
    private void acceptEvent(String cid, final int type) {
        String url = mAppInstance.GetServerUrl();

        OkHttpClient mOkHttpClient = new OkHttpClient();

        Request request;

        FormBody formBody = new FormBody.Builder().build();//请求体

        JsonObject jsonObject = new JsonObject();
        if(1 == type) {
            jsonObject.addProperty("Action", "AcceptOrder");
        }else{
            jsonObject.addProperty("Action", "AcceptBatteryOrder");
        }
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        // The device ID is the only item-specific field sent.
        jsonElement.addProperty("DeviceId", cid);
        jsonObject.add("Data", jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        RequestBody body1 = RequestBody.create( MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);


        request = new Request.Builder().url(url).post(body).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity.getApplicationContext(),"接单失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = "";
                        // Success is judged from one fixed character rather than by parsing: the
                        // reply needs 1 at index 7. That holds for a body that starts with a
                        // three-letter key and no spaces, as in {"Abc":1; a string shorter than 8
                        // counts as failure.
                        if (str.length() >= 8 && str.substring(7, 8).equals("1")) {
                            Toast.makeText(mActivity.getApplicationContext(),"接单成功",Toast.LENGTH_SHORT).show();
                        } else {
                            // The message is cut out by fixed offsets. indexOf("Msg") + 6 skips
                            // the six characters Msg":" and indexOf("Data") - 3 drops the ","
                            // before the Data key. For example, ..."Msg":"busy","Data":... yields
                            // busy. This only works when Msg is a string value placed directly
                            // before Data; otherwise 接单失败 is shown.
                            int msgStart = str.indexOf("Msg") + 6;
                            int msgEnd = str.indexOf("Data") - 3;
                            msg = (str.indexOf("Msg") >= 0 && msgEnd >= msgStart) ? str.substring(msgStart, msgEnd) : "接单失败";
                            Toast.makeText(mActivity.getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                        }
                        // Both lists reload after every reply, whether or not it reports success.
                        // A network failure does not reload.
                        CabAlarmSql();
                    }

                });

            }
        });
    }

    /**
     * Marks a reserved fault as repaired by its FaultId, then reloads both reserved lists from
     * page 1 on success.
     */
    private void checkReserveAlarm(final int id) {

        // Same request shape as acceptEvent, with Action RepairedReserveFault and the fault ID
        // sent as an integer FaultId.
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request;
        FormBody formBody = new FormBody.Builder().build();//请求体
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "RepairedReserveFault");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("FaultId", id);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        RequestBody body1 = RequestBody.create( MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);

        request = new Request.Builder().url(url).post(body).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity.getApplicationContext(),"处理保留故障失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = "";
                        // Same fixed-position success test as acceptEvent. Only success reloads; a
                        // network failure or a refusal leaves the lists as they are.
                        if (str.length() >= 8 && str.substring(7, 8).equals("1")) {
                            Toast.makeText(mActivity.getApplicationContext(),"处理成功成功",Toast.LENGTH_SHORT).show();
                            // Both lists and page numbers are reset before the reserved chain
                            // restarts.
                            CabAlarmSql();
                        } else {
                            // Uses the same fixed-offset Msg extraction as acceptEvent. The reply
                            // must have Msg as a string directly followed by the Data key;
                            // otherwise 处理保留故障失败 is shown.
                            int msgStart = str.indexOf("Msg") + 6;
                            int msgEnd = str.indexOf("Data") - 3;
                            msg = (str.indexOf("Msg") >= 0 && msgEnd >= msgStart) ? str.substring(msgStart, msgEnd) : "处理保留故障失败";
                            Toast.makeText(mActivity.getApplicationContext(),msg,Toast.LENGTH_SHORT).show();

                        }
                    }

                });

            }
        });


    }

}
