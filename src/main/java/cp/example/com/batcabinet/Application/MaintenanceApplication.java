/*
 * Holds process-wide state for the maintenance app: session and login values, server address
 * parts, map position and modes, station and area lists, plus small helpers. onCreate stores the
 * application context in a static field, and every preferences read or write and every password
 * hash goes through it, so onCreate must run first. Init loads the saved parameters and then
 * starts the map SDK. Endpoint URLs are rebuilt from ip, port and a path tail on each call, so a
 * change to ip or port applies to the next URL.
 */
package cp.example.com.batcabinet.Application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.baidu.mapapi.SDKInitializer;

import cp.example.com.batcabinet.Data.AreaInforData;
import cp.example.com.batcabinet.Data.BatStation;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class MaintenanceApplication extends Application{

    /**
     * Assigned by Init to the same private "parameter" store that SaveParameter and ReadParameter
     * open themselves; it is null until Init runs.
     */
    public SharedPreferences sp;
    public String myaddress;
    public int areaId;
    public int alarmType;
    public double mylatitude = 0.0;
    public double mylongitude = 0.0;
    public String token;
    public String userID;
    public String userName;
    public String userPassword; // PasswordHash of the password, never the password itself
    public int routeMode = 0;
    public int mapDisPlayMode = 0;
    public boolean connectState = false;  //app与后台的连接状态
    public String hubText = "未连接";
    public List<BatStation> mBikeStationList = new ArrayList<>();//新建站点列表
    public String serverUrl;
    public boolean loginStatus;
    public String ver ="2.0.7";
    /**
     * Default address only: ReadParameter replaces ip and port with saved values when they exist.
     */
    public String port = "6511";
    public String ip = "www.maint-server.example";
    public List<AreaInforData> areaList = new ArrayList<>();
    public String urlTail = "/ashx/MaintainAppHandler.ashx";
    public String imgTail ="/ashx/AppUploadSiteImage.ashx";
    public String checkTail = "/ashx/checksite.aspx";
    public String hubTail = "/signalr/hubs";

    public boolean isWHMana; //获取是否为维护人员

    private String signalUrl = "http://www.maint-server.example:9810/ashx/MaintainAppHandler.ashx";
    public String errorMsg = "";

    /**
     * Static so getContxt works without an instance; it is null until onCreate runs.
     */
    private static Context mContxt;
    private static final String HUB_TRAG = "GeneralInfoPushHub";
    private static final String HUB_SERVER_RECEIVE = "monitorInfoPush";
    private static final String HUB_SERVER_SEND = "registerInfoPush";

    @Override
    public void onCreate() {
        mContxt = getApplicationContext();
    }

    public static Context getContxt() {
        return mContxt;
    }

    /**
     * Must run after onCreate, since ReadParameter and the map SDK both use mContxt; mode 0 is
     * Context.MODE_PRIVATE.
     */
    public void Init(){
        sp = mContxt.getSharedPreferences("parameter",0);

        ReadParameter();

        //初始化地图SDK
        SDKInitializer.initialize(mContxt);
    }


    /**
     * ORs in the mask 1<<number. Example: data 5 (binary 101) with number 1 gives mask 2 and
     * result 7. Java uses only the low five bits of an int shift count, so number 33 acts like 1.
     */
    public int SetBit(int data,int number){//说明：data 是要修改的值，number 是修改的位地址, 对应的位置1
        int changedata = data;
        int x = 1<<number;
        changedata |= x;
        return changedata;
    }
    /**
     * ANDs with the inverted mask. Example: data 7 with number 0 gives mask 1 and result 6.
     */
    public int ClrBit(int data,int number){
        int changedata = 0;
        int x = 1<<number;;
        changedata = data&(~x);
        return changedata;
    }
    /**
     * Returns 1 or 0, not a boolean. Example: data 6 with number 2 gives 6&4 = 4, so 1; with
     * number 0 it gives 0.
     */
    public int TestBit(int data,int number){
        int changedata = 0;
        int x = 1<<number;
        if ((data&x)!=0) changedata = 1;
        return changedata;
    }


    /**
     * Scheme, ip, a colon, port, then the tail, which already starts with a slash. The other three
     * builders follow the same pattern, and GetCheckUrl uses http.
     */
    public String GetServerUrl(){
        String Url = "https://" + ip + ":" + port + urlTail;
        return Url;
    }
    public String GetImgUrl(){
        String Url = "https://" + ip + ":" + port + imgTail;
        return Url;
    }
    public String GetCheckUrl(){
        String Url = "http://" + ip + ":" + port + checkTail;
        return Url;
    }

    public String GetHubUrl(){
        String url = "https://" + ip + ":" + port + hubTail;
        return url;
    }

    /**
     * Writes the same keys that ReadParameter reads. If a key is renamed in only one of them, the
     * next read falls back to that key's default.
     */
    public void SaveParameter(){
        SharedPreferences preferences = mContxt.getSharedPreferences("parameter",0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("loginstatus",loginStatus);
        editor.putString("token",token);
        editor.putString("mobileid",userID);
        editor.putString("ip",ip);
        editor.putString("port",port);
        editor.putString("password",userPassword);
        editor.putInt("areaId",areaId);
        editor.commit();
        editor.apply();

    }

    /**
     * PBKDF2 of the password, salted with the package name and the user ID, so that the saved
     * parameters hold no password that can be read back.
     */
    public String PasswordHash(String password){
        // The salt includes the current userID, so userID must be set before hashing; the same
        // password under another ID gives a different hash.
        byte[] salt = (mContxt.getPackageName() + userID).getBytes(Charset.forName("UTF-8"));
        try {
            // 10000 iterations and a 256-bit key give 32 bytes, which Base64 without wrapping
            // turns into 44 characters. A missing algorithm becomes an unchecked
            // IllegalStateException.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Absent keys give false, empty strings and areaId 1. ip and port keep their current field
     * values, so the built-in address stays in use until one is saved.
     */
    public void ReadParameter(){
        SharedPreferences preferences = mContxt.getSharedPreferences("parameter",0);
        loginStatus = preferences.getBoolean("loginstatus",false);
        token =  preferences.getString("token","");
        userID = preferences.getString("mobileid","");
        ip = preferences.getString("ip",ip) ;
        port = preferences.getString("port",port);
        userPassword = preferences.getString("password","");
        areaId = preferences.getInt("areaId",1);
    }

    /**
     * Linear scan that returns the first matching name; an empty string comes back when nothing
     * matches.
     */
    public String GetAreaName(int testId){
        String areaName = "";
        for (int i = 0;i<areaList.size();i++){
            if (testId == areaList.get(i).getAreaId()){
                areaName = areaList.get(i).getAreaName();
                break;
            }
        }
        return areaName;
    }

    public boolean isChinese(char a) {
        // 0x4E00 to 0x9FA5 is the basic CJK unified ideograph range; other CJK blocks and
        // full-width punctuation return false.
        if (a >= 0x4E00 && a <= 0x9FA5){
            return true;
        }
        return false;
    }
    /**
     * Returns true at the first character that passes the char test; null and empty strings return
     * false.
     */
    public boolean isChinese(String s){
        if (s ==null) {
            return false;
        }
        for (char ch:s.toCharArray()) {
            //根据字符编码判断
            if (isChinese(ch)==true){
                return true;
            }
        }
        return false;
    }
}
