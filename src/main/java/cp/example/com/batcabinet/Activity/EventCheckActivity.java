/*
 * Shows a bottom bar of five tabs and puts one fragment per tab into a single container, keeping
 * the title text and lastSelectedPosition in step with the chosen tab. onCreate wires the
 * title-bar buttons, builds the bar, registers the tab listener and then calls setDefaultFragment,
 * so the first tab's fragment is in place when the screen opens. The refresh button reads
 * lastSelectedPosition and acts only while position 0 is current, asking that tab's fragment to
 * reload from the server. Creating the activity also resets the Application's alarmType to 0.
 */
package cp.example.com.batcabinet.Activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.LeftMeumData;
import cp.example.com.batcabinet.Fragment.AlarmSQLFragment;
import cp.example.com.batcabinet.Fragment.EventCheckFragment;
import cp.example.com.batcabinet.Fragment.EventCheckIngFragment;
import cp.example.com.batcabinet.Fragment.EventFinshFragment;
import cp.example.com.batcabinet.Fragment.EventUncheckFragment;
import cp.example.com.batcabinet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts five tabs that each swap a fragment into R.id.event_tb. Each fragment is created on first
 * use and then reused, so a tab keeps the same instance across switches.
 */
public class EventCheckActivity extends AppCompatActivity {
    private BottomNavigationBar bottomNavigationBar;
    //加载的fragment变量
    private AlarmSQLFragment   mAlarmSQLFragment;
    private EventCheckFragment mEventCheckFragment;
    private EventCheckIngFragment mEventCheckingFragment;
    private EventFinshFragment mEventFinsihFragment;
    private EventUncheckFragment mEventUncheckFragment;
    private MaintenanceApplication mAppInstance;
    private DrawerLayout mDrawerLayout;
    private TextView mTitleText;
    private Toolbar mToolbar;
    /**
     * Set inside onTabSelected before its transaction commits. The refresh button reads it to
     * decide whether to act.
     */
    private int lastSelectedPosition = 0;
    private ListView mListView ;
    private List<LeftMeumData> mList = new ArrayList<>();
    private int alarmType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate and before setContentView, because window features have
        // to be requested before the content view is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_event_check);
        mAppInstance = (MaintenanceApplication)getApplication();
        mTitleText = (TextView)findViewById(R.id.title_name);
        mTitleText.setText("故障查询");

        Button refreshButton = (Button)findViewById(R.id.title_refreshbutton);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first tab has a refresh action, so a click on any other tab does
                // nothing. mEventCheckFragment is not null here because setDefaultFragment creates
                // it at the end of onCreate, before any click can arrive.
                switch(lastSelectedPosition)
                {
                    case 0:
                        mEventCheckFragment.RefreshDataFromServer();
                        break;
                    default:
                        break;
                }
            }
        });
        // Stored on the Application object, so the value outlives this activity and is reset each
        // time it is created.
        mAppInstance.alarmType = 0;//报警类型初始化为0,设置缺省值

        // 返回按钮
        Button backBtn = (Button) findViewById(R.id.title_back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        Button settingBtn = (Button) findViewById(R.id.title_setbutton);
        // INVISIBLE rather than GONE, so the button is hidden but still takes its space in the
        // title bar layout.
        settingBtn.setVisibility(View.INVISIBLE);

        mDrawerLayout = (DrawerLayout)findViewById(R.id.activity_event_check_drawlayout);
        bottomNavigationBar = (BottomNavigationBar)findViewById(R.id.eventbottom_navigation_bar);
        // The order of addItem fixes the positions 0 to 4 that onTabSelected switches on. The
        // first position starts at 0, which matches the fragment that setDefaultFragment installs.
        // Fixed mode shows every tab's label; with five tabs the bar would otherwise shift.
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.tabevent, "故障查询").setActiveColorResource(R.color.blue))
                .addItem(new BottomNavigationItem(R.mipmap.tabevent, "正在处理").setActiveColorResource(R.color.blue))
                .addItem(new BottomNavigationItem(R.mipmap.tabevent, "已经完成").setActiveColorResource(R.color.blue))
                .addItem(new BottomNavigationItem(R.mipmap.tabevent, "故障列表").setActiveColorResource(R.color.blue))
                .addItem(new BottomNavigationItem(R.mipmap.tabevent, "未接工单").setActiveColorResource(R.color.blue))
                .setFirstSelectedPosition(lastSelectedPosition)
                .initialise();
        //设置tb监听
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Asks the framework to rebuild the options menu for the newly chosen tab.
                invalidateOptionsMenu();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // Each case records the position and sets the title to the tab's label before
                // replacing R.id.event_tb. A position outside 0 to 4 changes nothing and commits
                // an empty transaction.
                switch (position) {
                    case 0:
                        lastSelectedPosition = 0;
                        if (mEventCheckFragment == null) {
                            mEventCheckFragment = EventCheckFragment.newInstance("故障查询");
                        }
                        mTitleText.setText("故障查询");
                        transaction.replace(R.id.event_tb, mEventCheckFragment);
                        break;
                    case 1:
                        lastSelectedPosition = 1;
                        if (mEventCheckingFragment == null) {
                            mEventCheckingFragment = EventCheckIngFragment.newInstance("正在处理");
                        }
                        mTitleText.setText("正在处理");
                        transaction.replace(R.id.event_tb, mEventCheckingFragment);
                        break;
                    case 2:
                        lastSelectedPosition = 2;
                        if (mEventFinsihFragment == null) {
                            mEventFinsihFragment = EventFinshFragment.newInstance("已经完成");
                        }
                        mTitleText.setText("已经完成");
                        transaction.replace(R.id.event_tb, mEventFinsihFragment);
                        break;
                    case 3:
                        lastSelectedPosition = 3;
                        if (mAlarmSQLFragment == null) {
                            mAlarmSQLFragment = AlarmSQLFragment.newInstance("故障列表");
                        }
                        mTitleText.setText("故障列表");
                        transaction.replace(R.id.event_tb, mAlarmSQLFragment);
                        break;
                    case 4:
                        lastSelectedPosition = 4;
                        if (mEventUncheckFragment == null) {
                            mEventUncheckFragment = EventUncheckFragment.newInstance("未接工单");
                        }
                        mTitleText.setText("未接工单");
                        transaction.replace(R.id.event_tb, mEventUncheckFragment);
                        break;
                    default:
                        break;
                }
                // One commit per selection. replace removes whatever fragment the container held
                // before adding the chosen one.
                transaction.commit();
            }
            @Override
            public void onTabUnselected(int position) {
            }
            // Tapping the tab that is already selected does nothing, so its fragment is not
            // replaced or reloaded.
            @Override
            public void onTabReselected(int position) {

            }
        });
        setDefaultFragment();
    }

    /**
     * Installs the first tab's fragment at start-up. It shares mEventCheckFragment with case 0 of
     * onTabSelected, so switching back to the first tab later reuses this same instance, and the
     * refresh button reaches it through the same field.
     */
    private void setDefaultFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        //设置默认故障查询
        if (mEventCheckFragment == null) {
            mEventCheckFragment = EventCheckFragment.newInstance("故障查询");
        }
        transaction.replace(R.id.event_tb, mEventCheckFragment);
        transaction.commit();
    }

    private void setToolBar(String title){
        mTitleText.setText(title);
    }
}
