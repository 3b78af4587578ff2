/*
 * Creates a loading dialog without showing it; its layout, text view, button and style are all
 * looked up by name at run time. Showing and dismissing the dialog is left to the caller.
 */
package com.solnomex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LoadingDialog {

	/*
	 * 加载框：显示提示文字；只有传入监听时才显示取消按钮
	 */
	public static Dialog createLoadingDialog(Context context, String msg, String cancelText, View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(ResourceHelper.getIdentifier(context, "R.layout.ml_tt_loading"), null);
		TextView tipTextView = (TextView) view.findViewById(ResourceHelper.getIdentifier(context, "R.id.tipTextView"));
		tipTextView.setText(msg);
		Button cancelButton = (Button) view.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_btn_cancel"));
		// Without a listener, cancelText is not used and the button keeps the text and visibility
		// its layout declares.
		if (listener != null) {
			cancelButton.setText(cancelText);
			cancelButton.setOnClickListener(listener);
			cancelButton.setVisibility(View.VISIBLE);
		}
		Dialog dialog = new Dialog(context, ResourceHelper.getIdentifier(context, "R.style.loading_tt_dialog"));
		// 返回键不关闭，只能由调用方或取消按钮关闭
		dialog.setCancelable(false);
		dialog.setContentView(view);
		return dialog;
	}
}
