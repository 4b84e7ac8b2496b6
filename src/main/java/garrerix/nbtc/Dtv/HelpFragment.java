/*
 * Shows a help screen with a header set to the help string, a back control that calls
 * onBackFragment, and a gesture image view that loads the help image address from Config. The
 * views are looked up afresh in each onCreateView.
 */
package garrerix.nbtc.Dtv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import garrerix.nbtc.Dtv.fragment.BaseFragment;

import midetec.sirikanya.customview.GustureImageView.GestureImageView;

@SuppressLint("ValidFragment")
public class HelpFragment extends BaseFragment {
    TextView txvHeader;
    LinearLayout llyBack;
    /**
     * Set only by the one-argument constructor; it stays null when the system recreates the
     * fragment.
     */
    Context context;
    GestureImageView imvhelp;

    public HelpFragment(Context context) {
        this.context = context;
    }

    /**
     * The system recreates the fragment through this one, for example when the device turns.
     */
    public HelpFragment() {
    }


    /**
     * Left empty, so a hardware back press does nothing here, unlike the on-screen back control.
     */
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
        // Inflated without a parent, so the root's XML layout parameters are not resolved against
        // the container.
        View v = inflater.inflate(R.layout.fragment_help, null);

        txvHeader = (TextView) v.findViewById(R.id.txv_header);
        llyBack = (LinearLayout) v.findViewById(R.id.lly_back);

        imvhelp = (GestureImageView) v.findViewById(R.id.imvHelp);

        txvHeader.setText(R.string.help);
        // Config.webImageHelp is null unless Config.setConfig has already succeeded.
        imvhelp.setImageUrl(Config.webImageHelp);

        llyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackFragment();
            }
        });


        return v;
    }
}
