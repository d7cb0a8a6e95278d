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
 * menu's fragment is in the layout, because the menus look their buttons up through the activity.
 */
public class MainActivity extends AppCompatActivity {
    private MaintenanceApplication mAppInstance;
    private LocationFragment locationFragment;
    private Fragment menuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppInstance = (MaintenanceApplication) getApplication();
        // Init restores the saved login and starts the map SDK before any map view is made.
        mAppInstance.Init();
        // The service connects a restored login itself when it starts.
        startService(new Intent(this, MessagePush.class));
        setContentView(R.layout.activity_main);
        // BatQueueActivity comes back here with CLEAR_TOP and the name of the station to show.
        String name = getIntent().getStringExtra("station_name");
        // The map stays for the activity's life, with its one location client.
        if (savedInstanceState == null) {
            locationFragment = LocationFragment.newInstance(name == null ? "" : name);
            getFragmentManager().beginTransaction().add(R.id.main_tb, locationFragment, "location").commit();
        } else {
            locationFragment = (LocationFragment) getFragmentManager().findFragmentByTag("location");
            menuFragment = getFragmentManager().findFragmentByTag("menu");
            showTab(0);
        }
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
    }

    private void showTab(int position) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (menuFragment != null) {
            transaction.remove(menuFragment);
        }
        switch (position) {
            case 1:
                menuFragment = FunctionFragment.newInstance("维护");
                break;
            case 2:
                menuFragment = RentFragment.newInstance("租赁");
                break;
            default:
                menuFragment = null;
                break;
        }
        if (menuFragment == null) {
            transaction.show(locationFragment);
        } else {
            transaction.hide(locationFragment).add(R.id.main_tb, menuFragment, "menu");
        }
        transaction.commit();
    }
}
