/*
 * Shows usage help in a web view loaded from a configured address, under a header and a back row.
 * Two images each open a configured web address through an ACTION_VIEW intent, in whichever
 * installed app handles it.
 */
package garrerix.nbtc.Dtv.tabMenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garrerix.nbtc.Dtv.Config;
import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.fragment.BaseFragment;

@SuppressLint("ValidFragment")
public class HowToUseFragment extends BaseFragment{
	WebView webHowto;
	TextView txvHeader;
	LinearLayout llyBack;
	ImageView imvTV,imvVDO;
	Context context;
	private static String LINK_FORMAT = "<a href=\"%s\">%s</a>";
	
	/**
	 * context stays null when the no-argument constructor is used instead.
	 */
	public HowToUseFragment(Context con){
		context = con;
	}
	/**
	 * The system recreates the fragment through this one, for example when the device turns.
	 */
	public HowToUseFragment(){
	}
	@Override
	public void onBackByHardWare() {
		
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_howtouse, null);
		txvHeader = (TextView) v.findViewById(R.id.txv_header) ;
		
		imvTV = (ImageView) v.findViewById(R.id.imvTV) ;
		imvVDO = (ImageView) v.findViewById(R.id.imvVDO) ;
		
		webHowto = (WebView)v.findViewById(R.id.web_howto);
		llyBack = (LinearLayout)v.findViewById(R.id.lly_back);
		
		llyBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackFragment();
			}
		});
		// The click listeners below read webTVDigital and webTVDigitalClip at tap time, not when
		// the view is built.
		webHowto.loadUrl(Config.webViewHowTo);
		// The header comes from a string resource, so it follows the device language.
		txvHeader.setText(R.string.howtouse);
		
		imvTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// Each tap builds a new intent. startActivity throws ActivityNotFoundException if
				// no installed app can view the address.
				i.setData(Uri.parse(Config.webTVDigital));
				startActivity(i);
			}
		});
		
		// Works like the TV image, but opens the clip address.
		imvVDO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(Config.webTVDigitalClip));
				startActivity(i);
			}
		});
		
		
		return v;
	}
}
