/*
 * Builds and submits a fault report for one device: a cabinet, a slot in a cabinet, or a battery,
 * chosen by mSelectType 1, 2 or 3. Launch extras prefill the code and slot fields. GetReportType
 * then fetches the fault categories for the current type and fills mEcDesList and mECIDList, which
 * the ReportAdpter list shows with a check flag per row. Changing the radio button switches the
 * type, swaps the code field between the saved cabinet QR and battery number, and fetches
 * categories again; the scan button can also fill the code field from CaptureActivity. The confirm
 * button validates the fields, joins the checked category ids into mSelectStr and posts them
 * through ReportFault, which closes the activity on success.
 */
package cp.example.com.batcabinet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;

import cp.example.com.batcabinet.Adapter.ReportAdpter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.ReportTypeResponse;
import cp.example.com.batcabinet.Data.ServerAnswer;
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

public class FaultActivity extends AppCompatActivity {

    private ReportAdpter mAdapter;
    private Button mSearchButton;
    private Button mConfigButton;
    private MaintenanceApplication mAppInstance;
    private EditText mUnitNoText;
    private EditText mCodeText;
    private EditText mReasonText;
    private String mCodeStr = "";
    private String mReasonStr = "";
    private String mSelectStr = "";
    /**
     * Parallel lists: index i holds the description shown in row i and the id sent for it.
     * GetReportType fills both in the same loop and ClearData empties both, so their sizes stay
     * equal.
     */
    ArrayList<String> mEcDesList;
    ArrayList<String> mECIDList;
    private ListView mListView ;
    /**
     * cabinetQr and batNo keep the last code entered for each kind of device, so switching the
     * radio button restores the code that belongs to the chosen type.
     */
    private String cabinetQr;
    private String cabinetNo;
    private String batNo;
    /**
     * Read from the "sel" extra, default 1. It decides whether the code field is stored in batNo
     * or cabinetQr and is sent as DeviceType.
     */
    private int mSelectType = 1;//1 cabinet 2 boardcard 3 bat
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fault);
        mAppInstance = (MaintenanceApplication)getApplication();
        Intent intent = getIntent();
        // A slot number of 0, including the default when no "boardcard_no" extra is given, leaves
        // the slot field empty instead of showing 0.
        int no = intent.getIntExtra("boardcard_no",0);
        if(0==no)
        {
            cabinetNo = "";
        }
        else
            cabinetNo = String.valueOf(no);
        batNo = intent.getStringExtra("bat_no");
        cabinetQr = intent.getStringExtra("qr");
        mSelectType = intent.getIntExtra("sel",1);
        // A non-empty QR takes priority over the battery number, and with neither the code starts
        // empty. The switch further down can override this: with sel 3, qr "A1" and bat_no "B2",
        // mCodeStr is first "A1" and then becomes "B2".
        if(null != cabinetQr && !cabinetQr.equals(""))
        {
            mCodeStr = cabinetQr;
        }
        else if(null != batNo && !batNo.equals(""))
        {
            mCodeStr = batNo;
        }
        else
            mCodeStr = "";
        TextView titleName = (TextView)findViewById(R.id.title_name);
        titleName.setText("故障工单");

        // 返回按钮
        Button backBtn = (Button) findViewById(R.id.title_back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        Button settingBtn = (Button) findViewById(R.id.title_setbutton);
        settingBtn.setVisibility(View.INVISIBLE);

        mReasonText = (EditText)findViewById(R.id.edit_otherreason);
        mCodeText = (EditText)findViewById(R.id.edit_faultcode);
        mUnitNoText = (EditText)findViewById(R.id.edit_unitno);
        mEcDesList = new ArrayList<>();
        mEcDesList.clear();
        // mSelectList is a field initialised at construction, so it is already a list here even
        // though it is declared further down.
        mSelectList.clear();
        mECIDList = new ArrayList<>();
        mECIDList.clear();
        mListView = (ListView)findViewById(R.id.reason_list);
        // The adapter is given mEcDesList. GetReportType refills that same list and then calls
        // notifyDataSetChanged.
        mAdapter = new ReportAdpter(mEcDesList,this);
        mListView.setAdapter(mAdapter);

        mCodeText.setText(mCodeStr);
        mUnitNoText.setText(cabinetNo);

        //search button 的实现
        mSearchButton = (Button)findViewById(R.id.fault_search_btn);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses request code 1. The result comes back through onActivityResult, which fills
                // the code field.
                Intent faultCorde = new Intent(FaultActivity.this, CaptureActivity.class);
                faultCorde.putExtra("title", "故障扫码");
                faultCorde.putExtra("type", 4);
                startActivityForResult(faultCorde, 1);
            }
        });

        mConfigButton = (Button)findViewById(R.id.fault_config_btn);
        mConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field's current text wins over any earlier scan or extra. It is copied to
                // batNo for type 3 and to cabinetQr otherwise, so a later radio switch shows it
                // again.
                mCodeStr = mCodeText.getText().toString();
                if(mCodeStr.isEmpty()||mCodeStr == "")
                {
                    Toast.makeText(getApplicationContext(),"请输入二维码",Toast.LENGTH_LONG).show();
                    return;
                }else{
                    if(3 == mSelectType)
                    {
                        batNo = mCodeStr;
                    }else{
                        cabinetQr = mCodeStr;
                    }
                }
                cabinetNo = mUnitNoText.getText().toString();
                // Only the slot type requires a slot number here. For types 1 and 3 an empty field
                // reaches ReportFault and is sent as 0.
                if((2 == mSelectType)&&cabinetNo.isEmpty())
                {
                    Toast.makeText(getApplicationContext(),"请输入格子编号",Toast.LENGTH_LONG).show();
                    return;
                }
                mReasonStr  = mReasonText.getText().toString();
                Boolean isHaveSelect = false;
                // The flags come from the adapter's static state and line up index by index with
                // mECIDList. At least one category must be checked.
                mSelectList = ReportAdpter.getIsChecked();
                if(!mSelectList.contains(true))
                {

                    Toast.makeText(getApplicationContext(),"请选择故障原因",Toast.LENGTH_LONG).show();
                    return;
                }
                // Joins the ids of the checked rows with commas. For example, flags [true, false,
                // true] with ids ["5", "7", "9"] give "5,9". The isEmpty check keeps a comma off
                // the front.
                mSelectStr = "";
                for(int i = 0; i < mSelectList.size(); i++)
                {
                    if(mSelectList.get(i))
                    {
                        if(!mSelectStr.isEmpty())mSelectStr+=",";
                        mSelectStr = mSelectStr+mECIDList.get(i);
                    }
                }
                // ReportFault reads mSelectStr as a field rather than a parameter, so the string
                // must be built before this call.
                ReportFault(mSelectType,cabinetNo,mCodeStr,mReasonText.getText().toString());
            }
        });

        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.group_faultType);
        // The listener is attached before the switch below, so a setChecked there that changes the
        // selection also runs it. It then sets mSelectType and requests categories too.
        radioGroup.setOnCheckedChangeListener(radioGrouplisten);
        switch(mSelectType)
        {
            case 1:
                mCodeStr = cabinetQr;
                mCodeText.setText(mCodeStr);
                RadioButton radioButton = (RadioButton)findViewById(R.id.radioButton_cabinet);
                    radioButton.setChecked(true);
                break;
            case 2:
                mCodeStr = cabinetQr;
                mCodeText.setText(mCodeStr);
                RadioButton radioButton1 = (RadioButton)findViewById(R.id.radioButton_boardcard);
                radioButton1.setChecked(true);
                break;
            case 3:
                mCodeStr = batNo;
                mCodeText.setText(mCodeStr);
                RadioButton radioButton2 = (RadioButton)findViewById(R.id.radioButton_bat);
                radioButton2.setChecked(true);
                default:
                    break;
        }
        // Requests the categories for the starting type. The list stays empty until the reply
        // arrives.
        GetReportType(mSelectType);
    }

    private RadioGroup.OnCheckedChangeListener radioGrouplisten = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Switches on the group's checked id. An id matching none of the three cases keeps
            // mSelectType but still triggers a fetch.
            switch (group.getCheckedRadioButtonId())
            {
                case R.id.radioButton_cabinet:
                    mSelectType  = 1;
                    mCodeStr = cabinetQr;
                    mCodeText.setText(mCodeStr);
                    break;
                case R.id.radioButton_boardcard:
                    mSelectType = 2;
                    mCodeStr = cabinetQr;
                    mCodeText.setText(mCodeStr);
                    break;
                case R.id.radioButton_bat:
                    mSelectType = 3;
                    mCodeStr = batNo;
                    mCodeText.setText(mCodeStr);
                    break;
            }
            // Every change of type fetches again. A successful reply runs ClearData first, which
            // also empties the other-reason field and the check flags.
            GetReportType(mSelectType);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 is handled. Any other result, including a cancel, leaves the fields as
        // they were. The code comes from the "cordString" extra.
        if (resultCode == 1) {
            mCodeStr  = data.getStringExtra("cordString");
            if(mCodeStr!="")
            {
                mCodeText.setText(mCodeStr);
                // Stores the scanned code for the current type, the same way the confirm button
                // does.
                if(3 == mSelectType)
                {
                    batNo = mCodeStr;
                }else{
                    cabinetQr = mCodeStr;
                }
            }
        }
    }

    //CLEAR 所有的数据
    private void ClearData()
    {
        // Called only from a successful GetReportType reply, before the new categories are added.
        mReasonText.setText("");
        mSelectList.clear();
        mEcDesList.clear();
        mECIDList.clear();
        mSelectStr = "";
    }

    private void GetReportType(int type)
    {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // Builds {"Action":"GetDeviceErrorCatas","Data":{MobileId, Token, DeviceType}} and posts
        // it as a JSON body to the server URL.
        com.google.gson.JsonObject jsonObject = new com.google.gson.JsonObject();
        jsonObject.addProperty("Action","GetDeviceErrorCatas");//字符串
        com.google.gson.JsonObject jsonElement = new com.google.gson.JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("DeviceType",type);
        jsonObject.add("Data",jsonElement);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        //请求加入调度
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs these callbacks on an OkHttp background thread, so every UI change is
        // posted through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FaultActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() does blocking I/O, so the body is read here on the background thread
                // and only the resulting text is handed to the UI thread.
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result from ServerReply.parse is treated the same as a failed
                        // request.
                        ReportTypeResponse fres = ServerReply.parse(str, ReportTypeResponse.class);
                        if (fres == null) {
                            Toast.makeText(FaultActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (fres.getRes() == 1) {
                            ClearData();

                            Toast.makeText(FaultActivity.this,"获取成功",Toast.LENGTH_SHORT).show();
                            // Each category adds its description and its id, as text, at the same
                            // index. clearChecked is then sized to the new count, so flag i lines
                            // up with row i.
                            for (int i = 0; i < fres.getData().size();i++)
                            {
                                String des = fres.getData().get(i).getECDesc();

                                String id = String.valueOf(fres.getData().get(i).getECId());

                                mEcDesList.add(des);
                                mECIDList.add(id);
                            }
                            ReportAdpter.clearChecked(mEcDesList.size());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Check flags for the rows. The confirm button replaces it with ReportAdpter.getIsChecked(),
     * and ClearData clears it.
     */
    List<Boolean> mSelectList = new ArrayList<>();
    /**
     * unitNo must be empty or a plain integer, otherwise a prompt is shown and nothing is sent.
     * Empty becomes 0. The activity closes only when the server answers res 1.
     */
    private void ReportFault(int type, String unitNo,String qr, String des)
    {
        // For example, "12" is sent as 12, while "1a" stops here with the prompt.
        int number = 0;
        if(!unitNo.isEmpty())
        {
            try {
                number = Integer.parseInt(unitNo);
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(),"请输入格子编号",Toast.LENGTH_LONG).show();
                return;
            }
        }

        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        com.google.gson.JsonObject jsonObject = new com.google.gson.JsonObject();
        jsonObject.addProperty("Action","ManaReportDeviceError");//字符串
        com.google.gson.JsonObject jsonElement = new com.google.gson.JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        // The code is sent as TerminalId whatever the type, along with the slot number, the
        // comma-separated ids from mSelectStr and the free-text reason.
        jsonElement.addProperty("TerminalId",qr);
        jsonElement.addProperty("UnitNo",number);
        jsonElement.addProperty("ErrorIds",mSelectStr);
        jsonElement.addProperty("DeviceType",type);
        jsonElement.addProperty("OtherErrorDesc",des);
        jsonObject.add("Data",jsonElement);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        //请求加入调度
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FaultActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(FaultActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Any other res shows the server's message and keeps the form filled, so
                        // it can be sent again.
                        if (fres.getRes() == 1) {
                            Toast.makeText(FaultActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
