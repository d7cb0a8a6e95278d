/*
 * Shows the logged-in user's name, account and area from the application object, and offers three
 * actions. Two buttons open the change-password and personal-code screens. Logout clears the login
 * flag, saves it, broadcasts a disconnect request and closes the screen. All user data is read
 * once in onCreate, so changes made elsewhere only show after the screen is opened again.
 */
package cp.example.com.batcabinet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.R;

// 用户信息页面：显示当前登录的用户，修改密码、个人二维码、退出登录
public class UserActivity extends AppCompatActivity {

    private MaintenanceApplication mAppInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user);
        TextView title_tv = (TextView) findViewById(R.id.title_name);
        title_tv.setText("用户信息");
        Button title_back = (Button) findViewById(R.id.title_back_button);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button setbutton = (Button) findViewById(R.id.title_setbutton);
        setbutton.setVisibility(View.INVISIBLE);
        Button refresh_button = (Button) findViewById(R.id.title_refreshbutton);
        refresh_button.setVisibility(View.INVISIBLE);

        mAppInstance = (MaintenanceApplication) getApplication();
        TextView nameText = (TextView) findViewById(R.id.user_name_text);
        // A null userName is shown as an empty name rather than the text "null".
        nameText.setText("姓名：" + (mAppInstance.userName == null ? "" : mAppInstance.userName));
        TextView idText = (TextView) findViewById(R.id.user_id_text);
        idText.setText("账号：" + mAppInstance.userID);
        TextView areaText = (TextView) findViewById(R.id.user_area_text);
        // The area name comes from the application's lookup for the stored areaId. This screen
        // does no mapping of its own.
        areaText.setText("区域：" + mAppInstance.GetAreaName(mAppInstance.areaId));

        Button changePasswordButton = (Button) findViewById(R.id.user_changepassword_btn);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });
        Button cordButton = (Button) findViewById(R.id.user_cord_btn);
        cordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserActivity.this, CreatUseCordActivity.class);
                startActivity(intent);
            }
        });
        Button logoutButton = (Button) findViewById(R.id.user_logout_btn);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before SaveParameter, so the saved state records the logout.
                // Doing these in the other order would keep the user logged in after a restart.
                mAppInstance.loginStatus = false;
                mAppInstance.SaveParameter();
                // 通知推送服务断开连接
                Intent message = new Intent();
                // The broadcast is implicit, carrying only the action "STOP_CONNECT", so any
                // receiver registered for that action gets it.
                message.setAction("STOP_CONNECT");
                sendBroadcast(message);
                // Only this screen is closed. Whatever activity launched it stays on the back
                // stack.
                finish();
            }
        });
    }
}
