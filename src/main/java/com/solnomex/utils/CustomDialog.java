/*
 * Builds a prompt dialog from a layout and style that ResourceHelper finds by name, optionally
 * replaces its message text, and wires its ok and cancel buttons to caller listeners. The Builder
 * only stores its inputs. create, which is the same as createCommon, inflates and wires fresh
 * views on each call and returns the dialog unshown.
 */
package com.solnomex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String layoutName;
		private String message;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		/*
		 * 注册成功提示框
		 */
		public Builder(Context context) {
			// Uses this layout with an empty message, so the text declared in the layout stays.
			this(context, "R.layout.ml_tt_warn", "");
		}

		/*
		 * 由指定布局生成的提示框，message不为空时替换布局中的提示文字
		 */
		public Builder(Context context, String layoutName, String message) {
			this.context = context;
			this.layoutName = layoutName;
			this.message = message;
		}

		/**
		 * Despite its name, this takes the listeners for both buttons. Both must be set before
		 * either button is tapped, because each click calls its listener directly.
		 */
		public Builder setPositiveButton(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
			this.positiveButtonClickListener = positive;
			this.negativeButtonClickListener = negative;
			return this;
		}

		public CustomDialog create() {
			return createCommon();
		}

		public CustomDialog createCommon() {
			final CustomDialog dialog = new CustomDialog(context, ResourceHelper.getIdentifier(context, "R.style.Dialog_tt"));
			View layout = LayoutInflater.from(context).inflate(ResourceHelper.getIdentifier(context, layoutName), null);
			if (!TextUtils.isEmpty(message)) {
				((TextView) layout.findViewById(ResourceHelper.getIdentifier(context, "R.id.message"))).setText(message);
			}
			layout.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_ok")).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The click does not dismiss the dialog; closing it is left to the listener.
					positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			layout.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_cancel")).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			// 只能通过按钮关闭
			dialog.setCancelable(false);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
