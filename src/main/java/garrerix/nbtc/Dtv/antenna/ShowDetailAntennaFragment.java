/*
 * Shows the full details of one antenna as a list built by AntennaAdapter from the antenna and
 * context passed to the constructor. The page has a fixed header, and its back row pops the
 * fragment.
 */
package garrerix.nbtc.Dtv.antenna;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.fragment.BaseFragment;

@SuppressLint("ValidFragment")
public class ShowDetailAntennaFragment extends BaseFragment {
    AntennaObject antennaObject;
    Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_detail_antenna,null);
        ListView livDetail = (ListView) mView.findViewById(R.id.liv_detail);
        TextView txvHeader = (TextView) mView.findViewById(R.id.txv_header);
        LinearLayout llyBack = (LinearLayout) mView.findViewById(R.id.lly_back);
        txvHeader.setText("รายละเอียดสถานี");
        llyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackFragment();
            }
        });
        // The adapter gets the context stored at construction, not the one from getActivity.
        livDetail.setAdapter(new AntennaAdapter(antennaObject, context));
        return mView;
    }

    @SuppressLint("ValidFragment")
    public ShowDetailAntennaFragment(Context context, AntennaObject antennaObject){
        this.context = context;
        this.antennaObject = antennaObject;
    }

    /**
     * Left empty, so the hardware back key does nothing extra here.
     */
    @Override
    public void onBackByHardWare() {

    }
}
