/*
 * Reuses the plan detail pager for TV channel pictures and only swaps the header text after the
 * parent builds its view.
 */
package garrerix.nbtc.Dtv.TV;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.plan.PlansDetailFragment;
import garrerix.nbtc.Dtv.plan.PlansObject;

import java.util.ArrayList;

/**
 * The TV channel pictures in the plan pager, opening at activeIndex.
 */
@SuppressLint("ValidFragment")
public class TVDetailFragment extends PlansDetailFragment {

    public TVDetailFragment(Context context, ArrayList<TVObject> objects, int activeIndex) {
        // The list is copied into an ArrayList<PlansObject>, as the generic type requires, so
        // later changes to objects are not seen here.
        super(context, new ArrayList<PlansObject>(objects), activeIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent must run first, because it inflates the view holding txv_header.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.txv_header)).setText("ช่องรายการทีวีดิจิตอล");
        return view;
    }
}
