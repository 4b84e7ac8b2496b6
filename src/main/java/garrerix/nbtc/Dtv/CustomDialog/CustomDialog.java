/*
 * Shows a full-screen message dialog with one button, both texts supplied by the caller.
 * Construction sets up the window, binds the two texts, wires the button and shows the dialog at
 * once. Pressing the button dismisses and then calls the listener's onClickOK.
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

public class CustomDialog extends Dialog{
	int localeIndex;
	String lang = "TH";

	public CustomDialog(Context context,String message,String button,final ActListener mlistener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mlistener=mlistener;
         
        setContentView(R.layout.custom_dialog_textview);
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
        // The button label and the message come straight from the constructor arguments, so each
        // caller decides the wording.
        btnMessage.setText(button);
        txvMessage.setText(message);
        
        
        btnMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the callback means the listener sees the dialog already
				// closed.
				dismiss();
				CustomDialog.this.mlistener.onClickOK();
			}
		});
        show();
	}

	TextView txvMessage;
	Button btnMessage;
	/**
	 * Left empty, so cancel requests such as the back key or outside touches do nothing and the
	 * dialog stays until its button is pressed.
	 */
	@Override
	public void cancel() { 
	}
	public ActListener mlistener;
	public interface ActListener {
		void onClickOK();
	}
	
}
