/*
 * Shows eleven buttons that each open a maintenance screen. Most of them are gated on the login
 * flag held by the shared MaintenanceApplication. onAttach keeps the hosting activity,
 * onCreateView inflates the layout, and onActivityCreated then looks up every button through that
 * activity and installs its click listener. Seven buttons read loginStatus on each click and open
 * LoginActivity instead of their target while it is false; the other four open their screen
 * unconditionally. After the wiring, a logged-out state at once launches LoginActivity for a
 * result, which onActivityResult receives and discards.
 */
package cp.example.com.batcabinet.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cp.example.com.batcabinet.Activity.BatControlActivity;
import cp.example.com.batcabinet.Activity.BatOwnerActivity;
import cp.example.com.batcabinet.Activity.CabinetLogsActivity;
import cp.example.com.batcabinet.Activity.EventCheckActivity;
import cp.example.com.batcabinet.Activity.FaultActivity;
import cp.example.com.batcabinet.Activity.InoutRecordActivity;
import cp.example.com.batcabinet.Activity.LoginActivity;
import cp.example.com.batcabinet.Activity.RentRecordActivity;
import cp.example.com.batcabinet.Activity.StationControlActivity;
import cp.example.com.batcabinet.Activity.StoreOutbatCountActivity;
import cp.example.com.batcabinet.Activity.StoreOutbatLogsActivity;
import cp.example.com.batcabinet.Activity.UserActivity;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.R;

/**
 * The button fields are assigned only in onActivityCreated. mActivity is set in onAttach and
 * mAppInstance in onActivityCreated, so both stay null until those callbacks have run; the click
 * listeners rely on them being set by then.
 */
