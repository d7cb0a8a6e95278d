/*
 * Shows the details of one fault and links to the related cabinet or battery screen. onCreate
 * reads everything from the launching intent: "name" becomes the heading, "title" the content
 * text, and each string in the "data" array becomes one row of the list. The info button chooses
 * its target from the "type" extra. It then passes the "id" extra on as the QR code of the next
 * screen.
 */
package cp.example.com.batcabinet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmDetailActivity extends AppCompatActivity
{

    private MaintenanceApplication mAppInstance;

    private List<String> alarmList = new ArrayList<>();
    private ListView listView;

    private TextView titleTextViex;
    private TextView connentTextViex;

    /**
     * Kept as fields because the info button's click handler reads them after onCreate returns.
     */
    private String stationName;
    private String id;
    /**
     * Stays 0 when the intent has no "type" extra, so the info button then opens the battery
     * screen.
     */
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alarm_detail);

        mAppInstance = (MaintenanceApplication) getApplication();

        TextView tv =(TextView)findViewById(R.id.title_name);
        tv.setText("故障详情");

        Button backbt = (Button)findViewById(R.id.title_back_button);
        backbt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        Button button = (Button)findViewById(R.id.title_setbutton);
        button.setVisibility(View.INVISIBLE);
        Button refbt = (Button)findViewById(R.id.title_refreshbutton);
        refbt.setVisibility(View.INVISIBLE);

        // None of these extras is checked here, so the caller must supply all of them; a missing
        // "data" array leaves recvData null before the loop below.
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        stationName = name;
        String title = intent.getStringExtra("title");
        String [] recvData = intent.getStringArrayExtra("data");
        id = intent.getStringExtra("id");
        type = intent.getIntExtra("type",0);

        listView = (ListView) findViewById(R.id.alarmdetail_list);

        // Copies the rows one by one into alarmList, which is the list the ArrayAdapter below
        // draws from; each string fills one alarmlist_item row.
        for (int i = 0; i < recvData.length; i++)
        {
            String data = recvData[i];
            alarmList.add(data);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.alarmlist_item, alarmList);
        listView.setAdapter(adapter);

        titleTextViex = (TextView)findViewById(R.id.alarmdetail_title);
        titleTextViex.setText(name);

        connentTextViex = (TextView)findViewById(R.id.alarmdetail_cont);
        connentTextViex.setText(title);


        mInforButton = (Button) findViewById(R.id.cabbat_infor_btn);
        mInforButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Type 1 sends the id as "station_qr" together with the station name to the queue
                // screen. Any other value sends the same id as "bat_qr" to the battery info
                // screen.
                if(1 == type)
                {
                    Intent cabinforIntent = new Intent(AlarmDetailActivity.this, BatQueueActivity.class);

                    cabinforIntent.putExtra("station_qr",id);
                    cabinforIntent.putExtra("station_name",stationName);
                    startActivity(cabinforIntent);
                }
                else
                {
                    Intent batinforIntent = new Intent(AlarmDetailActivity.this,BatInforActivity.class);
                    batinforIntent.putExtra("bat_qr",id);
                    startActivity(batinforIntent);
                }
            }
        });
    }

    private Button mInforButton;

}
