/*
 * Shows a full-screen dialog that loads a remote page, whose address comes from
 * Config.webView_viewSuggest, into a WebView, with an OK button below it. Construction sets up the
 * window, starts the page load and shows the dialog straight away. OK dismisses and then calls
 * onClickOK; cancel is overridden empty, so that button is the only way to close it.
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
import android.webkit.WebView;
import android.widget.Button;

import garrerix.nbtc.Dtv.Config;
import garrerix.nbtc.Dtv.R;

public class Dialog_TermsofService extends Dialog{
	int localeIndex;
	String lang = "TH";

	public Dialog_TermsofService(Context context,final ActListener mlistener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mlistener=mlistener;
         
        setContentView(R.layout.termsofservice);
        Window window = getWindow(); 
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.gravity =  Gravity.CENTER;
        wmlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND; 
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wmlp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
        
        webTerms = (WebView) findViewById(R.id.web_terms);
        btnMessage = (Button) findViewById(R.id.btn_close);
        btnMessage.setText(R.string.ok);
		// loadUrl returns immediately and the page loads in the background, so the dialog can
		// appear before its content arrives.
		webTerms.loadUrl(Config.webView_viewSuggest);
        btnMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss comes first, so the listener runs with the dialog already closed.
				dismiss();
				Dialog_TermsofService.this.mlistener.onClickOK();
			}
		});
        show();
	}

	WebView webTerms;
	Button btnMessage;
	/**
	 * Empty, so the back key does not close the terms dialog.
	 */
	@Override
	public void cancel() { 
	}
	public ActListener mlistener;
	public interface ActListener {
		void onClickOK();
	}
	
}
