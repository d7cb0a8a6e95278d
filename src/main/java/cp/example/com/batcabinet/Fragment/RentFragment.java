/*
 * Presents nine cabinet and battery operation buttons. Each opens its screen only while the shared
 * MaintenanceApplication reports a login; otherwise it starts LoginActivity for a result with
 * request code 2. The lifecycle matches FunctionFragment: onAttach keeps the activity,
 * onCreateView inflates fragment_rent, and onActivityCreated looks up the buttons through the
 * activity and attaches their listeners. Five targets receive a fixed "title" extra and four
 * receive no extras. Setup ends by sending a logged-out user to LoginActivity before the
 * superclass callback runs.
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

import cp.example.com.batcabinet.Activity.DispathbatToStoreActivity;
import cp.example.com.batcabinet.Activity.EnableBatActivity;
import cp.example.com.batcabinet.Activity.EnableMatainceActivity;
import cp.example.com.batcabinet.Activity.ForceLockActivity;
import cp.example.com.batcabinet.Activity.LockBatActivity;
import cp.example.com.batcabinet.Activity.LoginActivity;
import cp.example.com.batcabinet.Activity.RentStopActivity;
import cp.example.com.batcabinet.Activity.ResetAccountActivity;
import cp.example.com.batcabinet.Activity.RetBatActivity;
import cp.example.com.batcabinet.Activity.SetUsebatTypeActivity;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.R;

/**
 * mActivity comes from onAttach and mAppInstance from onActivityCreated. Every button listener
 * reads both, so clicks only work once both callbacks have run.
 */
