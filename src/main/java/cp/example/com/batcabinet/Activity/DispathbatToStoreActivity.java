/*
 * Runs a screen where a maintenance user picks a store and manages the batteries tied to it. A
 * name search sets storeID. SearchAssignBat then loads batteries awaiting acceptance and chains to
 * SearchOutStoreBat for batteries out of the cabinet; both append to mStorebatDataList, which
 * storeBatAdapter displays. Battery actions start from a QR code that is typed, picked from a
 * fuzzy search or scanned. The actionType set beforehand makes ActionBat open the assign, revoke
 * or recall confirmation. Every request is an asynchronous JSON POST whose reply is parsed on the
 * UI thread, and each successful change refreshes the list.
 */
package cp.example.com.batcabinet.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;

import cp.example.com.batcabinet.Adapter.StoreBatAdapter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.BatcordSearchData;
import cp.example.com.batcabinet.Data.ServerAnswer;
import cp.example.com.batcabinet.Data.StoreBatAnswer;
import cp.example.com.batcabinet.Data.StoreBatData;
import cp.example.com.batcabinet.Data.StoreData;
import cp.example.com.batcabinet.Data.StoreSearchResponse;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.ServerReply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// 分派电池给门店
// 怎样分派电池
// 1、扫描出电池二维码
// 2、5组未接收则不能调度分派
// 3、分派到已有门店名称
public class DispathbatToStoreActivity extends AppCompatActivity {
    /**
     * Supplies the server URL, userID and token that every request in this screen reads at send
     * time.
     */
    private MaintenanceApplication mAppInstance ;
    private Button mAssignButton;//分派按钮
    /**
     * Filled from the latest store-name search reply, in the same order as the names shown in the
     * store picker, so selectStoreNameIndex indexes it directly. StoreSearch empties it before
     * each request, and AssignBat, CancelAssignBat and RecallBat empty it as well.
     */
    private List<StoreData> mSearchStoreList = new ArrayList<>();
    private ImageView mStoreNameSearchButton;
    private EditText mStoreNameEditText;
    private RecyclerView recyclerView;
    /**
     * The same list object the adapter was built with, so rows change only through clear/add on
     * this list followed by notifyDataSetChanged. Rows with batType 0 are awaiting acceptance;
     * rows with batType 1 are waiting for recall.
     */
    private List<StoreBatData> mStorebatDataList = new ArrayList<>();
    private StoreBatAdapter storeBatAdapter;
    /**
     * Index of the QR code picked in SelectQrDialog. It is reset to 0 each time that dialog opens,
     * matching the dialog's default checked item.
     */
    private int choice = -1;
    private int actionType = 0;// 1 分派 2撤销 3回收
    /**
     * The QR code the next ActionBat call acts on. It is set from the typed text, a scan result or
     * a fuzzy-search pick, and cleared before a fuzzy search starts.
     */
    private String searchQR;
    /**
     * 0 means no store has been chosen, and the assign button refuses to act while it is 0. It
     * changes only when the user confirms a store in the picker, and it is sent as GrpId in every
     * assign, revoke, recall and list request.
     */
    private int storeID=0;
    /**
     * Number of awaiting-acceptance batteries from the latest list reply. The assign button blocks
     * when it is above 4: 5 rows block assignment, while 4 rows still allow it.
     */
    private int assignBatNumber=0;
    /**
     * This identifies the latest list refresh. Replies from an older refresh are ignored.
     */
    private int mListQueryId = 0;
    /**
     * Index checked in the store picker. It is reset to 0 before the picker opens so that an
     * immediate confirm takes the first store.
     */
    private int selectStoreNameIndex;
    private TextView mStroeNameTextView;
    private Spinner storeSpinner;
    private ArrayAdapter<String> storeAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView; requesting it afterwards
        // throws at runtime.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dispathbat_to_store);
        // This cast requires the application class declared for the app to be
        // MaintenanceApplication.
        mAppInstance = (MaintenanceApplication)getApplication();
        TextView headTitle =(TextView)findViewById(R.id.title_name);
        headTitle.setText("分派电池");

