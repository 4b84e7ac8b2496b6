/*
 * Shows a full-screen help dialog whose body is fixed HTML rendered in a WebView, followed by an
 * OK button. The HTML, in Thai, says the search accepts province, district and subdistrict names,
 * and latitude/longitude in three forms: degrees with decimal minutes, decimal degrees, and
 * degrees-minutes-seconds, with one example of each. The OK button dismisses the dialog and then
 * calls onClickOK; cancel is overridden empty, so that button is the only way out.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import garrerix.nbtc.Dtv.R;

public class DialogHelp extends Dialog{
	int localeIndex;
	String lang = "TH";

	public DialogHelp(Context context,final ActListener mlistener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mlistener=mlistener;
         
        setContentView(R.layout.custom_dialog);
        Window window = getWindow(); 
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.gravity =  Gravity.CENTER;
        wmlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND; 
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wmlp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
        
        webMessage = (WebView) findViewById(R.id.web_message);
        btnMessage = (Button) findViewById(R.id.btn_close);
        // Unlike CustomDialog, the label is taken from a string resource rather than from the
        // caller.
        btnMessage.setText(R.string.ok);
		WebSettings webSettings = webMessage.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The help text is built inline as one string, so changing it means editing this literal;
		// keep the tags balanced, since the WebView renders whatever markup is given.
		String data="" +
				"<html>" +
				"<head></head>" +
				"<body>" +
					"<ul>" +
					"<li>สามารถค้นหาชื่อจังหวัด อำเภอ ตำบล โดยการระบุชื่อ เช่นกรุงเทพ</br></li>" +
					"<li>สามารถค้นหา latitude longitude ได้</br>" +
					"<ol>" +
					"<li>ค่าพิกัดแบบดีกรี (Degrees Latitude/Longitude)</br>" +
					"เช่น Latitude : 13 20.943292, Longitude : 101 0.030327 \t</li>" +
					"<li>ค่าพิกัดแบบจุด (Decimal Latitude/Longitude) </br>" +
					"เช่น Latitude: 13.107902, Longitude :101.908858</li>" +
					"<li>ค่าพิกัดแบบองศา/ลิปดา/พิลิปดา (Degrees Minutes Seconds) </br>" +
					"เช่น Latitude: 12°52'29.559\"N , Longitude101°29'6.392\"E </li>" +
					"</ol>" +
					"</li>" +
				"</ul>" +
			"</body>" +
			"</html>";
		// Declaring utf-8 lets the Thai text decode correctly; with a null base URL, relative
		// links have nothing to resolve against.
		webMessage.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        
        
        btnMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				DialogHelp.this.mlistener.onClickOK();
			}
		});
        show();
	}

	WebView webMessage;
	Button btnMessage; 
	/**
	 * Empty, so back presses and outside touches do not close the help.
	 */
	@Override
	public void cancel() { 
	}
	public ActListener mlistener;
	public interface ActListener {
		void onClickOK();
	}
	
}
