/*
 * Shows a full-screen, undimmed dialog that lists the caller's input records and asks the user to
 * confirm them. The constructor does all the work in order: it sets the layout, sizes the window,
 * wires the close icon and the confirm button, fills the list, and then shows itself, so callers
 * only need to construct it. Only the confirm button reaches the listener; every other way out
 * just dismisses.
 */
package garrerix.nbtc.Dtv.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.about.InputDataAdapter;
import garrerix.nbtc.Dtv.about.InputDataFragment;

import java.util.ArrayList;

public class ConfirmInputData extends Dialog{
	public LayoutInflater inflater;
	ImageView imvClose;
	ArrayList<InputDataFragment.InputData> mDatalist;
	public ConfirmInputData(Context context,ArrayList<InputDataFragment.InputData> datalist,final ActListener mlistener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDatalist=datalist;
        this.mlistener=mlistener;
        inflater = LayoutInflater.from(context);

        setContentView(R.layout.dialog_confirmdata);
        Window window = getWindow(); 
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.gravity =  Gravity.CENTER;
        // Clearing the dim flag keeps the screen behind undimmed, and with MATCH_PARENT size plus
        // the transparent background, the layout's own drawing is the whole visible frame.
        wmlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND; 
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wmlp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btnConfirm  = (Button) findViewById(R.id.btn_confirm);
        livResult= (ListView) findViewById(R.id.listResult);
        imvClose = (ImageView) findViewById(R.id.imv_close);
        
        imvClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});

        btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss runs before the callback, so any dialog the listener opens appears after
				// this one is gone.
				dismiss();
				ConfirmInputData.this.mlistener.onClickOK();
			}
		});
        
        // The adapter gets the same list reference the caller passed in.
        InputDataAdapter adapter = new InputDataAdapter(context, mDatalist);
        livResult.setAdapter(adapter);

        setCancelable(true); //true = กดนอก dialog แล้วคืน cancel(); ไปตรงไหนก็ cancel ท่าเดียว false = กดนอก dialog ไม่ทำอะไรจนกว่าจะกดปุ่ม
        show();
	}

	Button btnConfirm;
	ListView livResult;
	@Override
	public void cancel() {
		dismiss();
	}  
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	public ActListener mlistener;
	public interface ActListener {
		void onClickOK();
	}
	
}