        Button returnBtn = (Button)findViewById(R.id.title_back_button);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button setBtn = (Button)findViewById(R.id.title_setbutton);
        // An invisible button receives no taps, so the popup menu below is reached only if this
        // visibility is changed elsewhere.
        setBtn.setVisibility(View.INVISIBLE);
        setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 创建弹出式菜单对象，第二个参数是该弹出式菜单绑定的view
                PopupMenu popup = new PopupMenu(DispathbatToStoreActivity.this, v);
                //获取菜单填充器
                MenuInflater inflater = popup.getMenuInflater();
                //填充菜单
                inflater.inflate(R.menu.batassign_popupmeun, popup.getMenu());
                //绑定菜单项的点击事件
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem setitem) {
                        // Each menu entry stores its action code before opening the QR dialog,
                        // because ActionBat reads actionType later, when a QR code is confirmed,
                        // scanned or picked.
                        switch (setitem.getItemId()){
                            case R.id.batassign_search:
                                actionType = 1;
                                showSearchBatDialog();
                                break;
                            case R.id.batcancel_search:
                                actionType = 2;
                                showSearchBatDialog();
                                break;
                            case R.id.batrecall_search:
                                actionType = 3;
                                showSearchBatDialog();
                                break;
                            default:
                                break;
                        }

                        // Returning true marks the menu click as handled for every item, including
                        // ids that match no case.
                        return true;
                    }
                });
                //显示
                popup.show();
            }
        });

        //分派电池点击事件
        mAssignButton = (Button)findViewById(R.id.assign_bat_btn);
        mAssignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: a missing store is reported first, and only then is the
                // 5-battery limit checked. With storeID 12 and assignBatNumber 5, the limit
                // message is shown and no dialog opens.
                if (0 == storeID ) {
                    Toast.makeText(DispathbatToStoreActivity.this, "请输入门店名称", Toast.LENGTH_SHORT).show();
                } else  if (assignBatNumber > 4){
                    Toast.makeText(DispathbatToStoreActivity.this, "该店已有5组未签收电池，需签收后调度", Toast.LENGTH_SHORT).show();
                } else  {
                    // Reset to assign here because an earlier popup choice may have left
                    // actionType at 2 or 3.
                    actionType = 1;
                    showSearchBatDialog();
                }
            }
        });

        Button refreshBtn = (Button)findViewById(R.id.title_refreshbutton);
        refreshBtn.setVisibility(View.VISIBLE);

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the list for the current storeID, even while it is still 0.
                SearchAssignBat();
            }
        });


        mStoreNameSearchButton = (ImageView) findViewById(R.id.storenamesearch_img);
        // mStoreNameEditText is only assigned further down, but this listener reads it at click
        // time, after onCreate has finished.
        mStoreNameSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goodsName = mStoreNameEditText.getText().toString();
                // An empty name shows a hint and sends no request.
                if (goodsName == null || goodsName.equals("")) {
                    Toast.makeText(DispathbatToStoreActivity.this, "请输入搜索的站点名称", Toast.LENGTH_SHORT).show();
                } else {
                    StoreSearch(goodsName);
                }
            }
        });



        mStoreNameEditText = (EditText) findViewById(R.id.storename_edit);


        recyclerView = (RecyclerView) findViewById(R.id.storebat_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the list reference itself, so later edits to mStorebatDataList
        // appear after each notifyDataSetChanged.
        storeBatAdapter = new StoreBatAdapter(this, mStorebatDataList);
        recyclerView.setAdapter(storeBatAdapter);
        //撤销/回收按钮
        storeBatAdapter.actionbuttonSetOnclick(new StoreBatAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int position) {
                // The row's batType picks the action: 0 (awaiting acceptance) opens the revoke
                // dialog, and any other value opens the recall dialog. Both act on the row's QR
                // code and the current storeID.
                if(0 == mStorebatDataList.get(position).getBatType() ) {
                    //撤销分派
                    showBatCancelAssignDialog(mStorebatDataList.get(position).getBatQr());
                } else {
                    showBatRecallingDialog(mStorebatDataList.get(position).getBatQr());
                }

            }
        });
        //查看按钮
        storeBatAdapter.lookbuttonSetOnclick(new StoreBatAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int position) {
                // The row's QR code is passed to BatInforActivity under the "bat_qr" extra.
                String qr = mStorebatDataList.get(position).getBatQr();
                Toast.makeText(DispathbatToStoreActivity.this, "查看电池信息"+qr, Toast.LENGTH_SHORT).show();
                //跳转到电池信息页面
                Intent batinfo = new Intent(DispathbatToStoreActivity.this, BatInforActivity.class);
                batinfo.putExtra("bat_qr",qr);
                startActivity(batinfo);
            }
        });


        // The list is already empty on first creation; clearing here keeps the screen starting
        // with no rows.
        initData();

    }

    private void initData()
    {
        mStorebatDataList.clear();
    }


    //查询电池操作选择框
    private  void showSearchBatDialog() {
        // The dialog offers three paths. Confirm uses the typed text as the QR code, the search
        // button runs a fuzzy lookup and lets the user pick a match, and the scan button opens the
        // scanner. All three end in ActionBat with the actionType set before this dialog opened.
        final EditText editText = new EditText(this);
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog.setTitle("输入需要搜索的电池二维码").setView(editText);
        searchDialogDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A typed, non-empty code goes straight to ActionBat; an empty one is rejected
                // with a toast.
                searchQR = editText.getText().toString();
                if (searchQR == null || searchQR.equals("")) {
                    Toast.makeText(DispathbatToStoreActivity.this, "二维码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    ActionBat();
                }

            }
        });
        searchDialogDialog.setNegativeButton("搜寻", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // searchQR is cleared here and set again only when the user picks a match in
                // SelectQrDialog. The typed text, even if empty, is sent as the search term.
                searchQR = "";
                SearchBatcord(editText.getText().toString());
            }
        });
        searchDialogDialog.setNeutralButton("扫码",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The scanner is started with type 9 and request code 6; onActivityResult accepts
                // a result only when type 9 comes back in it.
                Intent faultCorde = new Intent(DispathbatToStoreActivity.this, CaptureActivity.class);
                faultCorde.putExtra("title","电池查找");
                faultCorde.putExtra("type",9);
                startActivityForResult(faultCorde, 6);
            }
        });
        searchDialogDialog.show();
    }

    private void ActionBat()
    {
        // Opens the confirmation dialog for the current searchQR. With actionType 0 or any other
        // unknown value, nothing happens.
        switch (actionType) {
            case 1:// 分派
                showBatAssignDialog(searchQR);
                break;

            case 2:// 撤销
                showBatCancelAssignDialog(searchQR);
                break;

            case 3:// 回收
                showBatRecallingDialog(searchQR);
                break;

            default:
                break;
        }
    }

    // 分派电池弹出框
    private  void showBatAssignDialog(String qr) {
        // Confirm assigns the battery directly to storeID. The dispatch button first sends a
        // dispatch request with AppConfirmed false, and DispathcBat calls AssignBat itself once
        // the server accepts. The neutral button only closes the dialog.
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog.setTitle("分派电池去门店");
        searchDialogDialog.setMessage(qr);
        searchDialogDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AssignBat(qr);
            }
        });
        searchDialogDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        searchDialogDialog.setNegativeButton("调度分派", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DispathcBat(false,qr);
            }
        });
        searchDialogDialog.show();
    }

    // 撤销电池弹出框
    private  void showBatCancelAssignDialog(String qr) {
        // Confirm revokes the battery's assignment from the store in storeID; the other button
        // only closes the dialog.
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog.setTitle("取消分派电池");
        searchDialogDialog.setMessage(qr);
        searchDialogDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CancelAssignBat(qr);
            }
        });

        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        searchDialogDialog.show();
    }

    // 回收电池弹出框
    private  void showBatRecallingDialog(String qr) {
        // Confirm sends a recall for the battery against the store in storeID; the other button
        // only closes the dialog.
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog.setTitle("回收门店电池");
        searchDialogDialog.setMessage(qr);
        searchDialogDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RecallBat(qr);
            }
        });
        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        searchDialogDialog.show();
    }

    // 当二维码识别成功后回调该方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 is handled, and requestCode is not checked. The "cordString" and
        // "type" extras must come back with a non-empty code and type 9. The scanned code then
        // runs through ActionBat using the actionType chosen before scanning.
        switch (resultCode) {
            case 1:// 识别成功
                String mCodeStr = data.getStringExtra("cordString");
                int type = data.getIntExtra("type", 0);
                if ("".equals(mCodeStr) || 9 != type) {
                    return;
                }
                searchQR = mCodeStr;
                ActionBat();
                break;
        }
    }

    //选择电池二维码弹出框
    private  void SelectQrDialog(List<String> searchqr) {
        // Called from a network reply, so it returns without a dialog if the activity is already
        // closing.
        if (isFinishing()) return;

        // 弹出框
        final String[] items = searchqr.toArray(new String[searchqr.size()]);
        // Matches the default checked item, so pressing confirm without tapping a row selects the
        // first code.
        choice = 0;

        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(DispathbatToStoreActivity.this);
        singleChoiceDialog.setTitle("电池二维码");
        // 第二个参数是默认选项，此处设置为0
        singleChoiceDialog.setSingleChoiceItems(items, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choice = which;
                    }
                });
        singleChoiceDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With an empty match list there is no item to read, so confirm does
                        // nothing. For matches ["A","B"], tapping the second row sets choice to 1
                        // and ActionBat runs with "B".
                        if (items.length > 0) {
                            searchQR = items[choice];
                            ActionBat();
                        }
                    }
                });

        singleChoiceDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        singleChoiceDialog.show();
    }

    //普通弹出框
    private  void showNormalDialog(String title,String content) {
        // Skips showing the dialog while the activity is finishing, because replies can arrive
        // after the user leaves.
        if (isFinishing()) return;
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle(title);
        normalDialog.setMessage(content);
        normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        normalDialog.show();
    }

    //状态配置不匹配 显示弹出框
    private  void showConfigBindDialog(String msg,String batqr) {
        // Shown when a dispatch reply carries -2. The server message becomes the title, and
        // confirm resends the dispatch with AppConfirmed true to force the status change.
        if (isFinishing()) return;
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle(msg);
        normalDialog.setMessage("是否强制改为调度状态");
        normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DispathcBat(true, batqr);
            }
        });
        normalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        normalDialog.show();
    }

    //搜索二维码
    private void SearchBatcord(String searchqr){
        // Sends {"Action":"FuzzySearchBatteryIds","Data":{MobileId,Token,SearchBatId}} and shows
        // the matching battery ids for selection.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody mFormbody = new FormBody.Builder().build();

        JsonObject jsonObject = new JsonObject();
        JsonObject jsonElement = new JsonObject();
        jsonObject.addProperty("Action", "FuzzySearchBatteryIds");
        jsonElement.addProperty("MobileId", mAppInstance.userID);//填入userid
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("SearchBatId", searchqr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject).toString();//将Java对象转换为json对象
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);//RequestBody
        RequestBody mRequestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        // The request is posted with the application/json body built from the serialized object.
        Request request =new Request.Builder().url(url).post(body1).build();
        Call call  = mOkHttpClient.newCall(request);
        // enqueue returns at once and the callbacks run on an OkHttp background thread, which is
        // why every UI change is wrapped in runOnUiThread.
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DispathbatToStoreActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full on the background thread before switching threads,
                // because the response is tied to the call's thread.
                final String str = response.body().string();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson fgson = new Gson();
                        // The reply is parsed twice: first as a generic ServerAnswer to check that
                        // res is 1, then with Gson as BatcordSearchData to get the list of ids.
                        // Any other result shows "not found".
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if(fres != null && fres.getRes() == 1) {
                            BatcordSearchData res = fgson.fromJson(str, BatcordSearchData.class);
                            List<String> qrList = new ArrayList<String>();
                            // Copies each returned id into a plain list. An empty list still opens
                            // the picker, but with no items to confirm.
                            for (int i=0;i<res.getData().size();i++) {
                                qrList.add(res.getData().get(i));
                            }
                            SelectQrDialog(qrList);
                        } else {

                            Toast.makeText(getApplicationContext(), "没有找到相应的电池", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }


    //调度分派电池
    private void DispathcBat(boolean flag ,String dispatchqr){
        // flag is sent as AppConfirmed. It is false when started from the assign dialog and true
        // when the user agrees to force the status in showConfigBindDialog.
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody mFormbody = new FormBody.Builder().build();

        JsonObject jsonObject = new JsonObject();
        JsonObject jsonElement = new JsonObject();
        jsonObject.addProperty("Action", "ManaDeforceBattery");
        jsonElement.addProperty("MobileId", mAppInstance.userID);//填入userid
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("BatteryId", dispatchqr);
        jsonElement.addProperty("AppConfirmed",flag);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject).toString();//将Java对象转换为json对象
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);//RequestBody
        RequestBody mRequestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        Request request =new Request.Builder().url(url).post(body1).build();
        Call call  = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNormalDialog("电池调度失败","电池二维码:"+dispatchqr);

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
                            showNormalDialog("电池调度失败","电池二维码:"+dispatchqr);
                            return;
                        }
                        // res 1 means dispatch succeeded, and the same QR code is then assigned to
                        // storeID. -2 asks the user whether to force the status, and any other
                        // code shows the server message. A reply that cannot be parsed shows the
                        // failure dialog with the QR code.
                        if(fres.getRes() == 1) {
                            //调度成功
                            AssignBat(dispatchqr);
                        }else if (fres.getRes() == -2) {
                            // 状态配置不匹配
                            showConfigBindDialog(fres.getMsg(),dispatchqr);
                        } else {
                            //其他出错
                            showNormalDialog("电池调度失败",fres.getMsg());
                        }

                    }
                });
            }
        });
    }


    //搜索门店名称
    private void StoreSearch(String name){
        // Emptied first so that the picker indexes only this search's results.
        mSearchStoreList.clear();
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody mFormbody = new FormBody.Builder().build();

        JsonObject jsonObject = new JsonObject();
        JsonObject jsonElement = new JsonObject();
        jsonObject.addProperty("Action", "SearchUsrGrps");
        jsonElement.addProperty("MobileId", mAppInstance.userID);//填入userid
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("GrpName", name);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject).toString();//将Java对象转换为json对象
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);//RequestBody
        RequestBody mRequestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        Request request =new Request.Builder().url(url).post(body1).build();
        Call call  = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DispathbatToStoreActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();

                final List<String> list = new ArrayList<String>();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StoreSearchResponse res = ServerReply.parse(str, StoreSearchResponse.class);
                        if (res == null) {
                            Toast.makeText(DispathbatToStoreActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (res.getRes() == 1) {
                            // Two parallel lists are built at the same index i: StoreData (name
                            // and id) in mSearchStoreList, and the name alone in list for the
                            // dialog. The picked index therefore maps to the right store id.
                            if (res.getData().size() > 0) {
                                for (int i = 0; i < res.getData().size(); i++) {
                                    StoreData data = new StoreData();
                                    data.setName(res.getData().get(i).getGrpName());
                                    data.setId(res.getData().get(i).getGrpId());
                                    mSearchStoreList.add(data);
                                    list.add(res.getData().get(i).getGrpName());
                                }
                                if ( mSearchStoreList.size() > 0) {
                                    selectStoreNameIndex = 0;
                                    String[] array = new String[list.size()];
                                    list.toArray(array);
                                    // Returns before building the dialog if the activity is
                                    // closing when the reply arrives.
                                    if (isFinishing()) return;

                                new AlertDialog.Builder(DispathbatToStoreActivity.this)
                                        .setTitle("请选择门店")
                                        .setSingleChoiceItems(array, 0,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        selectStoreNameIndex = which;
                                                    }
                                                }
                                        )
                                        .setNegativeButton("取消",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                }
                                        ).setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // On confirm, the store at selectStoreNameIndex is
                                                // read. Its name fills the edit box, its id becomes
                                                // storeID, and the list is reloaded for it.
                                                Toast.makeText(DispathbatToStoreActivity.this, "你选择的门店名称是：" + mSearchStoreList.get(selectStoreNameIndex).getName(),
                                                        Toast.LENGTH_SHORT).show();
                                                mStoreNameEditText.setText(mSearchStoreList.get(selectStoreNameIndex).getName());
                                                storeID = mSearchStoreList.get(selectStoreNameIndex).getId();

                                                //查询
                                                SearchAssignBat();
                                            }
                                        }
                                    ).show();
                                }
                            } else {
                                // A successful reply with no stores only shows a toast, so storeID
                                // keeps its previous value.
                                Toast.makeText(mAppInstance, "没有搜索到门店", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A non-success reply shows the server's own message.
                            String msg = res.getMsg();
                            Toast.makeText(mAppInstance, msg, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
    }

    //分派给门店
    private void AssignBat(String qr){
        // Sends DispatchBatteryToGrp with the current storeID as GrpId and the QR code as
        // BatteryId.
        mSearchStoreList.clear();
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody mFormbody = new FormBody.Builder().build();

        JsonObject jsonObject = new JsonObject();
        JsonObject jsonElement = new JsonObject();
        jsonObject.addProperty("Action", "DispatchBatteryToGrp");
        jsonElement.addProperty("MobileId", mAppInstance.userID);//填入userid
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("GrpId", storeID);
        jsonElement.addProperty("BatteryId",qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject).toString();//将Java对象转换为json对象
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);//RequestBody
        RequestBody mRequestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        Request request =new Request.Builder().url(url).post(body1).build();
        Call call  = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DispathbatToStoreActivity.this, "分派失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();

                final List<String> list = new ArrayList<String>();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(DispathbatToStoreActivity.this, "分派失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // On success the list is reloaded, which also recomputes assignBatNumber
                        // so the 5-battery limit reflects the new assignment.
                        if (fres.getRes() == 1) {
                            //分派成功
                            Toast.makeText(DispathbatToStoreActivity.this, "分派成功", Toast.LENGTH_SHORT).show();
                            SearchAssignBat();
                        } else {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }


    //撤销分派给门店
    private void CancelAssignBat(String qr){
        // Sends RevokeBatteryFrmGrp for the QR code against the current storeID.
        mSearchStoreList.clear();
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody mFormbody = new FormBody.Builder().build();

        JsonObject jsonObject = new JsonObject();
        JsonObject jsonElement = new JsonObject();
        jsonObject.addProperty("Action", "RevokeBatteryFrmGrp");
        jsonElement.addProperty("MobileId", mAppInstance.userID);//填入userid
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("GrpId", storeID);
        jsonElement.addProperty("BatteryId",qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject).toString();//将Java对象转换为json对象
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);//RequestBody
        RequestBody mRequestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        Request request =new Request.Builder().url(url).post(body1).build();
        Call call  = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DispathbatToStoreActivity.this, "撤销失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();

                final List<String> list = new ArrayList<String>();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(DispathbatToStoreActivity.this, "撤销失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // On success the list is reloaded so the revoked row disappears; otherwise
                        // the server message is shown.
                        if (fres.getRes() == 1) {
                            //撤销成功
                            Toast.makeText(DispathbatToStoreActivity.this, "撤销成功", Toast.LENGTH_SHORT).show();
                            SearchAssignBat();
                        } else {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //回收门店已分派的电池
    private void RecallBat(String qr){
        // Sends ReclaimOutCabBatterys for the QR code against the current storeID.
        mSearchStoreList.clear();
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody mFormbody = new FormBody.Builder().build();

        JsonObject jsonObject = new JsonObject();
        JsonObject jsonElement = new JsonObject();
        jsonObject.addProperty("Action", "ReclaimOutCabBatterys");
        jsonElement.addProperty("MobileId", mAppInstance.userID);//填入userid
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("GrpId", storeID);
        jsonElement.addProperty("BatteryId",qr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject).toString();//将Java对象转换为json对象
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);//RequestBody
        RequestBody mRequestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        Request request =new Request.Builder().url(url).post(body1).build();
        Call call  = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DispathbatToStoreActivity.this, "回收失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();

                final List<String> list = new ArrayList<String>();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(DispathbatToStoreActivity.this, "回收失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // On success the list is reloaded from the server; otherwise the server
                        // message is shown.
                        if (fres.getRes() == 1) {
                            //回收成功
                            Toast.makeText(DispathbatToStoreActivity.this, "回收成功", Toast.LENGTH_SHORT).show();
                            SearchAssignBat();
                        } else {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //查询门店待签收电池，随后查询店外电池
    private void SearchAssignBat(){
        // Rows are cleared and the view is notified before the request, so stale rows vanish at
        // once and the two replies rebuild the list from empty.
        mStorebatDataList.clear();
        storeBatAdapter.notifyDataSetChanged();
        // Each refresh takes a new id that its replies must match. If refreshes 1 and 2 start back
        // to back and reply 1 arrives after refresh 2 began, reply 1 is dropped.
        final int queryId = ++mListQueryId;
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody mFormbody = new FormBody.Builder().build();

        JsonObject jsonObject = new JsonObject();
        JsonObject jsonElement = new JsonObject();
        jsonObject.addProperty("Action", "GetWaitAcceptDispatchBatterys");
        jsonElement.addProperty("MobileId", mAppInstance.userID);//填入userid
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("GrpId", storeID);
        // An empty BatteryId asks for every battery of the store rather than one battery.
        jsonElement.addProperty("BatteryId","");
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject).toString();//将Java对象转换为json对象
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);//RequestBody
        RequestBody mRequestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        Request request =new Request.Builder().url(url).post(body1).build();
        Call call  = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DispathbatToStoreActivity.this, "分派失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();

                final List<String> list = new ArrayList<String>();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply belonging to an older refresh is ignored, so it cannot add rows
                        // to a newer list.
                        if (queryId != mListQueryId) {
                            return;
                        }
                        StoreBatAnswer fres = ServerReply.parse(str, StoreBatAnswer.class);
                        if (fres == null) {
                            Toast.makeText(DispathbatToStoreActivity.this, "分派失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Reset on every parsed reply, so a non-success reply leaves the count at
                        // 0 and does not block assigning.
                        assignBatNumber=0;
                        if (fres.getRes() == 1) {
                            //查询成功
                            if(fres.getData().size()>0){

                                for (int i=0;i<fres.getData().size();i++) {
                                    StoreBatData data = new StoreBatData();
                                    // Rows from this reply are type 0, which makes the action
                                    // button revoke rather than recall.
                                    data.setBatType(0);//待签收
                                    data.setBatStatus("待签收");
                                    data.setBatQr(fres.getData().get(i));
                                    mStorebatDataList.add(data);
                                }
                                // This count of awaiting rows drives the 5-battery check on the
                                // assign button.
                                assignBatNumber=fres.getData().size();
                            }
                                storeBatAdapter.notifyDataSetChanged();
                        }
                        // The out-of-cabinet query follows whenever the reply parsed and is
                        // current, even if res was not 1. A failed request or unparseable reply
                        // stops the chain, so the second half of the list is not loaded.
                        SearchOutStoreBat();
                    }
                });
            }
        });
    }


    //查网点外电池
    private void SearchOutStoreBat(){
        // Reuses the current id without incrementing it, so both phases of one refresh share an id
        // and a newer SearchAssignBat invalidates both.
        final int queryId = mListQueryId;
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody mFormbody = new FormBody.Builder().build();

        JsonObject jsonObject = new JsonObject();
        JsonObject jsonElement = new JsonObject();
        jsonObject.addProperty("Action", "GetUGOutCabBatterys");
        jsonElement.addProperty("MobileId", mAppInstance.userID);//填入userid
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("GrpId", storeID);
        jsonElement.addProperty("BatteryId","");
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject).toString();//将Java对象转换为json对象
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);//RequestBody
        RequestBody mRequestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        Request request =new Request.Builder().url(url).post(body1).build();
        Call call  = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DispathbatToStoreActivity.this, "查询店外电池失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();

                final List<String> list = new ArrayList<String>();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops this reply if another refresh started after this query was sent.
                        if (queryId != mListQueryId) {
                            return;
                        }
                        StoreBatAnswer fres = ServerReply.parse(str, StoreBatAnswer.class);
                        if (fres == null) {
                            Toast.makeText(DispathbatToStoreActivity.this, "查询店外电池失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (fres.getRes() == 1) {
                            //查询成功
                            if(fres.getData().size()>0){

                                // Type 1 rows are appended after the awaiting rows, and their
                                // action button opens the recall dialog.
                                for (int i=0;i<fres.getData().size();i++) {
                                    StoreBatData data = new StoreBatData();
                                    data.setBatType(1);
                                    data.setBatStatus("待回收");
                                    data.setBatQr(fres.getData().get(i));
                                    mStorebatDataList.add(data);
                                }
                            }
                            storeBatAdapter.notifyDataSetChanged();

                        }
                    }
                });
            }
        });
    }

}
