/*
 * Shows plan pictures in a swipeable pager with a dot indicator, opening at a chosen position. The
 * list and start index come in through the constructor, and onCreateView builds the pager from
 * them. The back row pops this screen through the shared fragment manager.
 */
package garrerix.nbtc.Dtv.plan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.fragment.BaseFragment;

import midetec.sirikanya.customview.CirclePageIndicator;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class PlansDetailFragment extends BaseFragment {
	TextView txvHeader;
	LinearLayout llyBack;
	ViewPager viewPager;
	CirclePageIndicator indicator;
	Context context;
	ArrayList<PlansObject> objects;
	int index = 0;

	@Override
	public void onStop() {
		// Gives the pager a fresh adapter over the same list before stopping, on the picture shown.
		index = viewPager.getCurrentItem();
		viewPager.setAdapter(new PreviewImageWithURLAdapter(context, objects));
		viewPager.setCurrentItem(index);
		super.onStop();
	}

	public PlansDetailFragment(Context context, ArrayList<PlansObject> objects) {
		this (context, objects, 0);
	}
	
	/**
	 * index is the pager position shown first, and the two-argument form passes 0. The context
	 * must be an Activity, because the adapter casts it to read the screen size.
	 */
	public PlansDetailFragment(Context context, ArrayList<PlansObject> objects, int index) {
		this.context = context;
		this.objects = objects;
		this.index = index;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_totem_plan_detail, null);
		txvHeader = (TextView) view.findViewById(R.id.txv_header);
		llyBack = (LinearLayout) view.findViewById(R.id.lly_back);
		txvHeader.setText(R.string.planing_area);

		viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new PreviewImageWithURLAdapter(context, objects));
        indicator = view.findViewById(R.id.indicator);


        // The indicator is bound only after the pager has its adapter, and the start page is set
        // last.
        indicator.setViewPager(viewPager);
		indicator.setSnap(true);
		viewPager.setCurrentItem(index);

		llyBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The manager removes this fragment and re-shows the one now on top of its stack.
				onBackFragment();
			}
		});
		return view;
	}

	@Override
	public void onBackByHardWare() {
		
	}
}
