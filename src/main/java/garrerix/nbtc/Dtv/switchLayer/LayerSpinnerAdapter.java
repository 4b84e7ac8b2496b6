/*
 * Adapter for a Spinner of MyBaseMap entries. The closed view and the drop-down rows both go
 * through bind and differ only in the layout they inflate, so both layouts must contain txv_name.
 */
package garrerix.nbtc.Dtv.switchLayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import garrerix.nbtc.Dtv.R;

import java.util.ArrayList;

/**
 * Base-map spinner rows, in the order of the given list, showing each map's name.
 */
public class LayerSpinnerAdapter extends BaseAdapter {
    /**
     * Kept by reference; changes show only after notifyDataSetChanged.
     */
    ArrayList<MyBaseMap> object;
    LayoutInflater inflater;

    public LayerSpinnerAdapter(Context context, ArrayList<MyBaseMap> object) {
        inflater = LayoutInflater.from(context);
        this.object = object;
    }

    class ViewHolder {
        TextView txv;
    }

    @Override
    public int getCount() {
        return object.size();
    }

    @Override
    public MyBaseMap getItem(int position) {
        return object.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not map identifiers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, R.layout.spinner_item_dropdown);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, R.layout.spinner_item);
    }

    /**
     * The layout argument matters only when inflating; a recycled view keeps the layout it was
     * made with and only has its name text reset.
     */
    private View bind(int position, View convertView, int layout) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(layout, null);
            viewHolder = new ViewHolder();
            viewHolder.txv = (TextView) convertView.findViewById(R.id.txv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txv.setText(object.get(position).name);
        return convertView;
    }
}
