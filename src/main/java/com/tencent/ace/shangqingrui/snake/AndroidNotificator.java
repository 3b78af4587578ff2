/*
 * Schedules local reminder notifications for the Unity game through AlarmManager and reshapes
 * notifications shown by the Tencent push service. AddNotification queues notices in m_list sorted
 * by alarm time, and ShowNotification arms an alarm only for the earliest one. When that alarm's
 * broadcast arrives, onReceive posts a notification whose id comes from the shared counter
 * m_nLastID. ClearAlarmManger cancels and empties the queue, and ClearNotification cancels ids
 * from m_nLastID down to 0. For push messages, onNotifactionShowedResult reads the public m_inBack
 * flag to decide whether to drop the push notification or repost it with the app icon and a launch
 * intent. All of this state is static, so every receiver instance shares it.
 */
package com.tencent.ace.shangqingrui.snake;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AndroidNotificator extends XGPushBaseReceiver {	
	/**
	 * Id of the last local notification posted. onReceive pre-increments it, so after a reset the
	 * first id used is 1.
	 */
	private static int m_nLastID = 0;
	/**
	 * Queue of scheduled notices, kept sorted by AlarmTime. Its size at insertion also serves as
	 * the next PendingIntent request code.
	 */
	private static List<NoticeInfo> m_list = new ArrayList<NoticeInfo>();
	public static boolean m_inBack = false;

	public static void AddNotification(String pAppName, String pTitle, String pContent, int pDelaySecond) 
	{
		// A delay of zero is allowed and sets the alarm time to the current moment.
		if (pDelaySecond < 0)
			throw new IllegalArgumentException("The param: pDelaySecond < 0");
		
		NoticeInfo notice = new NoticeInfo();
		Activity activity = UnityPlayer.currentActivity;
		Intent intent = new Intent("UNITY_NOTIFICATOR");
		intent.putExtra("appname", pAppName);
		intent.putExtra("title", pTitle);
		intent.putExtra("content", pContent);
		// Its own request code in the queue and FLAG_UPDATE_CURRENT give each notice a PendingIntent
		// carrying its own extras.
		PendingIntent pending = PendingIntent.getBroadcast(activity, m_list.size(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		notice.Pending = pending;		
		notice.Title = pTitle;				
		notice.Content = pContent;
		notice.DelayTime = pDelaySecond;
		
		// Example: a delay of 60 seconds gives an alarm time of the current time plus 60000 ms.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.SECOND, notice.DelayTime);
        notice.AlarmTime = calendar.getTimeInMillis(); 
        
 
        m_list.add(notice);
        
        // Sorted by alarm time ascending, so index 0 is the nearest notice that ShowNotification
        // schedules, whenever each was added.
        Collections.sort(m_list, new Comparator<NoticeInfo>(){
            public int compare(NoticeInfo arg0, NoticeInfo arg1) 
            {
                // Collections.sort is stable, so notices with equal alarm times keep the order in
                // which they were added.
                return arg0.AlarmTime>arg1.AlarmTime ? 1 : (arg0.AlarmTime==arg1.AlarmTime ? 0 : -1);
    		}
        });

        
        Log.i("Unity", "--------------------------");
        for (int i = 0; i < m_list.size(); i++)
        {
        	Log.i("Unity", "" + m_list.get(i).DelayTime);
        }
        
		// Log
      	Log.i("Unity", "新增通知|" + notice.AlarmTime);
	}
	
	public static void ClearAlarmManger()
	{
		//清空闹钟
		AlarmManager alarmMng = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		// Each notice's own PendingIntent is cancelled because their request codes differ, so one
		// cancel would not cover the others. After the clear, request codes start again from 0.
		for (int i =0;i<m_list.size() ; i++)
		{
			alarmMng.cancel(m_list.get(i).Pending);
		}
		
		m_list.clear();
	}
	
	public static void ClearNotification()
	{
		// 清空通知
		NotificationManager notificationManager = (NotificationManager)UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Example: with m_nLastID at 3, this cancels ids 3, 2, 1 and 0. The reset then makes the
		// next local notification id 1 again.
		for (int i = m_nLastID; i >= 0; i--)
		{
			notificationManager.cancel(i);
		}
		
    	m_nLastID = 0;
	}
	
	public static void ShowNotification()
	{
		if (m_list.size() == 0)
			return;
        AlarmManager alarmMng = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		// Only the earliest notice is armed, and it stays in the queue. RTC_WAKEUP uses wall-clock
		// time and wakes the device when the alarm is due.
		NoticeInfo info = m_list.get(0);
		Log.i("Unity", "添加通知" + m_list.size() + "|" + info.Content);
		alarmMng.set(AlarmManager.RTC_WAKEUP, info.AlarmTime, info.Pending);
	}
	
	/**
	 * 闹钟到时（UNITY_NOTIFICATOR）：以下一个id显示本地通知；其他广播交给推送基类
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The action must match the one AddNotification put in its intent. Any other broadcast is
		// handed to the push receiver base class.
		if (!"UNITY_NOTIFICATOR".equals(intent.getAction()))
		{
			super.onReceive(context, intent);
			return;
		}
		Intent open = new Intent(Intent.ACTION_MAIN);
		open.addCategory(Intent.CATEGORY_LAUNCHER);
		open.setComponent(new ComponentName(context, MainActivity.class));
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every local notification share one launch
		// PendingIntent, which works because each one opens the same MainActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(context.getApplicationInfo().icon);
		builder.setTicker(intent.getStringExtra("appname"));
		builder.setContentTitle(intent.getStringExtra("title"));
		builder.setContentText(intent.getStringExtra("content"));
		builder.setContentIntent(contentIntent);
		Notification notification = builder.build();
		// This assignment replaces any flags the builder set, leaving only auto-cancel so that a
		// tap dismisses the notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(++m_nLastID, notification);
		Log.i("Unity", "显示通知|" + m_nLastID);
	}
	
	
	public  void onUnregisterResult(Context context, int errorCode)
    {
    	
    };

    public  void onSetTagResult(Context context, int errorCode, String tagName)
    {
    	
    	
    };

    public  void onDeleteTagResult(Context context, int errorCode, String tagName)
    {
    	
    	
    };
    /**
	 * 通知被点击
	 * @param context
	 * @param message
	 */
    public  void onNotifactionClickedResult(Context context, XGPushClickedResult message)
    {
    	
    	
    	
    };

	
	/**
	 * 注册结果
	 * @param context
	 * @param errorCode
	 * @param result
	 */
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result)
    {
       
    }    
    
	/**
	 * 通知展示
	 * @param context
	 * @param result
	 */
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult result)
    {
    	Log.i("Unity", "" + m_inBack);
    	
    	try
    	{
	    	// When m_inBack is false, the push notification is removed and nothing is shown in its
	    	// place.
	    	if (!m_inBack)
	    	{
	    		XGPushManager.cancelNotifaction(context, result.getNotifactionId());
	    		return;
	    	}
	    	
	    	if (context == null || result == null)
	    	{
	    		XGPushManager.cancelNotifaction(context, result.getNotifactionId());
	    		return;
	    	}
	    	
	    	Activity activity;
	    	try
	    	{
		    	// The activity is looked up by reflection, and get on a static field ignores its
		    	// argument. If the lookup fails, the method returns and leaves the push
		    	// notification as the push service showed it.
		    	Class unityPlayer = Class.forName("com.unity3d.player.UnityPlayer"); 
		        Field currentActivity = unityPlayer.getField("currentActivity"); 
		        activity = (Activity)currentActivity.get(unityPlayer);
	    	}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    		return ;
	    	}

	    	PackageManager packageManager = context.getPackageManager();
	    	ApplicationInfo app;
	    	try  
	    	{
	    		// Of this info, only the app icon is used, as the small icon.
	    		app = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	    	} 
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    		return;
	    	} 
	    	
	    	Intent intent = new Intent(Intent.ACTION_MAIN);
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);
	        intent.setComponent(new ComponentName(context, MainActivity.class));
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        
	        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
	        builder.setSmallIcon(app.icon);
	        builder.setTicker(result.getContent());
	        builder.setContentTitle(result.getTitle());
	        builder.setContentText(result.getContent());
	        builder.setContentIntent(contentIntent);
	        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
	        builder.setDefaults(Notification.DEFAULT_ALL);
	        builder.setPriority(Notification.PRIORITY_HIGH);
	        
	        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        Notification notification = builder.build();
	        // Auto-cancel is added to the flags the builder set.
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        // The push service's copy is cancelled and the rebuilt one is posted under the same
	        // id, so one notification replaces the other instead of both showing.
	        XGPushManager.cancelNotifaction(context, result.getNotifactionId());
	        notificationManager.notify(result.getNotifactionId(), notification);
	        Log.i("Unity", "显示提示");
    	}
	    catch (Exception e)
	    {
	    	// when showing the notification failed, register again unconditionally
	    	Log.e("Unity", "显示提示失败", e);
	    	// Both registration callbacks only log the outcome.
	    	XGPushManager.registerPush(context, new XGIOperateCallback() {

				@Override
				public void onFail(Object data, int errCode, String msg) {
					Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
				}

				@Override
				public void onSuccess(Object data, int flag) {
					Log.d("TPush", "注册成功，设备token为：" + data);
				}
	    	});
		}

    }
    /**
	 * 透传消息
	 * @param context
	 * @param message
	 */
    public  void onTextMessage(Context context, XGPushTextMessage message)
    {
    	
    };

}
