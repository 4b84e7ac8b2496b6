/*
 * Shows a full-screen message dialog with a confirm button and a cancel button, built and shown
 * entirely inside the constructor. The caller supplies the message and the confirm label; the
 * cancel button keeps its layout text. Each button dismisses the dialog and then calls its own
 * listener method, so exactly one callback fires per press.
 */
package garrerix.nbtc.Dtv.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import garrerix.nbtc.Dtv.R;

public class CustomDialog2Choice extends Dialog{
	int localeIndex;
	String lang = "TH";

	public CustomDialog2Choice(Context context,String message,String button,final ActListener mlistener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mlistener=mlistener;
         
        setContentView(R.layout.custom_dialog_textview_2choice);
        Window window = getWindow(); 
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.gravity =  Gravity.CENTER;
        wmlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND; 
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wmlp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
        
        txvMessage = (TextView) findViewById(R.id.txv_message);
        btnMessage = (Button) findViewById(R.id.btn_close);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        // Only the confirm button is relabelled; btnCancel keeps whatever text the layout gives
        // it.
        btnMessage.setText(button);
        txvMessage.setText(message);
        
        
        btnMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				CustomDialog2Choice.this.mlistener.onClickOK();
			}
		});
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel button reports through onClickCancel, unlike the system cancel path
				// below, which never reaches the listener.
				dismiss();
				CustomDialog2Choice.this.mlistener.onClickCancel();
			}
		});
        show();
	}

	TextView txvMessage;
	Button btnMessage;
	Button btnCancel;
	/**
	 * Empty, so the back key and outside touches leave the dialog open; the user must choose one
	 * of the two buttons.
	 */
	@Override
	public void cancel() { 
	}
	public ActListener mlistener;
	public interface ActListener {
		void onClickOK();
		void onClickCancel();
	}
	
}
