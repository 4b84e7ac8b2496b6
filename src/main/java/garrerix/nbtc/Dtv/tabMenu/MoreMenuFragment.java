/*
 * A menu fragment whose view offers two rows. One opens the add-layer screen and the other the
 * search screen, each built with the context passed to the constructor.
 */
package garrerix.nbtc.Dtv.tabMenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.addLayer.AddLayerFragment;
import garrerix.nbtc.Dtv.search.SearchFragment;

@SuppressLint("ValidFragment")
public class MoreMenuFragment extends MenuBaseFragment{
	Context context;
	/**
	 * The context is only handed on to the fragments these rows create.
	 */
	public MoreMenuFragment(Context con){
		this.context = con;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the same menu_fragment layout that SideNavigationView uses.
		View view = inflater.inflate(R.layout.menu_fragment, null);
		
		// The listeners go on this view's own rows; the side menu's rows keep theirs, which hide
		// that menu.
		view.findViewById(R.id.lly_add_layer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new fragment is created on every tap.
				AddLayerFragment addLayerFrag = new AddLayerFragment(context);
				addLayerFrag.show();
			}
		});
		
		
		view.findViewById(R.id.lly_search).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				
				SearchFragment searchFrag = new SearchFragment(context);
				searchFrag.show();
			}
		});

		
		
		
		return view;
	}

}
