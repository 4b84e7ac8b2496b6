/*
 * Shows a short card for a station with its name and a read-more link to the detail page. When no
 * antenna is given, it shows a fixed title and a message instead. That message is the default
 * not-found text when resultText is 0, and otherwise the string resource whose id is in
 * resultText. Closing clears every graphic on the shared layer and leaves the fragment.
 */
package garrerix.nbtc.Dtv.antenna;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garrerix.nbtc.Dtv.Config;
import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.fragment.BaseFragment;

@SuppressLint("ValidFragment")
public class ShowAntennaTitleFragment extends BaseFragment {
    public static ShowAntennaTitleFragment instance;
    AntennaObject antennaObject;
    public Context mContext;
    /**
     * Holds a string resource id, with 0 meaning no custom message; only the three-argument
     * constructor sets it.
     */
    public int resultText = 0;

    @Override
    public void onBackByHardWare() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_title_antenna,null);
        ImageView imvClose = (ImageView) mView.findViewById(R.id.imv_close);
        TextView txvStation = (TextView) mView.findViewById(R.id.txv_stn_name);
        TextView txvReadMore = (TextView) mView.findViewById(R.id.txv_readmore);
        RelativeLayout rlyReadMore = (RelativeLayout) mView.findViewById(R.id.content);
        // The read-more listener is attached only when there is an antenna to show details for.
        if(antennaObject!=null) {
            txvStation.setText(antennaObject.station);
            txvReadMore.setText(Html.fromHtml("<u>" + "ดูรายละเอียดเพิ่มเติม" + "</u>"));

            rlyReadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShowDetailAntennaFragment(mContext, antennaObject).show();
                }
            });
        }else{
            if(resultText==0) {
                txvStation.setText(Config.notShowTitleMsg);
                txvReadMore.setText(Config.notFoundStationMsg);
            }else{
                txvStation.setText(Config.notShowTitleMsg);
                // The int overload of setText reads resultText as a resource id, so it must name a
                // real string.
                txvReadMore.setText(resultText);

            }
        }
        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes all graphics on the shared layer, not just this station's pin, before
                // popping the fragment.
                MapViewHolder.graphicsLayer.removeAll();

                onBackFragment();
            }
        });
        return mView;
    }

    @SuppressLint("ValidFragment")
    public ShowAntennaTitleFragment(Context context, AntennaObject antennaObject, int text){
        this.mContext = context;
        this.antennaObject = antennaObject;
        this.resultText = text;
    }

    @SuppressLint("ValidFragment")
    public ShowAntennaTitleFragment(Context context, AntennaObject antennaObject){
        this.mContext = context;
        this.antennaObject = antennaObject;
    }
}
