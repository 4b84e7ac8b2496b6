/*
 * Shows a panel for a place with no usable antenna result, in one of two modes set by the
 * constructor. With a year and month, it reports that coverage has not yet reached the place and
 * offers no link. Otherwise it shows the not-found text and an underlined link; touching the panel
 * makes the second sublayer of the coverage map layer visible. Closing hides that sublayer and
 * leaves. getUserCredentials decrypts a stored user name and password from the application object
 * into ArcGIS credentials.
 */
package garrerix.nbtc.Dtv.antenna;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISLayerInfo;
import com.esri.core.io.UserCredentials;

import garrerix.nbtc.Dtv.Config;
import garrerix.nbtc.Dtv.GlobalClass;
import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.Util.CryptLib;
import garrerix.nbtc.Dtv.fragment.BaseFragment;

@SuppressLint("ValidFragment")
public class ShowNoAntennaFragment extends BaseFragment {
    /**
     * Set only by the year and month constructor, and it picks the message mode in onCreateView.
     */
    boolean isfound = false;
    int year;
    String month;
    Context context;
    GlobalClass globalClass;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_antenna_not_complete, null);
        ImageView imvClose = (ImageView) mView.findViewById(R.id.imv_close);
        RelativeLayout rlyContain = (RelativeLayout) mView.findViewById(R.id.content);
        TextView txvMessage = (TextView) mView.findViewById(R.id.txv_message);
        TextView txvLink = (TextView) mView.findViewById(R.id.txv_link);
        TextView txvTitle = (TextView) mView.findViewById(R.id.txv_title);

        final String layerUrl = Config.tocLayer;

        // globalClass is set only here, so getUserCredentials needs onCreateView to have run
        // first.
        globalClass = (GlobalClass) getActivity().getApplicationContext();

        // The layer is found by its URL on the shared map view; getAllLayers gives its sublayers
        // in service order.
        final ArcGISDynamicMapServiceLayer dynamicMapServiceLayer = (ArcGISDynamicMapServiceLayer) MapViewHolder.mMapView
                .getLayerByURL(layerUrl);
        final ArcGISLayerInfo[] infos = dynamicMapServiceLayer.getAllLayers();

        txvTitle.setText(Config.notShowTitleMsg);

        if (isfound) {
            // The month and year follow the coverage message with one space between them, so month
            // "X" and year 2025 add "X 2025".
            txvMessage.setText(Config.notCoverageStationMsg + month + " " + year);
            txvLink.setVisibility(View.GONE);
            rlyContain.setClickable(false);
        } else {
            txvMessage.setText(Config.notFoundStationMsg);
            txvLink.setText(Html.fromHtml("<u>" + "แสดงพื้นที่ให้บริการสัญญาณทีวีดิจิตอลภาคพื้นดิน" + "</u>"));

            rlyContain.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // show the coverage sublayer while the panel is touched
                    if (infos != null) {
                        infos[1].setVisible(true);
                    }
                    // Returning false leaves the touch unconsumed, so other handlers still get it.
                    return false;
                }
            });
        }
        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infos != null) {
                    // Hides the same sublayer the touch listener showed, so the map is left as it
                    // was before the panel opened.
                    infos[1].setVisible(false);
                }
                onBackFragment();
            }
        });
        return mView;
    }

    @SuppressLint("ValidFragment")
    public ShowNoAntennaFragment(Context context, int year, String month) {
        this.isfound = true;
        this.year = year;
        this.month = month;
        this.context = context;
    }

    @SuppressLint("ValidFragment")
    public ShowNoAntennaFragment(Context context) {
        this.context = context;
    }

    /**
     * The system recreates the fragment through this one, for example when the device turns.
     */
    public ShowNoAntennaFragment() {
    }

    /**
     * If globalClass is still null or decryption throws, the exception is caught and printed, and
     * the credentials are returned with no account set.
     */
    public UserCredentials getUserCredentials(){
        UserCredentials userCredentials = new UserCredentials();

        try {
            CryptLib _crypt = new CryptLib();

            // The user name and password are both decrypted with the same key and the shared IV
            // from the application object.
            String iv = globalClass.iv;
            Log.i("encrypt", "");

            String key = "YOUR_32_BYTE_ENCRYPTION_KEY_HERE";
            //32 bytes key
            String decryptedUser = _crypt.decrypt(globalClass.user, key, iv); //encrypted string
            Log.i("decrypt", "");
            String decryptedPass = _crypt.decrypt(globalClass.pass, key, iv); //encrypted string
            userCredentials.setUserAccount(decryptedUser, decryptedPass);
        }catch (Exception e){
            e.printStackTrace();
        }

        return userCredentials;
    }

    @Override
    public void onBackByHardWare() {

    }
}
