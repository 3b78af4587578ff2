/*
 * UI helpers whose only shared state is one static timestamp, used to reject repeated clicks
 * across all callers.
 */
package com.solnomex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

public class MLSdkUtils {
	// 两次点击的最短间隔（毫秒）
	private static final int MIN_CLICK_DELAY_TIME = 1000;
	private static long lastClickTime;

	/*
	 * 距上次有效点击不足间隔时返回true（重复点击）
	 */
	public static boolean isFastClick() {
		long curClickTime = System.currentTimeMillis();
		// Example: with the last accepted click at 5000 ms, a click at 5600 ms gives 600 < 1000,
		// so the method returns true and the timestamp stays 5000. A rejected click never extends
		// the window.
		if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
			return true;
		}
		lastClickTime = curClickTime;
		return false;
	}

	/*
	 * 把控件绘制成同样大小的图片；尚未布局的控件先测量布局
	 */
	public static Bitmap getViewBitmap(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			// UNSPECIFIED lets the view report its natural size; Bitmap.createBitmap still throws
			// if that size is zero.
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(spec, spec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/*
	 * 保存图片到系统相册
	 */
	public static void saveImageToGallery(Context context, Bitmap bitmap) {
		MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
				"account_" + System.currentTimeMillis(), null);
	}
}
