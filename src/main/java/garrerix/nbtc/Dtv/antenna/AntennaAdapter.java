/*
 * Turns one AntennaObject into a fixed list of rows for a ListView. The constructor builds eleven
 * AntennaField rows: five plain station rows, one header, and five MTX rows that each carry a
 * centre value. getItemViewType reports each row's layoutStyle, so a recycled view is only reused
 * for a row with the same layout, and getView fills and stripes the rows. The layouts come from
 * AntennaFileType.layoutID, whose length must stay above the largest layoutStyle.
 */
package garrerix.nbtc.Dtv.antenna;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import garrerix.nbtc.Dtv.Config;
import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.Util.Util;

import java.util.ArrayList;

public class AntennaAdapter extends BaseAdapter {
	 Context mContext;
	 ArrayList<AntennaField> object = new ArrayList<AntennaField>();
	 LayoutInflater inflater;
	 // layoutStyle indexes AntennaFileType.layoutID: 0 single value, 1 value with center frequency, 2 header
	 public class AntennaField{
		 String key;
		 String value;
		 String value2;
		 int layoutStyle;
		 public AntennaField(String key, String value){
			 this.value = value;
			 this.key =key;
			 layoutStyle = 0;
		 }
		 /**
		  * Calls toString on the Double, so a null latitude or longitude throws
		  * NullPointerException while the adapter is being built.
		  */
		 public AntennaField(String key, Double value){
			 this.value = value.toString();
			 this.key =key;
			 layoutStyle = 0;
		 }
		 public AntennaField(String key, String value, String value2){
			 this.value = value;
			 this.value2 = value2;
			 this.key =key;
			 layoutStyle = 2;
		 }
		 public AntennaField(String key, String value, int value2){
			 this.value = value;
			 this.value2 = String.format("%d Mhz", value2);
			 this.key =key;
			 layoutStyle = 1;
		 }
	 }
	 
	 
	@Override
	public int getCount() {
		return object.size();
	}
	public class ViewHolder{
		TextView txvKey;
		TextView txvValue;
		TextView txvValue2;
	}
	/**
	 * Row order here fixes the positions: station rows are 0 to 4, the header is 5, and MTX_1 to
	 * MTX_5 are 6 to 10.
	 */
	public AntennaAdapter(AntennaObject object, Context context) {
		inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.object.add(new AntennaField(Config.attrStation.get("STATION"), object.station));
		this.object.add(new AntennaField(Config.attrStation.get("NAME"), object.name));
		this.object.add(new AntennaField(Config.attrStation.get("LATITUDE"), object.lat));
		this.object.add(new AntennaField(Config.attrStation.get("LONGITUDE"), object.lon));
		this.object.add(new AntennaField(Config.attrStation.get("ADDRESS"), object.address));
		
		// The header row's strings are stored but not displayed, because getView sets no text on
		// style 2 rows.
		this.object.add(new AntennaField("ServiceName", "frequency range", "centerFrequency"));
		this.object.add(new AntennaField(Config.attrStation.get("MTX_1"), object.mtx_1, Util.getCenterFreq(object.mtx_1)));
		this.object.add(new AntennaField(Config.attrStation.get("MTX_2"), object.mtx_2, Util.getCenterFreq(object.mtx_2)));
		this.object.add(new AntennaField(Config.attrStation.get("MTX_3"), object.mtx_3, Util.getCenterFreq(object.mtx_3)));
		this.object.add(new AntennaField(Config.attrStation.get("MTX_4"), object.mtx_4, Util.getCenterFreq(object.mtx_4)));
		this.object.add(new AntennaField(Config.attrStation.get("MTX_5"), object.mtx_5, Util.getCenterFreq(object.mtx_5)));
	}

	@Override
	public int getItemViewType(int position) {
		return object.get(position).layoutStyle;
	}
 
	@Override
	public int getViewTypeCount() {
		return AntennaFileType.layoutID.length;
	}
	
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// The view type is read before inflating because the list only hands back a recycled
		// convertView of the same type, so a reused view already matches the layout inflated here.
		int layoutStyle = getItemViewType(position);
		if (convertView == null) {
			convertView = inflater.inflate(AntennaFileType.layoutID[layoutStyle], null);
			holder = new ViewHolder();
			holder.txvKey = (TextView) convertView.findViewById(R.id.txv_key);
			holder.txvValue = (TextView) convertView.findViewById(R.id.txv_value);
			// txv_center_mux is looked up only in the two-value layouts; in the plain layout
			// txvValue2 stays null, so it may be touched only when layoutStyle is not 0.
			if (layoutStyle !=0)
				holder.txvValue2 = (TextView) convertView.findViewById(R.id.txv_center_mux);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Header rows keep their inflated look, with no stripe, colour or text set. Other rows get
		// list_odd at odd positions and list_even at even ones; for example, MTX_1 at position 6
		// is even.
		if (layoutStyle!=2) {
			if(position%2==1) {
				convertView.setBackgroundResource(R.color.list_odd);
				holder.txvKey.setTextColor(mContext.getResources().getColor(R.color.green_anttena));
				holder.txvValue.setTextColor(mContext.getResources().getColor(R.color.gray_anttena));
			}
			else{
				holder.txvKey.setTextColor(mContext.getResources().getColor(R.color.green_anttena));
				holder.txvValue.setTextColor(mContext.getResources().getColor(R.color.gray_anttena));
				convertView.setBackgroundResource(R.color.list_even);
			}
			
			AntennaField obj = object.get(position);
			holder.txvValue.setText(obj.value);
			holder.txvKey.setText(obj.key);
			if (layoutStyle !=0)
				holder.txvValue2.setText(obj.value2);
		}
		return convertView;
	}
}