public class FunctionFragment extends Fragment {
    private Button mButton1;
    private Button mButton2;
    private Button mButton3;
    private Button mButton4;
    private Button mButton5;
    private Button mButton6;
    private Button mButton7;
    private Button mButton8;
    private Button mButton9;
    private Button mButton10;
    private Button mButton11;
    private Activity mActivity;
    /**
     * Shared application object. Its loginStatus flag decides, click by click, whether the
     * requested screen or LoginActivity opens.
     */
    private MaintenanceApplication mAppInstance;
    /**
     * Casts the context straight to Activity, so the fragment must be hosted by an Activity; any
     * other Context would throw ClassCastException here.
     */
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        mActivity = (Activity)context;
    }
    /**
     * Ignores arg and sets no arguments Bundle. Each call just returns a fresh fragment in its
     * default state.
     */
    public static FunctionFragment newInstance(String arg)
    {
        FunctionFragment fragment = new FunctionFragment();
        return fragment;
    }
    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment, for
     * example after a configuration change.
     */
    public FunctionFragment() {
    }
    /**
     * Runs after onCreateView, so the inflated layout is already in the activity's hierarchy and
     * mActivity.findViewById can reach the buttons. If an id is absent from the layout,
     * findViewById returns null and setting that listener throws.
     */
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Fetched here because the activity is only known after onAttach. Every listener below
        // reads the login flag through this reference.
        mAppInstance = (MaintenanceApplication)mActivity.getApplication();
        mButton1 = (Button)mActivity.findViewById(R.id.mataince_user_button);
        mButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // loginStatus is read at click time, not cached during setup, so a login finished
                // after setup takes effect on the next click without rewiring anything.
                if(FunctionFragment.this.mAppInstance.loginStatus) {
                    Intent userIntent = new Intent(FunctionFragment.this.mActivity, UserActivity.class);
                    FunctionFragment.this.startActivity(userIntent);
                }
                else
                {
                    // This login launch uses plain startActivity, so no result comes back to this
                    // fragment from it.
                    Intent loginIntent = new Intent(FunctionFragment.this.mActivity, LoginActivity.class);
                    FunctionFragment.this.startActivity(loginIntent);
                }
            }
        });
        mButton2 = (Button)mActivity.findViewById(R.id.mataince_fault_button);
        mButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!FunctionFragment.this.mAppInstance.loginStatus) {
                    Intent loginIntent = new Intent(FunctionFragment.this.mActivity, LoginActivity.class);
                    FunctionFragment.this.startActivity(loginIntent);
                }
                else {
                    Intent repairIntent = new Intent(FunctionFragment.this.mActivity, FaultActivity.class);
                    // FaultActivity gets four fixed extras, matched by key name on the receiving
                    // side: boardcard_no 0, qr and bat_no as empty strings, and sel 1. Renaming a
                    // key here breaks that match.
                    repairIntent.putExtra("boardcard_no", 0);
                    repairIntent.putExtra("qr", "");
                    repairIntent.putExtra("bat_no", "");
                    repairIntent.putExtra("sel", 1);
                    FunctionFragment.this.startActivity(repairIntent);
                }
            }
        });
        mButton3 = (Button)mActivity.findViewById(R.id.mataince_gongdan_button);
        mButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(FunctionFragment.this.mAppInstance.loginStatus) {
                    Intent eventIntent = new Intent(FunctionFragment.this.mActivity, EventCheckActivity.class);
                    FunctionFragment.this.startActivity(eventIntent);
                }
                else
                {
                    Intent loginIntent = new Intent(FunctionFragment.this.mActivity, LoginActivity.class);
                    FunctionFragment.this.startActivity(loginIntent);
                }
            }
        });
        mButton4 = (Button)mActivity.findViewById(R.id.mataince_station_button);
        mButton4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!FunctionFragment.this.mAppInstance.loginStatus) {
                    Intent loginIntent = new Intent(FunctionFragment.this.mActivity, LoginActivity.class);
                    FunctionFragment.this.startActivity(loginIntent);
                }
                else {
                    Intent stationIntent = new Intent(FunctionFragment.this.mActivity, StationControlActivity.class);
                    // Sends station_name as a fixed empty string. Only this key and value travel
                    // with the intent.
                    stationIntent.putExtra("station_name","");
                    FunctionFragment.this.startActivity(stationIntent);
                }
            }
        });
        mButton5 = (Button)mActivity.findViewById(R.id.mataince_bat_button);
        mButton5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!FunctionFragment.this.mAppInstance.loginStatus) {
                    Intent loginIntent = new Intent(FunctionFragment.this.mActivity, LoginActivity.class);
                    FunctionFragment.this.startActivity(loginIntent);
                }
                else {
                    Intent bikecontrolIntent = new Intent(FunctionFragment.this.mActivity, BatControlActivity.class);
                    // Same pattern as the station button, with the key bat_qr and an empty string.
                    bikecontrolIntent.putExtra("bat_qr","");
                    FunctionFragment.this.startActivity(bikecontrolIntent);
                }
            }
        });
        mButton6 = (Button)mActivity.findViewById(R.id.mataince_record_button);
        mButton6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!FunctionFragment.this.mAppInstance.loginStatus) {
                    Intent loginIntent = new Intent(FunctionFragment.this.mActivity, LoginActivity.class);
                    FunctionFragment.this.startActivity(loginIntent);
                }
                else {
                    // The record button opens BatOwnerActivity with a bike_name extra set to an
                    // empty string.
                    Intent bikecontrolIntent = new Intent(FunctionFragment.this.mActivity, BatOwnerActivity.class);
                    bikecontrolIntent.putExtra("bike_name","");
                    FunctionFragment.this.startActivity(bikecontrolIntent);
                }
            }
        });
        mButton7 = (Button)mActivity.findViewById(R.id.mataince_outin_button);
        mButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No login check here, so the in-out record screen opens even while loginStatus is
                // false.
                Intent inoutRecordIntent = new Intent(FunctionFragment.this.mActivity, InoutRecordActivity.class);
                FunctionFragment.this.startActivity(inoutRecordIntent);
            }
        });
        mButton8 = (Button)mActivity.findViewById(R.id.user_record_button);
        mButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike its neighbours above and below, the rent record button is gated on login.
                if(!FunctionFragment.this.mAppInstance.loginStatus) {
                    Intent loginIntent = new Intent(FunctionFragment.this.mActivity, LoginActivity.class);
                    FunctionFragment.this.startActivity(loginIntent);
                }
                else {
                Intent rentRecordIntent = new Intent(FunctionFragment.this.mActivity, RentRecordActivity.class);
                FunctionFragment.this.startActivity(rentRecordIntent);
                }
            }
        });
        mButton9 = (Button)mActivity.findViewById(R.id.cabinet_logs_button);
        mButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cabinet logs open without a login check and carry cabinet_qr as an empty string.
                Intent cabinetIntent = new Intent(FunctionFragment.this.mActivity, CabinetLogsActivity.class);
                cabinetIntent.putExtra("cabinet_qr","");
                FunctionFragment.this.startActivity(cabinetIntent);
            }
        });
        mButton10 = (Button)mActivity.findViewById(R.id.store_outbatcount_button);
        mButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outbound-battery count screen is also ungated and is started with no extras.
                Intent cabinetIntent = new Intent(FunctionFragment.this.mActivity, StoreOutbatCountActivity.class);
                FunctionFragment.this.startActivity(cabinetIntent);
            }
        });
        mButton11= (Button)mActivity.findViewById(R.id.store_outbatlogs_button);
        mButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Last ungated button. It reuses the local name cabinetIntent but targets
                // StoreOutbatLogsActivity.
                Intent cabinetIntent = new Intent(FunctionFragment.this.mActivity, StoreOutbatLogsActivity.class);
                FunctionFragment.this.startActivity(cabinetIntent);
            }
        });
        // Called only after all eleven listeners are installed. The login check below runs once
        // per activity creation, so re-creating the activity while logged out launches
        // LoginActivity again.
        super.onActivityCreated(savedInstanceState);
        if(!mAppInstance.loginStatus) {
            Intent loginIntent = new Intent(mActivity, LoginActivity.class);
            // Request code 2 routes the login result to onActivityResult, which ignores it. The
            // buttons re-read loginStatus themselves on each click.
            startActivityForResult(loginIntent,2);
        }
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        // Passing true would try to add the view twice.
        View view = inflater.inflate(R.layout.fragment_function, container, false);
        return view;
    }
    /**
     * Only delegates. Nothing is refreshed on resume, because every listener reads loginStatus
     * when it is clicked.
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }
    /**
     * Empty, and does not call super. The result of the LoginActivity started with code 2 arrives
     * here and is dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
