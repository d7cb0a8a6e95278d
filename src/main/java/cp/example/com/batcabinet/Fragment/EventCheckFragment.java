/*
 * Lists unassigned and reserved faults for cabinets or batteries in a RecyclerView and lets the
 * user accept a work order, open fault details, locate a battery, call its renter or close a
 * reserved fault. Ten buttons pick the category: eventType chooses cabinet (0) or battery (1), and
 * the application-wide alarmType chooses the level, with 4 meaning reserved faults. CabAlarmSql
 * and BatAlarmSql clear the two parallel lists, bump loadGeneration and start a paged fetch; each
 * page's reply handler requests the next page until the server stops answering Res 1, which sets
 * sqlcomplete. A separate summary request fills the per-level counts shown on the button labels.
 * Every network reply is handled back on the UI thread, and a successful accept or close calls
 * RefreshDataFromServer to reload.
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
import cp.example.com.batcabinet.Data.AlarmTotalEventData;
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

public class EventCheckFragment extends Fragment {
    /**
     * Application object that holds the shared alarmType, the user id, token, area id and server
     * URL read by every request here.
     */
    private MaintenanceApplication mAppInstance;
    private RecyclerView eventCyclerView;
    private SwipeRefreshLayout eventSwipeRefreshLayout;
    /**
     * Adapter given dataList; its button callback reports a position that the popup handlers use
     * to index mEventList.
     */
    private LoadMoreAdapter eventLoadMoreAdapter;
    /**
     * Host activity captured in onAttach; used as the context for dialogs, popups, intents and
     * toasts, and for runOnUiThread in every network callback.
     */
    private Activity mActivity;
    /**
     * One entry per listed row, in the same order as dataList; the popup handlers read it by
     * adapter position, so both lists are always appended and cleared together.
     */
    private List<EventListData> mEventList = new ArrayList<>();
    /**
     * Display text for each row, one string per mEventList entry at the same index.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * Cabinet level buttons; in declaration order they set alarmType 0 to 4 and show
     * cabAlarmNumber[0] to [4] in their labels.
     */
    private Button cAlatmIBtn,cAlatmVBtn,cAlatmNBtn,cAlatmPBtn,cAlatmSBtn;
    /**
     * Battery level buttons, mirroring the cabinet ones but with eventType 1 and batAlarmNumber.
     */
    private Button bAlatmIBtn,bAlatmVBtn,bAlatmNBtn,bAlatmPBtn,bAlatmSBtn;
    private View view;
    private int eventType = 0;//0:箱子，1:电池
    /**
     * Cabinet fault counts per level, index 0 urgent through 4 reserved, filled from ErrLevel 40,
     * 30, 20, 10 and 1 respectively.
     */
    private int[] cabAlarmNumber = new int[5];
    /**
     * Same layout as cabAlarmNumber, for summary entries whose ErrDevice is 3.
     */
    private int[] batAlarmNumber = new int[5];
    /**
     * 1-based page index sent as PageIndex; each reload resets it to 1 and each page that arrives
     * with Res 1 increments it.
     */
    private int eventPageNumber=1;
    /**
     * Rows requested per page.
     */
    private int EVENT_PAGE_SIZE = 100;
    /**
     * False while a paged load runs; set true only when a page reply carries a Res other than 1.
     * Pull-to-refresh is ignored while it is false, so a load that ends by network failure or an
     * unparsable reply leaves it false until a button press or onResume starts a new load.
     */
    private boolean sqlcomplete = false;
    /**
     * Incremented by every reload; each page request captures the value, and a reply whose
     * captured value no longer matches is dropped, so pages of an abandoned load never reach the
     * new lists or request further pages.
     */
    private int loadGeneration = 0;
    /**
     * Created in onResume and cancelled in onPause; carries the delayed refresh.
     */
    private Timer timer;


    public EventCheckFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the list and the ten buttons and wires their listeners; no data is fetched here,
     * since onResume starts the first load and the button colours and counts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_event_check,container, false);
        // mActivity must already be set by onAttach, which the framework calls before
        // onCreateView; otherwise this throws NullPointerException.
        mAppInstance = (MaintenanceApplication) mActivity.getApplication();

        eventSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.eventswipe_refresh_layout);
        eventCyclerView = (RecyclerView) view.findViewById(R.id.eventlist_view);
        eventLoadMoreAdapter = new LoadMoreAdapter(dataList, true);
        eventCyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        eventCyclerView.setAdapter(eventLoadMoreAdapter);

        // While a paged load is running a pull only stops the spinner; once the load is complete
        // it reloads the category now selected.
        eventSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Checking sqlcomplete prevents a second load from starting and clearing the lists
                // while pages of the current one are still arriving.
                if(sqlcomplete == true) {
                    if(eventType == 0){
                        CabAlarmSql();
                        // The spinner is hidden after one second whether or not paging has
                        // finished; pages keep arriving in the background afterwards.
                        eventSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The null and isRefreshing checks skip the call when the spinner
                                // has already been stopped.
                                if(eventSwipeRefreshLayout!=null && eventSwipeRefreshLayout.isRefreshing()==true) {
                                    eventSwipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }, 1000);
                    }else{
                        BatAlarmSql();
                        eventSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(eventSwipeRefreshLayout!=null && eventSwipeRefreshLayout.isRefreshing()==true) {
                                    eventSwipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }, 1000);
                    }
                }else{
                    // Load in progress: just stop the spinner instead of starting an overlapping
                    // load.
                    eventSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Chooses the popup menu from eventType and the shared alarmType; position indexes
        // mEventList, which holds the rows of the latest load.
        eventLoadMoreAdapter.buttonSetOnclick(new LoadMoreAdapter.LoadMoreButtonInterface() {
            @Override
            public void onclick(View view, int position) {
                if(eventType == 0){
                    // Reserved cabinet faults have a single action, closing the fault by the DFId
                    // of the row's only DataBean.
                    if(4==mAppInstance.alarmType){
                        PopupMenu popup = new PopupMenu(mActivity, view);
                        popup.getMenuInflater().inflate(R.menu.reservealarm_cabinet_popupmeun, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem setitem) {
                                switch (setitem.getItemId()) {
                                    case R.id.reserveralarm_cabinet:
                                        // The toast is shown on selection, before the confirmation
                                        // dialog opens, so it appears even if the user then
                                        // cancels.
                                        Toast.makeText(mActivity.getApplicationContext(), "完成故障", Toast.LENGTH_SHORT).show();
                                        // For reserved rows DFId holds the server's FaultId and
                                        // each row has exactly one DataBean, so get(0) is that
                                        // fault.
                                        showReserverAlarmCabDialog(mEventList.get(position).getData().get(0).getDFId());
                                        break;
                                }
                                return true;
                            }
                        });
                        popup.show();
                    }else {
                        // Other cabinet levels: accept the order for the whole cabinet, identified
                        // by its cabinet id, or open its fault details.
                        PopupMenu popup = new PopupMenu(mActivity, view);
                        popup.getMenuInflater().inflate(R.menu.eventuncheck_cabinet_popupmeun, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem setitem) {
                                switch (setitem.getItemId()) {
                                    case R.id.event_receivecabuncheck:
                                        Toast.makeText(mActivity.getApplicationContext(), "接工单", Toast.LENGTH_SHORT).show();
                                        // Type 1 makes acceptEvent send AcceptOrder with the
                                        // cabinet id as DeviceId.
                                        showacceptEventDialog(mEventList.get(position).getId(),1);
                                        break;

                                    case R.id.event_lookcabuncheck:
                                        Toast.makeText(mActivity.getApplicationContext(), "查看详情", Toast.LENGTH_SHORT).show();
                                        // Opens AlarmDetailActivity with every fault of this
                                        // cabinet row.
                                        showCabAlarmDeltail(position);
                                        break;
                                }
                                return true;
                            }
                        });
                        popup.show();
                    }
                }else {
                    // Non-reserved battery levels offer accept, details, map location and calling
                    // the renter.
                    if(4!=mAppInstance.alarmType) {
                        PopupMenu popup = new PopupMenu(mActivity, view);
                        popup.getMenuInflater().inflate(R.menu.eventuncheck_bat_popupmeun, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem setitem) {
                                switch (setitem.getItemId()) {
                                    case R.id.event_receivebatuncheck:
                                        Toast.makeText(mActivity.getApplicationContext(), "接工单", Toast.LENGTH_SHORT).show();
                                        // Battery orders are accepted by battery id with type 2,
                                        // which sends AcceptBatteryOrder.
                                        showacceptEventDialog(mEventList.get(position).getData().get(0).getBatteryId(), 2);
                                        break;

                                    case R.id.event_lookbatuncheck:
                                        Toast.makeText(mActivity.getApplicationContext(), "查看详情", Toast.LENGTH_SHORT).show();
                                        showBatAlarmDeltail(position);
                                        break;

                                    case R.id.event_batlocation:
                                        // A latitude of 0 is treated as no recorded position; both
                                        // battery loaders store the server's latitude and
                                        // longitude on each row.
                                        if(mEventList.get(position).getLa()!=0) {
                                            Intent transmitintent = new Intent(mActivity, ErrorLocation.class);
                                            // ErrorLocation receives the coordinates under the
                                            // extras la and lo.
                                            transmitintent.putExtra("la", mEventList.get(position).getLa());
                                            transmitintent.putExtra("lo", mEventList.get(position).getLo());
                                            startActivity(transmitintent);
                                            Toast.makeText(mActivity.getApplicationContext(), "跳转定位", Toast.LENGTH_SHORT).show();
                                        }else{
                                            Toast.makeText(mActivity.getApplicationContext(),"没有点位信息，请联系租赁人", Toast.LENGTH_SHORT).show();
                                        }

                                        break;
                                    case R.id.event_phonerenter:
                                        // Uses the phone stored from the server's MobileId field;
                                        // a null value shows a toast instead of opening the
                                        // dialer.
                                        if(mEventList.get(position).getData().get(0).getRentPhone()!=null) {
                                            // ACTION_DIAL only opens the dialer with the number
                                            // filled in; the user still places the call.
                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            Uri data = Uri.parse("tel:" + mEventList.get(position).getData().get(0).getRentPhone());
                                            intent.setData(data);
                                            startActivity(intent);
                                        }else{
                                            Toast.makeText(mActivity.getApplicationContext(),"没有手机号码", Toast.LENGTH_SHORT).show();
                                        }
                                        break;

                                }
                                return true;
                            }
                        });
                        popup.show();
                    }else {
                        // Reserved battery faults reuse the cabinet reserved menu and close the
                        // fault by the FaultId stored as DFId.
                        PopupMenu popup = new PopupMenu(mActivity, view);
                        popup.getMenuInflater().inflate(R.menu.reservealarm_cabinet_popupmeun, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem setitem) {
                                switch (setitem.getItemId()) {
                                    case R.id.reserveralarm_cabinet:
                                        Toast.makeText(mActivity.getApplicationContext(), "完成故障", Toast.LENGTH_SHORT).show();
                                        showReserverAlarmBatDialog(mEventList.get(position).getData().get(0).getDFId());
                                        break;
                                }
                                return true;
                            }
                        });
                        popup.show();
                    }
                }
            }
        });



        // Each of the ten buttons writes its level into the shared alarmType and its device kind
        // into eventType, recolours the buttons and reloads; cabinet buttons run CabAlarmSql and
        // battery buttons BatAlarmSql.
        cAlatmIBtn = (Button) view.findViewById(R.id.event1_btn);
        cAlatmIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alarmType lives on the application object, so the selected level survives this
                // fragment being recreated and is restored by onResume.
                mAppInstance.alarmType = 0;
                eventType = 0;
                UpdataButtonColor();
                CabAlarmSql();
            }
        });

        cAlatmVBtn = (Button) view.findViewById(R.id.event2_btn);
        cAlatmVBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppInstance.alarmType = 1;
                eventType = 0;
                UpdataButtonColor();
                CabAlarmSql();
            }
        });

        cAlatmNBtn = (Button) view.findViewById(R.id.event3_btn);
        cAlatmNBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppInstance.alarmType = 2;
                eventType = 0;
                UpdataButtonColor();
                CabAlarmSql();
            }
        });

        cAlatmPBtn = (Button) view.findViewById(R.id.event4_btn);
        cAlatmPBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppInstance.alarmType = 3;
                eventType = 0;
                UpdataButtonColor();
                CabAlarmSql();
            }
        });

        cAlatmSBtn = (Button) view.findViewById(R.id.event5_btn);
        cAlatmSBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Level 4 selects reserved faults; CabAlarmSql routes it to
                // getCabinetReservedAlarmDataFromServer instead of the level query.
                mAppInstance.alarmType = 4;
                eventType = 0;
                UpdataButtonColor();
                CabAlarmSql();
            }
        });

         // Battery buttons set eventType 1, so refreshes, popups and colours switch to the battery
         // branch.
         bAlatmIBtn = (Button) view.findViewById(R.id.event6_btn);
         bAlatmIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppInstance.alarmType = 0;
                eventType = 1;
                UpdataButtonColor();
                BatAlarmSql();
            }
        });

         bAlatmVBtn = (Button) view.findViewById(R.id.event7_btn);
         bAlatmVBtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 mAppInstance.alarmType = 1;
                 eventType = 1;
                  UpdataButtonColor();
                  BatAlarmSql();
             }
         });

         bAlatmNBtn = (Button) view.findViewById(R.id.event8_btn);
         bAlatmNBtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 mAppInstance.alarmType = 2;
                 eventType = 1;
                 UpdataButtonColor();
                 BatAlarmSql();
             }
         });

         bAlatmPBtn = (Button) view.findViewById(R.id.event9_btn);
         bAlatmPBtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 mAppInstance.alarmType = 3;
                 eventType = 1;
                 UpdataButtonColor();
                 BatAlarmSql();
             }
         });
        bAlatmSBtn = (Button) view.findViewById(R.id.event10_btn);
        bAlatmSBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Battery reserved faults, routed by BatAlarmSql to
                // getBatReservedAlarmDataFromServer.
                mAppInstance.alarmType = 4;
                eventType = 1;
                UpdataButtonColor();
                BatAlarmSql();
            }
        });
         return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity; mActivity is then used for the
        // fragment's whole life, including inside network callbacks.
        mActivity = (Activity)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Cancelling here drops a pending timed refresh, so no timed reload runs while the fragment is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Each resume recolours the buttons for the stored selection and reloads both the list and the
     * counts.
     */
    @Override
    public void onResume() {
        super.onResume();
        UpdataButtonColor();
        RefreshDataFromServer();
        // A new Timer is needed on every resume because a cancelled Timer cannot schedule again.
        timer = new Timer();
        // schedule with a single delay runs the task once, 60 s after resume, not repeatedly; it
        // fires only if the fragment stays resumed that long.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the refresh, which touches views
                // and the lists, is posted to the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RefreshDataFromServer();
                    }
                });
            }
        }, 60000);//60s
    }

    /**
     * Factory that stores param1 in the arguments bundle under the key "agrs1".
     */
    public static EventCheckFragment newInstance(String param1) {
        EventCheckFragment fragment = new EventCheckFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Confirmation before acceptEvent; cancel does nothing. deviceid is a cabinet id for type 1
     * and a battery id for type 2.
     */
    private void showacceptEventDialog(final String deviceid, final int type) {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(mActivity);
        normalDialog.setTitle("是否接该工单");

        normalDialog.setPositiveButton("确定",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                acceptEvent(deviceid,type);
            }
        });

        normalDialog.setNegativeButton("取消",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        normalDialog.show();
    }

    /**
     * Builds the detail screen for a cabinet row: one line per fault in the row's data, with
     * location, description, count, optional extra text and report time, then starts
     * AlarmDetailActivity with type 1.
     */
    private void showCabAlarmDeltail(int pos) {

        String name;
        String titleId;
        String id;
        String conntent;
        List<String> alarmList = new ArrayList<String>();
        name = "";
        titleId = "柜子二维码：" + mEventList.get(pos).getId();
        name = mEventList.get(pos).getSiteName();
        // The row id is the cabinet id, set by both cabinet loaders.
        id = mEventList.get(pos).getId();
        for (int i = 0; i < mEventList.get(pos).getData().size(); i++) {

                // Unit 0 means the cabinet itself; e.g. unit 3, description "X" and count 2 give
                // "3号格子:X（2）", while unit 0 gives "柜子:X（2）".
                if (mEventList.get(pos).getData().get(i).getUnitNo() == 0) {
                    conntent = "柜子:" + mEventList.get(pos).getData().get(i).getFaultDesc() + "（" + String.valueOf(mEventList.get(pos).getData().get(i).getErrCnt()) + "）";
                } else {
                    conntent = mEventList.get(pos).getData().get(i).getUnitNo() + "号格子:" + mEventList.get(pos).getData().get(i).getFaultDesc() + "（" + String.valueOf(mEventList.get(pos).getData().get(i).getErrCnt()) + "）";
                }
                // "".equals(null) is false, so a null description passes the first test and is
                // stopped by the null test; only non-empty text is appended.
                if(!"".equals(mEventList.get(pos).getData().get(i).getOtherErrDesc())&&mEventList.get(pos).getData().get(i).getOtherErrDesc()!=null){
                    conntent += ":" + mEventList.get(pos).getData().get(i).getOtherErrDesc();
                }
                // Every line ends with the fault's report time on its own line.
                conntent += "\n故障发生时间:" + mEventList.get(pos).getData().get(i).getReportDt();

            alarmList.add(conntent);
        }

        // Extras go in one Bundle under the keys name, title, id, type and data.
        Intent intent = new Intent(mActivity, AlarmDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("title",titleId);
        bundle.putString("id",id);
        bundle.putInt("type",1);
        // Copies the list into a String array, which is Serializable and so can be stored under
        // data.
        int number = alarmList.size();
        String[] mString = new String[number];
        for (int i = 0; i < number; i++) {
            mString[i] = alarmList.get(i);
        }
        bundle.putSerializable("data", mString);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Confirmation before checkReserveAlarm; id is the fault's FaultId.
     */
    private void showReserverAlarmCabDialog(final int id) {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(mActivity);
        normalDialog.setTitle("是否处理完成保留故障");

        normalDialog.setPositiveButton("确定",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkReserveAlarm(id);
            }
        });

        normalDialog.setNegativeButton("取消",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        normalDialog.show();
    }

    /**
     * Same dialog as showReserverAlarmCabDialog for battery rows; both send RepairedReserveFault
     * with the id as FaultId.
     */
    private void showReserverAlarmBatDialog(final int deviceid) {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(mActivity);
        normalDialog.setTitle("是否处理完成保留故障");

        normalDialog.setPositiveButton("确定",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkReserveAlarm(deviceid);
            }
        });

        normalDialog.setNegativeButton("取消",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        normalDialog.show();
    }

    /**
     * Detail screen for a battery row, started with type 2; the title and id both come from the
     * first DataBean's battery id.
     */
    private void showBatAlarmDeltail(int pos) {

        String name="";
        String titleId;
        String id;
        List<String> alarmList = new ArrayList<String>();
        titleId = "电池ID：" + mEventList.get(pos).getData().get(0).getBatteryId();
        // Renter name takes precedence over site; if both are null or empty, name stays empty.
        // E.g. no renter name, site "S" and cabinet "C1" give "租赁站点：S：C1".
        if (!"".equals(mEventList.get(pos).getData().get(0).getRentName()) && mEventList.get(pos).getData().get(0).getRentName() != null) {
            name = "租赁姓名：" + mEventList.get(pos).getData().get(0).getRentName();
        } else if (!"".equals(mEventList.get(pos).getSiteName()) && mEventList.get(pos).getSiteName() != null) {
            name = "租赁站点：" + mEventList.get(pos).getSiteName() + "：" + mEventList.get(pos).getData().get(0).getCabinetId();
        }
        id = mEventList.get(pos).getData().get(0).getBatteryId();
        // Both battery loaders store one DataBean per row, so this yields one line per row.
        for (int i = 0; i < mEventList.get(pos).getData().size(); i++) {

            String conntent;
            conntent = mEventList.get(pos).getData().get(i).getFaultDesc();
            if(!"".equals(mEventList.get(pos).getData().get(i).getOtherErrDesc())&&mEventList.get(pos).getData().get(i).getOtherErrDesc()!=null){
                conntent += ":" + mEventList.get(pos).getData().get(i).getOtherErrDesc();
            }
            conntent += "\n故障发生时间:" + mEventList.get(pos).getData().get(i).getReportDt();
            alarmList.add(conntent);
        }

        Intent intent = new Intent(mActivity, AlarmDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("title", titleId);
        bundle.putString("id", id);
        bundle.putInt("type", 2);
        int number = alarmList.size();
        String[] mString = new String[number];
        for (int i = 0; i < number; i++) {
            mString[i] = alarmList.get(i);
        }
        bundle.putSerializable("data", mString);
        intent.putExtras(bundle);
        startActivity(intent);
    }

     /**
      * Resets all ten buttons to white, then paints blue the one matching eventType and alarmType;
      * an alarmType outside 0 to 4 leaves every button white.
      */
     private void UpdataButtonColor(){
         cAlatmIBtn.setBackgroundColor(Color.WHITE);
         cAlatmVBtn.setBackgroundColor(Color.WHITE);
         cAlatmNBtn.setBackgroundColor(Color.WHITE);
         cAlatmPBtn.setBackgroundColor(Color.WHITE);
         cAlatmSBtn.setBackgroundColor(Color.WHITE);
         bAlatmIBtn.setBackgroundColor(Color.WHITE);
         bAlatmVBtn.setBackgroundColor(Color.WHITE);
         bAlatmNBtn.setBackgroundColor(Color.WHITE);
         bAlatmPBtn.setBackgroundColor(Color.WHITE);
         bAlatmSBtn.setBackgroundColor(Color.WHITE);
         // eventType 0 selects among the cabinet buttons, any other value among the battery
         // buttons.
         if(eventType == 0) {
             switch (mAppInstance.alarmType) {
                 case 0:
                     cAlatmIBtn.setBackgroundColor(Color.BLUE);
                     break;
                 case 1:
                     cAlatmVBtn.setBackgroundColor(Color.BLUE);
                     break;
                 case 2:
                     cAlatmNBtn.setBackgroundColor(Color.BLUE);
                     break;
                 case 3:
                     cAlatmPBtn.setBackgroundColor(Color.BLUE);
                     break;
                 case 4:
                     cAlatmSBtn.setBackgroundColor(Color.BLUE);
                     break;
             }
         }else{
             switch (mAppInstance.alarmType) {
                 case 0:
                     bAlatmIBtn.setBackgroundColor(Color.BLUE);
                     break;
                 case 1:
                     bAlatmVBtn.setBackgroundColor(Color.BLUE);
                     break;
                 case 2:
                     bAlatmNBtn.setBackgroundColor(Color.BLUE);
                     break;
                 case 3:
                     bAlatmPBtn.setBackgroundColor(Color.BLUE);
                     break;
                 case 4:
                     bAlatmSBtn.setBackgroundColor(Color.BLUE);
                     break;
             }
         }
    }

    /**
     * Labels each button with its level name and count, e.g. batAlarmNumber[1] = 7 gives
     * "电池重要（7）". It runs only after a parsed summary reply.
     */
    private void UpdataButtonText(){
        String text;
        text = "柜子紧急（" + cabAlarmNumber[0] + "）";
        cAlatmIBtn.setText(text);
        text = "柜子重要（" + cabAlarmNumber[1] + "）";
        cAlatmVBtn.setText(text);
        text = "柜子一般（" + cabAlarmNumber[2] + "）";
        cAlatmNBtn.setText(text);
        text = "柜子人工（" + cabAlarmNumber[3] + "）";
        cAlatmPBtn.setText(text);
        text = "柜子保留（" + cabAlarmNumber[4] + "）";
        cAlatmSBtn.setText(text);
        text = "电池紧急（" + batAlarmNumber[0] + "）";
        bAlatmIBtn.setText(text);
        text = "电池重要（" + batAlarmNumber[1] + "）";
        bAlatmVBtn.setText(text);
        text = "电池一般（" + batAlarmNumber[2] + "）";
        bAlatmNBtn.setText(text);
        text = "电池人工（" + batAlarmNumber[3] + "）";
        bAlatmPBtn.setText(text);
        text = "电池保留（" + batAlarmNumber[4] + "）";
        bAlatmSBtn.setText(text);
    }

    /**
     * Reloads the list for the current eventType and, as a separate request, the per-level counts;
     * the two replies arrive independently, in either order.
     */
    public void RefreshDataFromServer(){
        if(eventType == 0){
        CabAlarmSql();
        }else{
        BatAlarmSql();
        }
        // The summary is requested on every refresh, including after a successful accept or close.
        getAlarmTotalNumberFromServer();
    }

    /**
     * Order matters: sqlcomplete goes false so pull-to-refresh is ignored, loadGeneration
     * increments so replies of any earlier load are dropped, then the page index resets and both
     * lists clear before the first page request.
     */
    private void CabAlarmSql(){
        sqlcomplete = false;
        loadGeneration++;
        eventPageNumber = 1;
        dataList.clear();
        mEventList.clear();
        // The adapter is told about the emptied lists before any new page arrives.
        eventLoadMoreAdapter.notifyDataSetChanged();
        // alarmType 4 selects the reserved-fault query; 0 to 3 select the level queries.
        if(mAppInstance.alarmType!=4) {
            getCabinetAlarmDataFromServer();
        }else{
            getCabinetReservedAlarmDataFromServer();
        }
    }

    /**
     * Battery counterpart of CabAlarmSql, with the same order of steps.
     */
    private void BatAlarmSql(){
        sqlcomplete =false;
        loadGeneration++;
        eventPageNumber = 1;
        dataList.clear();
        mEventList.clear();
        eventLoadMoreAdapter.notifyDataSetChanged();
        if(mAppInstance.alarmType!=4) {
            getBatAlarmDataFromServer();
        }else{
            getBatReservedAlarmDataFromServer();
        }
    }

    /**
     * Fetches one page of unassigned cabinet faults for the current level; the reply handler turns
     * each cabinet into one row with one DataBean per fault, appends it, then calls this method
     * again for the next page. The chain stops on a Res other than 1, a null parse, a network
     * failure, a stale generation or a shared alarmType of 4.
     */
    private void getCabinetAlarmDataFromServer() {
        // Captured when the request is built and compared against loadGeneration in the reply
        // handler.
        final int generation = loadGeneration;
        String url = mAppInstance.GetServerUrl();

        // A new client is built for every page request.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final FormBody.Builder builder = new FormBody.Builder();
        FormBody formBody = builder.build();

        JsonObject jsonObject = new JsonObject();
        // Level 0 urgent, 1 important, 2 ordinary, 3 manual; case 4 sends the manual query as
        // well.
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
        }


        // Data block: caller id and token, area id as a number, page size 100 and the current
        // 1-based page index.
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("AreaId",Integer.valueOf(mAppInstance.areaId));
        jsonElement.addProperty("PageSize",EVENT_PAGE_SIZE);
        jsonElement.addProperty("PageIndex",eventPageNumber);
        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        //json 字段
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The request posts this JSON body.
        RequestBody body1 = RequestBody.create(JSON, json);

        RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();
//获取call对象
        Call call = mOkHttpClient.newCall(request);
//请求加入调度
        call.enqueue(new Callback() {
            // A network failure only shows a toast; sqlcomplete stays false and no further page is
            // requested.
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
                // The body is read here on OkHttp's callback thread; only the handling moves to
                // the UI thread, where the lists and adapter are touched.
                final String str = response.body().string();

                mActivity.runOnUiThread(new Runnable() {
                    public void run() {


                        // Replies from an earlier load neither add rows nor request another page.
                        if(generation != loadGeneration) return;
                        // A page is also dropped if the shared alarmType has since become 4.
                        if(mAppInstance.alarmType!=4) {
                            CabAlarmReportData res = ServerReply.parse(str, CabAlarmReportData.class);
                            // A null parse result counts as failure and ends paging, leaving
                            // sqlcomplete false.
                            if (res == null) {
                                Toast.makeText(mActivity.getApplicationContext(),"搜索柜子故障失败",Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Res 1 means a page of data; any other value ends paging and marks
                            // the load complete.
                            if (1 == res.getRes()) {
                                for (int i = 0; i < res.getData().size(); i++) {
                                    List<EventListData.DataBean> listDataBean = new ArrayList<>();

                                    // One row per cabinet: the id is the cabinet id, and its
                                    // faults become DataBeans in server order.
                                    EventListData data = new EventListData();
                                    data.setId(res.getData().get(i).getCabinetId());
                                    data.setSiteName(res.getData().get(i).getSiteName());
                                    for (int j = 0; j < res.getData().get(i).getFaults().size(); j++) {

                                        EventListData.DataBean dataBean = new EventListData.DataBean();
                                        // In these rows DFId holds the error type id, not a fault
                                        // id.
                                        dataBean.setDFId(res.getData().get(i).getFaults().get(j).getErrTypeId());
                                        dataBean.setReportDt(res.getData().get(i).getFaults().get(j).getReportDtStr());
                                        dataBean.setCabinetId(res.getData().get(i).getFaults().get(j).getCabinetId());
                                        dataBean.setUnitNo(res.getData().get(i).getFaults().get(j).getUnitNo());
                                        dataBean.setFaultDesc(res.getData().get(i).getFaults().get(j).getECDesc());
                                        dataBean.setErrCnt(res.getData().get(i).getFaults().get(j).getErrCnt());
                                        dataBean.setOtherErrDesc(res.getData().get(i).getFaults().get(j).getOtherErrDesc());
                                        // A missing battery id is stored as an empty string.
                                        if(res.getData().get(i).getFaults().get(j).getBatteryId()==null){
                                            dataBean.setBatteryId("");
                                        }else{
                                            dataBean.setBatteryId(res.getData().get(i).getFaults().get(j).getBatteryId());
                                        }
                                        listDataBean.add(dataBean);

                                    }
                                    String content;
                                    // Row text: site, cabinet id and the earliest report time
                                    // among its faults.
                                    content = res.getData().get(i).getSiteName() + "-" + res.getData().get(i).getCabinetId() + "柜子发生故障\n最早故障发生时间;" + res.getData().get(i).getEarliestRepDt();

                                    data.setContent(content);
                                    data.setData(listDataBean);
                                    // dataList and mEventList are appended together so one
                                    // position refers to the same row in both.
                                    dataList.add(content);
                                    mEventList.add(data);
                                }
                                eventLoadMoreAdapter.notifyDataSetChanged();

                                // eventPageNumber is read when the next request is built, so it is
                                // incremented before the recursive call.
                                eventPageNumber++;
                                getCabinetAlarmDataFromServer();
                            } else {
                                sqlcomplete = true;
                                // Once paging ends the adapter is set to load state 2 and redrawn.
                                eventLoadMoreAdapter.setLoadState(2);
                                eventLoadMoreAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    });
            }
        });
    }

    /**
     * Pages reserved cabinet faults; each server item is one fault and becomes one row with a
     * single DataBean whose DFId is the FaultId that the close action later sends.
     */
    private void getCabinetReservedAlarmDataFromServer() {
        final int generation = loadGeneration;
        String url = mAppInstance.GetServerUrl();

        OkHttpClient mOkHttpClient = new OkHttpClient();
        final FormBody.Builder builder = new FormBody.Builder();
        FormBody formBody = builder.build();

        JsonObject jsonObject = new JsonObject();
        // The same request shape as the level loader, with a fixed reserved action.
        jsonObject.addProperty("Action","GetReservedCabinetFaults");

        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("AreaId",Integer.valueOf(mAppInstance.areaId));
        jsonElement.addProperty("PageSize",EVENT_PAGE_SIZE);
        jsonElement.addProperty("PageIndex",eventPageNumber);
        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        //json 字段
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();
//获取call对象
        Call call = mOkHttpClient.newCall(request);
//请求加入调度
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
                    public void run() {


                        // Drops replies of an earlier load, as in the level loader.
                        if(generation != loadGeneration) return;
                        // A page is dropped if the shared alarmType is no longer 4.
                        if(mAppInstance.alarmType==4) {
                            CabResverAlarmReportData res = ServerReply.parse(str, CabResverAlarmReportData.class);
                            if (res == null) {
                                Toast.makeText(mActivity.getApplicationContext(),"搜索柜子故障失败",Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (1 == res.getRes()) {
                                for (int i = 0; i < res.getData().size(); i++) {
                                    List<EventListData.DataBean> listDataBean = new ArrayList<>();

                                    EventListData data = new EventListData();
                                    data.setId(res.getData().get(i).getCabinetId());
                                    data.setSiteName(res.getData().get(i).getSiteName());

                                    int unit = res.getData().get(i).getUnitNo();
                                    String alarmStr = res.getData().get(i).getECDesc();
                                    String causeStr="";
                                    // The reserve cause is shown as a separate line in the row
                                    // text.
                                    causeStr = res.getData().get(i).getReserveCause();

                                    String unitStr;
                                    // Unit 0 means the cabinet itself; e.g. site "S", cabinet "C1"
                                    // and unit 2 give "S-C1-2号单元格", then description and reserve
                                    // cause lines.
                                    if(unit==0){
                                        unitStr = "柜子";
                                    }else{
                                        unitStr = "-" + String.valueOf(unit) + "号单元格";
                                    }

                                    String content;
                                    content = res.getData().get(i).getSiteName() + "-" + res.getData().get(i).getCabinetId() + unitStr +"\n故障描述："+alarmStr+"\n保留原因："+causeStr;

                                    data.setContent(content);

                                    EventListData.DataBean dataBean = new EventListData.DataBean();
                                    // FaultId, read by showReserverAlarmCabDialog to close this
                                    // fault.
                                    dataBean.setDFId(res.getData().get(i).getFaultId());
                                    dataBean.setReportDt(res.getData().get(i).getReportDtStr());
                                    dataBean.setCabinetId(res.getData().get(i).getCabinetId());
                                    dataBean.setUnitNo(res.getData().get(i).getUnitNo());
                                    dataBean.setFaultDesc(res.getData().get(i).getECDesc());
                                    dataBean.setErrCnt(res.getData().get(i).getErrCnt());

                                    if(res.getData().get(i).getBatteryId()==null){
                                        dataBean.setBatteryId("");
                                    }else{
                                        dataBean.setBatteryId(res.getData().get(i).getBatteryId());
                                    }
                                    listDataBean.add(dataBean);
                                    data.setData(listDataBean);
                                    dataList.add(content);
                                    mEventList.add(data);
                                }
                                eventLoadMoreAdapter.notifyDataSetChanged();
                                // Increment before requesting the next page, as in the level
                                // loader.
                                eventPageNumber++;
                                getCabinetReservedAlarmDataFromServer();
                            } else {
                                // A Res other than 1 ends paging and re-enables pull-to-refresh.
                                sqlcomplete = true;
                                eventLoadMoreAdapter.setLoadState(2);
                                eventLoadMoreAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Pages reserved battery faults into one row per fault, storing the renter's name and phone
     * and the battery's coordinates for the popup actions.
     */
    private void getBatReservedAlarmDataFromServer() {
        final int generation = loadGeneration;
        String url = mAppInstance.GetServerUrl();

        OkHttpClient mOkHttpClient = new OkHttpClient();
        final FormBody.Builder builder = new FormBody.Builder();
        FormBody formBody = builder.build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","GetReservedBatteryFaults");

        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("AreaId",Integer.valueOf(mAppInstance.areaId));
        jsonElement.addProperty("PageSize",EVENT_PAGE_SIZE);
        jsonElement.addProperty("PageIndex",eventPageNumber);
        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        //json 字段
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();
//获取call对象
        Call call = mOkHttpClient.newCall(request);
//请求加入调度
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
                    public void run() {


                        // Unlike the reserved cabinet loader, there is no alarmType check here;
                        // only the generation is compared.
                        if(generation != loadGeneration) return;
                        BatReseverReportData res = ServerReply.parse(str, BatReseverReportData.class);
                        if (res == null) {
                            Toast.makeText(mActivity.getApplicationContext(),"搜索电池故障失败",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Res 1 means a page of data; any other value completes the load.
                        if (1 == res.getRes()) {
                        for (int i = 0; i < res.getData().size(); i++) {
                            List<EventListData.DataBean> listDataBean = new ArrayList<>();

                            EventListData data = new EventListData();
                            // A missing cabinet id becomes an empty row id.
                            if(res.getData().get(i).getCabinetId()==null){
                                data.setId("");
                            }else {
                                data.setId(res.getData().get(i).getCabinetId());
                            }
                            data.setSiteName(res.getData().get(i).getSiteName());
                            data.setLo(0);
                            data.setLa(0);
                            // Coordinates from the server; a latitude of 0 later disables the
                            // location action.
                            data.setLo(res.getData().get(i).getLongitude());
                            data.setLa(res.getData().get(i).getLatitude());

                            EventListData.DataBean dataBean = new EventListData.DataBean();
                            // FaultId, read by showReserverAlarmBatDialog to close this fault.
                            dataBean.setDFId(res.getData().get(i).getFaultId());
                            dataBean.setReportDt(res.getData().get(i).getReportDtStr());
                            dataBean.setCabinetId(res.getData().get(i).getCabinetId());
                            dataBean.setUnitNo(res.getData().get(i).getUnitNo());
                            dataBean.setFaultDesc(res.getData().get(i).getECDesc());
                            dataBean.setErrCnt(res.getData().get(i).getErrCnt());
                            dataBean.setRentName(res.getData().get(i).getMemberName());
                            // The renter's phone comes from MobileId and is dialled from the
                            // popup.
                            dataBean.setRentPhone(res.getData().get(i).getMobileId());
                            dataBean.setBatteryId(res.getData().get(i).getBatteryId());
                            listDataBean.add(dataBean);

                            String alarmStr = res.getData().get(i).getECDesc();
                            String causeStr="";
                            String content;
                            causeStr = res.getData().get(i).getReserveCause();
                            // Row text prefers the cabinet location when a site name exists, then
                            // the renter name, then the bare battery id, each followed by
                            // description and reserve cause.
                            if (!"".equals(data.getSiteName()) && data.getSiteName() != null) {
                                content = dataBean.getCabinetId() + "柜子:" + res.getData().get(i).getUnitNo() + "号格子-" + res.getData().get(i).getBatteryId() + "\n故障描述："+alarmStr+"\n保留原因："+causeStr;
                            } else if (!"".equals(dataBean.getRentName()) && dataBean.getRentName() != null) {
                                content = dataBean.getRentName() + "租赁-"+res.getData().get(i).getBatteryId() + "\n故障描述："+alarmStr+"\n保留原因："+causeStr;
                            } else {
                                content = res.getData().get(i).getBatteryId() + "\n故障描述："+alarmStr+"\n保留原因："+causeStr;
                            }


                            data.setContent(content);

                            data.setData(listDataBean);
                            dataList.add(content);
                            mEventList.add(data);
                        }
                        eventLoadMoreAdapter.notifyDataSetChanged();
                        // Increment before requesting the next page.
                        eventPageNumber++;
                        getBatReservedAlarmDataFromServer();
                        } else {
                            sqlcomplete = true;
                            eventLoadMoreAdapter.setLoadState(2);
                            eventLoadMoreAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Pages unassigned battery faults for levels 0 to 3 into one row per fault, with the same
     * generation check and page chain as the cabinet level loader.
     */
    private void getBatAlarmDataFromServer() {
        final int generation = loadGeneration;
        String url = mAppInstance.GetServerUrl();

        OkHttpClient mOkHttpClient = new OkHttpClient();
        final FormBody.Builder builder = new FormBody.Builder();
        FormBody formBody = builder.build();

        JsonObject jsonObject = new JsonObject();

        // Levels 0 to 3 only; BatAlarmSql sends level 4 to getBatReservedAlarmDataFromServer.
        switch (mAppInstance.alarmType){
            case 0:
                jsonObject.addProperty("Action","GetNonAssignedUrgentBatteryFaults");
                break;
            case 1:
                jsonObject.addProperty("Action","GetNonAssignedImportBatteryFaults");
                break;
            case 2:
                jsonObject.addProperty("Action","GetNonAssignedOrdinaryBatteryFaults");
                break;
            case 3:
                jsonObject.addProperty("Action","GetNonAssignedManualBatteryFaults");
                break;
        }


        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("AreaId",Integer.valueOf(mAppInstance.areaId));
        jsonElement.addProperty("PageSize",EVENT_PAGE_SIZE);
        jsonElement.addProperty("PageIndex",eventPageNumber);
        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        //json 字段
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();
//获取call对象
        Call call = mOkHttpClient.newCall(request);
//请求加入调度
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
                    public void run() {


                                // Replies of an earlier load are dropped before parsing.
                                if(generation != loadGeneration) return;
                                BatAlarmReportData res = ServerReply.parse(str, BatAlarmReportData.class);
                                if (res == null) {
                                    Toast.makeText(mActivity.getApplicationContext(),"搜索电池故障失败",Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (1 == res.getRes()) {
                                    for (int i = 0; i < res.getData().size(); i++) {
                                        List<EventListData.DataBean> listDataBean = new ArrayList<>();

                                        EventListData data = new EventListData();
                                        // A battery not in a cabinet may have no cabinet id; it
                                        // becomes an empty row id.
                                        if(res.getData().get(i).getCabinetId()==null){
                                            data.setId("");
                                        }else{
                                            data.setId(res.getData().get(i).getCabinetId());
                                        }
                                        data.setSiteName(res.getData().get(i).getSiteName());
                                        data.setLo(0);
                                        data.setLa(0);
                                        data.setLo(res.getData().get(i).getLongitude());
                                        data.setLa(res.getData().get(i).getLatitude());

                                        EventListData.DataBean dataBean = new EventListData.DataBean();
                                        // DFId holds the error type id here, as in the cabinet
                                        // level loader.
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

                                        String errorText="";
                                        String content;
                                        // Only a non-null extra description is appended with a
                                        // leading "-"; an empty one leaves a trailing "-".
                                        if(dataBean.getOtherErrDesc()!=null){
                                            errorText = "-"+dataBean.getOtherErrDesc();
                                        }
                                        // Example: site set, battery "B1", cabinet "C1", unit 4,
                                        // description "X", no extra text gives "B1-C1柜子:4号格子：X"
                                        // plus a time line; only this branch adds the report time.
                                        if (!"".equals(data.getSiteName()) && data.getSiteName() != null) {
                                            content = res.getData().get(i).getBatteryId()+"-"+dataBean.getCabinetId() + "柜子:" + res.getData().get(i).getUnitNo() + "号格子："+dataBean.getFaultDesc()+errorText;
                                            content += "\n发生时间:"+res.getData().get(i).getReportDtStr();
                                        } else if (!"".equals(dataBean.getRentName()) && dataBean.getRentName() != null) {
                                            // With a renter name the text names the battery and
                                            // renter, then the fault on the next line.
                                            content = res.getData().get(i).getBatteryId()+"-租赁者"+dataBean.getRentName()+"\n"+dataBean.getFaultDesc()+errorText;
                                        } else {
                                            content = res.getData().get(i).getBatteryId()+"\n"+dataBean.getFaultDesc()+errorText;
                                        }


                                        data.setContent(content);

                                        data.setData(listDataBean);
                                        dataList.add(content);
                                        mEventList.add(data);
                                    }
                                    eventLoadMoreAdapter.notifyDataSetChanged();
                                    // Increment before requesting the next page.
                                    eventPageNumber++;
                                    getBatAlarmDataFromServer();
                                } else {
                                    // A Res other than 1 ends paging and re-enables
                                    // pull-to-refresh.
                                    sqlcomplete = true;
                                    eventLoadMoreAdapter.setLoadState(2);
                                    eventLoadMoreAdapter.notifyDataSetChanged();
                                }

                    }
                });
            }
        });
    }

    /**
     * Fetches the count of unassigned faults per device kind and level, writes them into the two
     * count arrays and relabels the buttons. It is not tied to loadGeneration, so a reply always
     * updates the counts when it arrives.
     */
    private void getAlarmTotalNumberFromServer() {

        // Counts are zeroed before sending so levels missing from the reply show 0; if the request
        // fails or the reply does not parse, the labels are not redrawn and keep their earlier
        // numbers.
        batAlarmNumber[0] = batAlarmNumber[1] = batAlarmNumber[2] = batAlarmNumber[3]=batAlarmNumber[4]=0;
        cabAlarmNumber[0] = cabAlarmNumber[1] = cabAlarmNumber[2] = cabAlarmNumber[3]=cabAlarmNumber[4]=0;
        String url = mAppInstance.GetServerUrl();

        OkHttpClient mOkHttpClient = new OkHttpClient();
        final FormBody.Builder builder = new FormBody.Builder();
        FormBody formBody = builder.build();

        JsonObject jsonObject = new JsonObject();
        // This request sends no AreaId or paging fields, only the caller id and token.
        jsonObject.addProperty("Action","NonAssignedDeviceFaultSummary");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        //json 字段
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();
//获取call对象
        Call call = mOkHttpClient.newCall(request);
//请求加入调度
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
                    public void run() {


                        // A null parse result shows a toast and skips the relabel.
                        AlarmTotalEventData res = ServerReply.parse(str, AlarmTotalEventData.class);
                        if (res == null) {
                            Toast.makeText(mActivity.getApplicationContext(),"搜索紧急故障失败",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (1 == res.getRes()) {
                            // A null data list leaves every count at zero.
                            if(null!=res.getData()){
                                for(int i=0;i<res.getData().size();i++) {
                                // ErrDevice 3 is a battery, anything else a cabinet
                                if(3 == res.getData().get(i).getErrDevice()){
                                    // ErrLevel maps to array index in reverse: 40 to 0, 30 to 1,
                                    // 20 to 2, 10 to 3, 1 to 4; other levels are ignored and a
                                    // repeated level keeps the last count. E.g. ErrLevel 30 with
                                    // Cnt 7 sets batAlarmNumber[1] to 7.
                                    switch (res.getData().get(i).getErrLevel()) {
                                        case 1:
                                            batAlarmNumber[4] = res.getData().get(i).getCnt();
                                            break;
                                        case 10:
                                            batAlarmNumber[3] = res.getData().get(i).getCnt();
                                            break;
                                        case 20:
                                            batAlarmNumber[2] = res.getData().get(i).getCnt();
                                            break;
                                        case 30:
                                            batAlarmNumber[1] = res.getData().get(i).getCnt();
                                            break;
                                        case 40:
                                            batAlarmNumber[0] = res.getData().get(i).getCnt();
                                            break;
                                    }
                                }else{
                                    // Same level mapping for every device kind other than 3.
                                    switch (res.getData().get(i).getErrLevel()) {
                                        case 1:
                                            cabAlarmNumber[4] = res.getData().get(i).getCnt();
                                            break;
                                        case 10:
                                            cabAlarmNumber[3] = res.getData().get(i).getCnt();
                                            break;
                                        case 20:
                                            cabAlarmNumber[2] = res.getData().get(i).getCnt();
                                            break;
                                        case 30:
                                            cabAlarmNumber[1] = res.getData().get(i).getCnt();
                                            break;
                                        case 40:
                                            cabAlarmNumber[0] = res.getData().get(i).getCnt();
                                            break;
                                    }
                                }
                                }
                            }
                        }else{
                            Toast.makeText(mActivity.getApplicationContext(),"搜索故障总数失败",Toast.LENGTH_SHORT).show();
                        }
                        // Runs for Res 1 and for any other Res, so a rejected summary shows all
                        // counts as zero.
                        UpdataButtonText();
                    }
                });
            }
        });
    }

    /**
     * Accepts a work order: type 1 sends AcceptOrder, any other type AcceptBatteryOrder, with id
     * as DeviceId; a success reloads the list and the counts.
     */
    private void acceptEvent(final String id,final int type) {
        String url = mAppInstance.GetServerUrl();

        OkHttpClient mOkHttpClient = new OkHttpClient();
        final FormBody.Builder builder = new FormBody.Builder();
        FormBody formBody = builder.build();

        JsonObject jsonObject = new JsonObject();
        if(1==type) {
            jsonObject.addProperty("Action", "AcceptOrder");
        }else{
            jsonObject.addProperty("Action", "AcceptBatteryOrder");
        }

        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("DeviceId",id);
        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        //json 字段
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();
//获取call对象
        Call call = mOkHttpClient.newCall(request);
//请求加入调度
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
                    public void run() {

                        // Success is read from the raw body: the character at index 7 must be "1";
                        // a body shorter than 8 characters counts as failure.
                        if(str.length()>=8 && str.substring(7,8).equals("1")){
                            Toast.makeText(mActivity.getApplicationContext(),"接单成功",Toast.LENGTH_SHORT).show();
                            // Reloading takes the accepted order out of the unassigned list and
                            // updates the counts.
                            RefreshDataFromServer();
                        }else{
                            // The error text is cut from the raw body, starting 6 characters after
                            // the start of "Msg" and ending 3 characters before "Data"; e.g. "Msg"
                            // at 20 and "Data" at 40 give substring(26, 37). If "Msg" is absent or
                            // the bounds cross, a fixed message is shown.
                            int msgStart = str.indexOf("Msg")+6;
                            int msgEnd = str.indexOf("Data")-3;
                            String msg = (str.indexOf("Msg")>=0 && msgEnd>=msgStart) ? str.substring(msgStart, msgEnd) : "接单失败";
                            Toast.makeText(mActivity.getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Closes a reserved fault by sending RepairedReserveFault with id as FaultId; a success
     * reloads the list and the counts.
     */
    private void checkReserveAlarm(final int id) {
        String url = mAppInstance.GetServerUrl();

        OkHttpClient mOkHttpClient = new OkHttpClient();
        final FormBody.Builder builder = new FormBody.Builder();
        FormBody formBody = builder.build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","RepairedReserveFault");


        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("FaultId",id);
        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        //json 字段
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);

        RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();
//获取call对象
        Call call = mOkHttpClient.newCall(request);
//请求加入调度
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
                    public void run() {

                        // Same raw-body success test as acceptEvent: character 7 must be "1".
                        if(str.length()>=8 && str.substring(7,8).equals("1")){
                            Toast.makeText(mActivity.getApplicationContext(),"处理成功成功",Toast.LENGTH_SHORT).show();
                            // Reloading takes the closed fault out of the reserved list and
                            // updates the counts.
                            RefreshDataFromServer();

                        }else{
                            // Same Msg extraction as acceptEvent, with a reserve-specific fallback
                            // message.
                            int msgStart = str.indexOf("Msg")+6;
                            int msgEnd = str.indexOf("Data")-3;
                            String msg = (str.indexOf("Msg")>=0 && msgEnd>=msgStart) ? str.substring(msgStart, msgEnd) : "处理保留故障失败";
                            Toast.makeText(mActivity.getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                        }


                    }
                });
            }
        });
    }

}
