/*
 * Keeps a SignalR hub connection over long polling open while the user is logged in, listens for
 * pushed fault messages and shows each one as a high-priority alarm notification. The connection
 * object, its hub proxy and the hubStatus flag are shared by the lifecycle methods, the broadcast
 * receiver and the hub callbacks, and connection progress is written as status text to fields on
 * the application object. A timer broadcasts a heartbeat every 10 seconds, and the receiver uses
 * it to restart a connection that has dropped. A looping zero-volume sound runs from creation
 * until the service is destroyed.
 */
package cp.example.com.batcabinet.Server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zsoft.signala.hubs.HubConnection;
import com.zsoft.signala.hubs.HubInvokeCallback;
import com.zsoft.signala.hubs.HubOnDataCallback;
import com.zsoft.signala.hubs.IHubProxy;
import com.zsoft.signala.transport.StateBase;
import com.zsoft.signala.transport.longpolling.LongPollingTransport;

import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.MainActivity;
import cp.example.com.batcabinet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class MessagePush extends Service{

	/**
	 * Rebuilt on every beginConnect; conn is set only by connectInit and nulled by stopSignalA, so
	 * a null conn means no connection exists.
	 */
	private IHubProxy hub = null;
	private HubConnection conn;
	private MaintenanceApplication mAppInstance;
	private Notification notification;
	private MediaPlayer mp;
	private MessagePushReceiver myReceiver;
	private Timer         mTimer ;//定时器类
	private TimerTask     mTimerTask;//定时器执行任务类

	private static final String HUB_URL = "http://push.example:9810/signalr/hubs";
	private String SERVER_METHOD = "monitorInfoPush";
	private String CLIENT_REGIST = "registerInfoPush";
	private String HUB_NAME = "GeneralInfoPushHub";
	private String receiveAction = "cp.example.com.maintenance.Server";
	private final int START_CONNECT = 0;
	private final int STOP_CONNECT = 1;

	private RemoteViews notifactionView;
	//连接状态更新
	private boolean connectStatus;
	/**
	 * True from the moment startSignalA calls Start until an error, a Disconnecting state or
	 * stopSignalA clears it; it blocks a second Start and tells the heartbeat when to retry.
	 */
	private boolean hubStatus = false;

	public MessagePush() {
	}

	@Override
	public IBinder onBind(Intent i) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(myReceiver);

		// 定时器销毁
		stopTimer();
		stopSignalA();
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}

		super.onDestroy();
	}

	@Override
	public void onCreate(){
		super.onCreate();

		mAppInstance = (MaintenanceApplication) getApplication();
		//初始化广播
		InitBroadcastReceiver();
		// Plays the bg raw resource in a loop at volume 0 for the whole life of the service;
		// onDestroy stops and releases it.
		mp = MediaPlayer.create(this,R.raw.bg);
		mp.setLooping(true);
		mp.setVolume(0.0f,0.0f);
		mp.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//定时器启动
		startTimer();
		//恢复的登录在服务启动时连接
		if (mAppInstance.loginStatus && conn == null) {
			connectInit();
			beginConnect();
		}

		return START_STICKY;
	}

	//自定义计时器任务
	/**
	 * 开启计时器
	 */
	private void startTimer(){
		// Both null checks make repeated calls no-ops; the first heartbeat fires at once (delay
		// 0), then every 10000 ms on the timer's own thread.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					Intent message = new Intent();
					message.setAction("HEART_MESSAGE");
					sendBroadcast(message);
				}
			};
			mTimer.schedule(mTimerTask, 0, 10000);
		}
	}

	/**
	 * 停止计时器
	 */
	private void stopTimer(){
		// Both are nulled because a cancelled Timer cannot schedule again; the next startTimer
		// builds fresh ones.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	public class MessagePushReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent){
			// START_CONNECT builds the connection if needed and starts it. HEART_MESSAGE only
			// restarts an existing conn that is not already started, e.g. after OnError cleared
			// hubStatus the next tick, within 10 s, calls beginConnect. A conn nulled by
			// stopSignalA is not rebuilt by the heartbeat.
			if (intent.getAction().equals("START_CONNECT")){
				if (conn == null) connectInit();
				beginConnect();
			} else if(intent.getAction().equals("STOP_CONNECT")){
				stopSignalA();
			}else if (intent.getAction().equals("HEART_MESSAGE")){
				if (mAppInstance.loginStatus && conn != null && !hubStatus) beginConnect();
			}
		}
	}

	/**
	 * 动态注册广播
	 * */
	private void InitBroadcastReceiver(){
		myReceiver = new MessagePushReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("START_CONNECT");
		filter.addAction("STOP_CONNECT");
		filter.addAction("HEART_MESSAGE");
		filter.addAction(receiveAction);
		filter.setPriority(100);
		registerReceiver(myReceiver, filter);
	}


	private void connectInit(){
		// Only builds the connection and its callbacks; nothing is sent until beginConnect creates
		// the proxy and startSignalA calls Start.
		conn = new HubConnection(mAppInstance.GetHubUrl(), this, new LongPollingTransport() ) {

			@Override
			public void OnError(Exception exception) {
				hubStatus = false;
				mAppInstance.hubText = "链接错误";
			}

			@Override
			public void OnMessage(String message) {
			}

			@Override
			public void OnStateChanged(StateBase oldState, StateBase newState) {

				switch (newState.getState()) {
					case Connecting:
						mAppInstance.hubText = "正在连接";
						break;
					// Registers this client under the user id; success sets connectState, while
					// failure or error stops and nulls the connection when logged in, leaving the
					// heartbeat idle until START_CONNECT or a new start command.
					case Connected:
						List<String> args = new ArrayList<String >();
						args.add(mAppInstance.userID);
						hub.Invoke(CLIENT_REGIST, args, new HubInvokeCallback() {

							@Override
							public void OnResult(boolean succeeded, String response) {
								if (!succeeded) {
									mAppInstance.hubText = "链接失败";
									if(mAppInstance.loginStatus){
										stopSignalA();
									}
								} else{
									mAppInstance.connectState = true;
									mAppInstance.hubText = "已连接";
								}

							}

							@Override
							public void OnError(Exception ex) {
								hubStatus = false;
								mAppInstance.hubText = "链接错误";
								if(mAppInstance.loginStatus){
									stopSignalA();
								}
							}
						});
						break;
					case Disconnected:
						mAppInstance.hubText = "连接断开";
						mAppInstance.connectState = false;
						break;
					case Reconnecting:
						mAppInstance.hubText = "重新连接";
						break;
					// hubStatus is cleared first so that startSignalA's guard lets the immediate
					// reconnect through while the user is still logged in.
					case Disconnecting:
						mAppInstance.hubText = "正在断开";
						hubStatus = false;
						mAppInstance.connectState = false;
						if(mAppInstance.loginStatus && conn != null){
							beginConnect();
						}
						break;
					default:
						break;
				}
			}

		};
	}

	public void beginConnect(){
		try {
			// A new proxy is made on each connect and the push handler is attached to it before
			// Start, so messages arriving right after connecting are not missed.
			hub = conn.CreateHubProxy(HUB_NAME);
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}


		hub.On(SERVER_METHOD, new HubOnDataCallback() {

			@Override
			public void OnReceived(JSONArray args) {
				Toast.makeText(getApplicationContext(), "新的服务器的消息", Toast.LENGTH_SHORT).show();
				// The first element of the pushed array is the message text; it is kept on the
				// application as errorMsg and passed to the notification.
				mAppInstance.errorMsg = args.opt(0).toString();
				ErrorMessageNotification(args.opt(0).toString());
			}
		});
		startSignalA();
	}

	public void startSignalA(){
		// Skips Start when no connection exists or a start is already under way.
		if(conn != null && !hubStatus){
			hubStatus = true;
			mAppInstance.hubText = "开始链接";
			conn.Start();
		}
	}

	public void stopSignalA(){
		if(conn != null ){
			mAppInstance.hubText = "停止链接";
			hubStatus = false;
			conn.Stop();
			// Nulling conn means any later beginConnect must be preceded by connectInit, which the
			// START_CONNECT path does.
			conn = null;
		}
	}

	//异常信息通知
	private void ErrorMessageNotification(String msg){
		String DEFAULT_CHANNEL_ID = "CABINET_ALARM_CHANNEL_ID";
		String DEFAULT_CHANNEL_NAME = "换电柜故障";
		NotificationChannel channel = null;
		if (Build.VERSION.SDK_INT >= 26) {
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_ALARM)
					.build();
			// From API 26 the sound, vibration and lights belong to the channel; below 26 the
			// sound is set on the builder instead.
			channel = new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
			channel.enableLights(true);
			channel.setLightColor(Color.GREEN);
			channel.setShowBadge(false);
			channel.enableVibration(true);
			channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bg_message), audioAttributes);
		}

		notifactionView = new RemoteViews(getPackageName(), R.layout.notifation);
		notifactionView.setTextViewText(R.id.notification_title,"新的故障");
		notifactionView.setTextViewText(R.id.notification_content,msg);

		Notification notification;
		if (Build.VERSION.SDK_INT >= 26) {
			notification = new Notification.Builder(getApplicationContext(), DEFAULT_CHANNEL_ID)
					.setContentTitle("新的故障")
					.setContentText(msg)
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(R.mipmap.ic_launcher) //设置图标/ 状态栏
					.setColor(Color.parseColor("#FEDA26"))
					.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
					.setTicker("")
					.setAutoCancel(true) //自动取消
					.build();
		}else{
			notification = new NotificationCompat.Builder(getApplicationContext())
					.setContentTitle("新的故障")
					.setContentText(msg)
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(R.mipmap.ic_launcher) //设置图标/ 状态栏
					.setColor(Color.parseColor("#FEDA26"))
					.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
					.setTicker("")
					.setAutoCancel(true)//自动取消
					.setSound(Uri.parse("android.resource://" + getPackageName() + "/"+R.raw.bg_message))
					.build();
		}
		// The custom layout replaces the default content, showing the same title and message text.
		notification.contentView = notifactionView;
		Intent mIntent = new Intent(this,MainActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so tapping any fault
		// notification opens MainActivity, clearing activities above it.
		PendingIntent contentIntent = PendingIntent.getActivity(this,0,mIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;


		// A fixed id makes each new fault replace the previous notification instead of stacking;
		// startForeground then shows the same notification under id 110 and moves the service to
		// the foreground.
		int notifiId = 1;
		NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(channel);
		}
		notificationManager.notify(notifiId, notification);
		startForeground(110, notification);
	}
}
