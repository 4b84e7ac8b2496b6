/*
 * Feeds a list view with search results, one row per SearchResultObject showing its displayName.
 * getView reuses recycled rows through a holder kept in the row's tag, so each row's TextView is
 * looked up only once, when the row is first inflated.
 */
package garrerix.nbtc.Dtv.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import garrerix.nbtc.Dtv.R;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter{
	ArrayList<SearchResultObject> objects;
	LayoutInflater inflater;
	
	/**
	 * The caller's list is kept by reference, so changes to it appear after notifyDataSetChanged.
	 */
	public SearchResultAdapter(Context context,ArrayList<SearchResultObject> lstObjects){
		objects = lstObjects;
		inflater = LayoutInflater.from(context);
	}

	public int getCount(){
		return objects.size();
	}
	public SearchResultObject getItem(int position){
		return objects.get(position);
	}
	/**
	 * The id is simply the row's position, not anything taken from the object.
	 */
	public long getItemId(int position){
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_result, null);
			holder = new ViewHolder();

			
			holder.txvName = (TextView) convertView.findViewById(R.id.txv_display_search);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set as its tag when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txvName.setText(objects.get(position).displayName);
	
			
		return convertView;
	}
	
	public class ViewHolder {
		TextView txvName;
	}

}
