package cp.example.com.batcabinet;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Fragment.FunctionFragment;
import cp.example.com.batcabinet.Fragment.LocationFragment;
import cp.example.com.batcabinet.Fragment.RentFragment;
import cp.example.com.batcabinet.Server.MessagePush;

/**
 * Start screen: the station map, the maintenance menu and the rent menu as tabs. Only the selected
 * tab's fragment is in the layout, because the menus look their buttons up through the activity.
 */
public class MainActivity extends AppCompatActivity {
    private MaintenanceApplication mAppInstance;
    private String stationName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppInstance = (MaintenanceApplication) getApplication();
        // Init restores the saved login and starts the map SDK before any map view is made.
        mAppInstance.Init();
        startService(new Intent(this, MessagePush.class));
        if (mAppInstance.loginStatus) {
            Intent message = new Intent();
            message.setAction("START_CONNECT");
            sendBroadcast(message);
        }
        setContentView(R.layout.activity_main);
        // BatQueueActivity comes back here with CLEAR_TOP and the name of the station to show.
        String name = getIntent().getStringExtra("station_name");
        stationName = name == null ? "" : name;
        BottomNavigationBar bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.main_navigation_bar);
        bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.tabevent, "地图").setActiveColorResource(R.color.blue))
                .addItem(new BottomNavigationItem(R.mipmap.tabevent, "维护").setActiveColorResource(R.color.blue))
                .addItem(new BottomNavigationItem(R.mipmap.tabevent, "租赁").setActiveColorResource(R.color.blue))
                .setFirstSelectedPosition(0)
                .initialise();
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                showTab(position);
            }
        });
        showTab(0);
    }

    private void showTab(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = FunctionFragment.newInstance("维护");
                break;
            case 2:
                fragment = RentFragment.newInstance("租赁");
                break;
            default:
                fragment = LocationFragment.newInstance(stationName);
                stationName = "";
                break;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.main_tb, fragment);
        transaction.commit();
    }
}
