package com.melredor.download;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.tencent.ace.shangqingrui.snake.GameInvoke;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Forced update: fetches the package off the main thread into the app's external files folder and
 * hands it to the system installer. A failed download goes to the handler as message 32 (the
 * init-failure dialog, whose retry asks the server again).
 */
public class MLUpdatePackage {
	private Activity activity;
	private Handler handler;

	public MLUpdatePackage(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void download(final String url) {
		// Network access is not allowed on the main thread, so the download runs on its own
		// thread.
		new Thread() {
			public void run() {
				// The file name is fixed, so each download overwrites the previous package.
				File apk = new File(activity.getExternalFilesDir(null), "update.apk");
				// Any failure, in the connection or the write, goes to the handler and no install
				// follows.
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					conn.disconnect();
				} catch (Exception e) {
					Log.e("MLUpdatePackage", "download fail:" + e.getMessage());
					// Code 32 is MessageHandler's init-failure case; the text carries the reason.
					handler.sendMessage(handler.obtainMessage(32, "下载失败：" + e.getMessage()));
					return;
				}
				// Reached only after the whole file is written and closed.
				GameInvoke.InstallApk(activity, apk.getAbsolutePath());
			}
		}.start();
	}
}