public class RentFragment extends Fragment {
    private Button mButton1;
    private Button mButton2;
    private Button mButton3;
    private Button mButton4;
    private Button mButton5;
    private Button mButton6;
    private Button mButton7;
    private Button mButton8;
    private Button mButton9;
    private Activity mActivity;
    private MaintenanceApplication mAppInstance;
    /**
     * The cast requires an Activity host; any other Context throws ClassCastException.
     */
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        mActivity = (Activity)context;
    }
    /**
     * arg is not used and no arguments Bundle is attached. The factory is equivalent to calling
     * the constructor.
     */
    public static RentFragment newInstance(String arg)
    {
        RentFragment fragment = new RentFragment();
        return fragment;
    }
    public RentFragment() {
    }
    /**
     * Buttons are found through the activity rather than the fragment's own view. That works only
     * because onCreateView has already placed fragment_rent in the activity's hierarchy, and a
     * missing id gives null and a failing setOnClickListener call.
     */
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Cached once. The listeners read loginStatus through it at click time, so a login done
        // later is honoured.
        mAppInstance = (MaintenanceApplication)mActivity.getApplication();
        mButton1 = (Button)mActivity.findViewById(R.id.scran_lockcaptain_button);
        mButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike FunctionFragment, every login launch here uses startActivityForResult
                // with code 2. Those results all land in the empty onActivityResult below.
                if(!RentFragment.this.mAppInstance.loginStatus) {
                    Intent loginIntent = new Intent(RentFragment.this.mActivity, LoginActivity.class);
                    RentFragment.this.startActivityForResult(loginIntent, 2);
                }
                else {
                    Intent lockintent = new Intent(RentFragment.this.mActivity, ForceLockActivity.class);
                    // ForceLockActivity receives its heading as the "title" extra. The next four
                    // buttons follow the same pattern, each with its own fixed text under the same
                    // key.
                    lockintent.putExtra("title", "强制解锁柜子");
                    RentFragment.this.startActivity(lockintent);
                }
            }
        });
        mButton2 = (Button)mActivity.findViewById(R.id.scran_lockbat_button);
        mButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!RentFragment.this.mAppInstance.loginStatus) {
                    Intent loginIntent = new Intent(RentFragment.this.mActivity, LoginActivity.class);
                    RentFragment.this.startActivityForResult(loginIntent, 2);
                }
                else {
                    Intent lockbatintent = new Intent(RentFragment.this.mActivity, LockBatActivity.class);
                    lockbatintent.putExtra("title", "电池解锁");
                    RentFragment.this.startActivity(lockbatintent);
                }
            }
        });
        mButton3 = (Button)mActivity.findViewById(R.id.scran_mataince_button);
        mButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!RentFragment.this.mAppInstance.loginStatus) {
                    Intent loginIntent = new Intent(RentFragment.this.mActivity, LoginActivity.class);
                    RentFragment.this.startActivityForResult(loginIntent, 2);
                }
                else {
                    Intent matainceintent = new Intent(RentFragment.this.mActivity, EnableMatainceActivity.class);
                    // The only place EnableMatainceActivity is started, again with a fixed title
                    // extra.
                    matainceintent.putExtra("title", "维修柜子");
                    RentFragment.this.startActivity(matainceintent);

                }
            }
        });
        mButton4 = (Button)mActivity.findViewById(R.id.scran_changerent_button);
        mButton4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!RentFragment.this.mAppInstance.loginStatus) {
                    Intent loginIntent = new Intent(RentFragment.this.mActivity, LoginActivity.class);
                    RentFragment.this.startActivityForResult(loginIntent, 2);
                }
                else {
                    Intent stopintent = new Intent(RentFragment.this.mActivity, RentStopActivity.class);
                    // RentStopActivity is given a title naming a battery change, not a stop. Only
                    // the extra text differs from the other titled launches.
                    stopintent.putExtra("title", "更换租赁电池");
                    RentFragment.this.startActivity(stopintent);
                }
            }
        });
        mButton5 = (Button)mActivity.findViewById(R.id.scran_enablebat_button);
        mButton5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!RentFragment.this.mAppInstance.loginStatus) {
                    Intent loginIntent = new Intent(RentFragment.this.mActivity, LoginActivity.class);
                    RentFragment.this.startActivityForResult(loginIntent, 2);
                }
                else {
                    Intent unnormalintent = new Intent(RentFragment.this.mActivity, EnableBatActivity.class);
                    unnormalintent.putExtra("title", "电池开启");
                    RentFragment.this.startActivity(unnormalintent);
                }
            }
        });
        mButton6 = (Button)mActivity.findViewById(R.id.reset_account_button);
        mButton6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!RentFragment.this.mAppInstance.loginStatus) {
                    Intent loginIntent = new Intent(RentFragment.this.mActivity, LoginActivity.class);
                    RentFragment.this.startActivityForResult(loginIntent, 2);
                }
                else {
                    // ResetAccountActivity and the three screens after it are started with no
                    // extras at all.
                    Intent unnormalintent = new Intent(RentFragment.this.mActivity, ResetAccountActivity.class);
                    RentFragment.this.startActivity(unnormalintent);
                }
            }
        });
        mButton7 = (Button)mActivity.findViewById(R.id.set_usebattype_button);
        mButton7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!RentFragment.this.mAppInstance.loginStatus) {
                    Intent loginIntent = new Intent(RentFragment.this.mActivity, LoginActivity.class);
                    RentFragment.this.startActivityForResult(loginIntent, 2);
                }
                else {
                    Intent unnormalintent = new Intent(RentFragment.this.mActivity, SetUsebatTypeActivity.class);
                    RentFragment.this.startActivity(unnormalintent);
                }
            }
        });
        mButton8 = (Button)mActivity.findViewById(R.id.dispathbat_tostore_button);
        mButton8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!RentFragment.this.mAppInstance.loginStatus) {
                    Intent loginIntent = new Intent(RentFragment.this.mActivity, LoginActivity.class);
                    RentFragment.this.startActivityForResult(loginIntent, 2);
                }
                else {
                    // The same login gate applies. On success the dispatch screen is started
                    // without passing any data.
                    Intent dispathbatintent = new Intent(RentFragment.this.mActivity, DispathbatToStoreActivity.class);
                    RentFragment.this.startActivity(dispathbatintent);
                }
            }
        });
        mButton9 = (Button)mActivity.findViewById(R.id.retbat_button);
        mButton9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!RentFragment.this.mAppInstance.loginStatus) {
                    Intent loginIntent = new Intent(RentFragment.this.mActivity, LoginActivity.class);
                    RentFragment.this.startActivityForResult(loginIntent, 2);
                }
                else {
                    // Last gated target. Like the three before it, it receives only the launching
                    // context.
                    Intent retbatintent = new Intent(RentFragment.this.mActivity, RetBatActivity.class);
                    RentFragment.this.startActivity(retbatintent);
                }
            }
        });
        // Here the login check runs before super.onActivityCreated, the reverse of
        // FunctionFragment's order. It repeats each time the activity is re-created while logged
        // out.
        if(!mAppInstance.loginStatus) {
            Intent loginIntent = new Intent(mActivity, LoginActivity.class);
            startActivityForResult(loginIntent,2);
        }
        super.onActivityCreated(savedInstanceState);
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_rent, container, false);
        return view;
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }
    /**
     * Empty and without a super call. Every login result sent with request code 2 from this
     * fragment is received here and ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
