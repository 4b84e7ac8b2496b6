/*
 * Backs the suggestion ListView with a list of AutoCompleteObject that the caller owns, showing
 * each entry's DISPLAY_VALUE in an item_search_result row. The adapter keeps the caller's list,
 * not a copy. The caller changes that list in place and then calls notifyDataSetChanged to refresh
 * the rows.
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

public class AutoCompleteAdapter extends BaseAdapter {
    ArrayList<AutoCompleteObject> mObject;
    LayoutInflater inflater;

    public class ViewHolder {
        TextView txvName;
    }

    public AutoCompleteAdapter(Context context, ArrayList<AutoCompleteObject> list) {
        inflater = LayoutInflater.from(context);
        mObject = list;
    }

    @Override
    public int getCount() {
        return mObject.size();
    }

    @Override
    public AutoCompleteObject getItem(int position) {
        return mObject.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A row is inflated only when no recycled view is passed in. Recycled rows carry their
     * ViewHolder as the tag, so findViewById runs once per row view rather than on every bind.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_search_result, null);
            holder = new ViewHolder();
            holder.txvName = (TextView) view.findViewById(R.id.txv_display_search);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.txvName.setText(mObject.get(position).DISPLAY_VALUE);
        return view;
    }

}
