package garrerix.nbtc.Dtv.tabMenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.addLayer.AddLayerFragment;
import garrerix.nbtc.Dtv.search.SearchFragment;

@SuppressLint("ValidFragment")
public class MoreMenuFragment extends MenuBaseFragment{
	Context context;
	public MoreMenuFragment(Context con){
		this.context = con;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_fragment, null);
		MapViewHolder holder = MapViewHolder.getInstance();
		
		// These rows are static fields assigned in SideNavigationView.initView, so that must run
		// before this view is created. These listeners replace the ones set there, and unlike
		// those they do not hide the menu.
		MapViewHolder.llyaddLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddLayerFragment addLayerFrag = new AddLayerFragment(context);
				addLayerFrag.show();
			}
		});
		
		
		MapViewHolder.llySearch.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				
				SearchFragment serachFrag = new SearchFragment(context);
				serachFrag.show();
			}
		});

		
		
		
		return view;
	}

}
