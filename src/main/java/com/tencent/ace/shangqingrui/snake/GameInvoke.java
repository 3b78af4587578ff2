/*
 * Static entry points the game calls to reach device features and the MelreDor SDK. setActivity
 * must run before vibrate or pay, because both use the stored activity. login, logout,
 * showAccountCenter and pay post their SDK call to the main thread through MLSDK.runOnMainThread.
 * setExtraData and submitExtraData call the user plugin directly on the caller's thread.
 */
package com.tencent.ace.shangqingrui.snake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;

import com.melredor.MelreDorPay;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.plugin.UMLUser;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLUserExtraData;

import java.io.File;

public class GameInvoke {

	private static Activity activity = null;
	
	public static void setActivity(Activity act){
		activity = act;
	}
	
	public static void vibrate(){
		Vibrator vibrator = (Vibrator) activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);		
		// The pattern waits 100 ms, vibrates 100 ms, pauses 100 ms and vibrates 1000 ms. A repeat
		// index of -1 plays it once.
		vibrator.vibrate(new long[] {100, 100, 100, 1000}, -1);
	}
	
	public static void setExtraData(int type, String roleID, String roleName, String roleLevel, String serverID, String serverName, String roleCTime,int moneyNum){
		MLUserExtraData userData = new MLUserExtraData();

		userData.setDataType(type);
		userData.setRoleID(roleID);
		userData.setRoleName(roleName);
		userData.setRoleLevel(roleLevel);
		userData.setServerID(serverID);
		userData.setServerName(serverName);
		userData.setRoleCTime(roleCTime);
		userData.setMoneyNum(moneyNum);

		submitExtraData(userData);
	}
	
	
	public static void InstallApk(Context context,String apkPath){
			File apkfile = new File(apkPath);
	        Intent install = new Intent(Intent.ACTION_VIEW);
	        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        Uri data;
	        // From Android N on, a file URI cannot be passed to another app. A content URI from
	        // the FileProvider authority is used instead, and the read grant above lets the
	        // installer open it.
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
	            data = FileProvider.getUriForFile(context,"com.tencent.ace.shangqingrui.snake.fileprovider",apkfile);
	        } else {
	            data = Uri.fromFile(apkfile);
	        }
	        install.setDataAndType(data,"application/vnd.android.package-archive");
	        context.startActivity(install);
		}
	
	public static boolean isSupportShowAccountCenter(){
		return UMLUser.getInstance().isSupport("showAccountCenter");
	}

	public static void showAccountCenter(){
		// Nothing happens when the plugin lacks account center support, and callers can check
		// isSupportShowAccountCenter first.
		if(UMLUser.getInstance().isSupport("showAccountCenter")){
			MLSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					UMLUser.getInstance().showAccountCenter();
				}
			});
		}
	}

    public static void logout() {
        MLSDK.getInstance().runOnMainThread(new Runnable() {
                @Override public void run() {
                        UMLUser.getInstance().logout();
                }
        });
    }
    
    public static void submitExtraData(MLUserExtraData data) {
    	UMLUser.getInstance().submitExtraData(data);
    }

    public static void login() {
        MLSDK.getInstance().runOnMainThread(new Runnable() {
                @Override public void run() {
                        UMLUser.getInstance().login();
                }
        });
    }
    public static void pay(String data) {
        // Expects at least 11 "|"-separated fields, in this order: productId, productName,
        // productDesc, price, coinNum, serverId, serverName, roleId, roleName, roleLevel and vip.
        // Example: "p1|Gem|desc|600|60|s1|S1|r1|Hero|10|0" gives price 600, 60 coins and role
        // level 10. The split runs on the caller's thread and the parsing runs later on the main
        // thread.
        final String[] datas = data.split("\\|");
        MLSDK.getInstance().runOnMainThread(new Runnable() {

                @Override 
                public void run() {
                        MLPayParams p = new MLPayParams();
                        p.setBuyNum(1);
                        p.setCurrency("CNY");
                        // A non-numeric price, coin count or level throws NumberFormatException
                        // inside the runnable, on the main thread.
                        p.setCoinNum(Integer.parseInt(datas[4]));
                        // The current time in milliseconds is used as the extension value, while
                        // the buy count is fixed at 1 and the currency at CNY.
                        p.setExtension("" + System.currentTimeMillis());
                        p.setPrice(Integer.parseInt(datas[3]));
                        p.setProductId(datas[0]);
                        p.setProductName(datas[1]);
                        p.setProductDesc(datas[2]);
                        p.setRoleId(datas[7]);
                        p.setRoleLevel(Integer.parseInt(datas[9]));
                        p.setRoleName(datas[8]);
                        p.setServerId(datas[5]);
                        p.setServerName(datas[6]);
                        p.setVip(datas[10]);

                        MelreDorPay.getInstance().pay(activity, p);
                }
        });
    }
}
