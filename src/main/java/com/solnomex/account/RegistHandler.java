/*
 * Runs AccountRegist's queued messages on the main thread. Code 10 toasts the text, and 11 and 12
 * open and close the loading dialog. 14 passes a parsed second count to updateVcodeButton. 15 and
 * 16 log the raw response, then hand it to the register or verification-code handler. Other codes
 * do nothing.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.solnomex.utils.LoadingDialog;

final class RegistHandler extends Handler {

	final AccountRegist owner;
	
	RegistHandler(AccountRegist regist) {
		this.owner = regist;
	}
	
	public final void handleMessage(Message message) {
		switch (message.what) {
		default: 
			return;
		case 10:
			 Toast.makeText(this.owner, message.obj.toString(), Toast.LENGTH_SHORT).show();
			   break;
		
		
		case 14:
			// obj must hold a decimal integer string; anything else throws NumberFormatException
			// here on the main thread.
			AccountRegist.updateVcodeButton(this.owner, Integer.parseInt(message.obj.toString()));
	    	break;
			
		case 11:	
			if (this.owner.dialog != null) {
		        this.owner.dialog.dismiss();
		        }
		        this.owner.dialog = LoadingDialog.createLoadingDialog(this.owner,message.obj.toString(), null, null);
		        this.owner.dialog.show();
		        break;
		        
		        
		case 12:
			 if ((this.owner.dialog != null) && (this.owner.dialog.isShowing())) {
					this.owner.dialog.dismiss();
			}
			break;
			
		case 15:
			Log.d("Regist",message.obj.toString());
			AccountRegist.handleRegisterResponse(this.owner, message.obj.toString());
			break;
			
		case 16:
			Log.d("Regist",message.obj.toString());
			AccountRegist.handleVcodeResponse(this.owner,message.obj.toString());
			 
		}	
	}
}
