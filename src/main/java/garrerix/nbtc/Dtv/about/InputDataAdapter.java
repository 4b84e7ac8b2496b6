/*
 * Feeds a ListView from a list of InputData entries, showing each entry's key field and getValue()
 * result in a two-text row, and reuses rows through ViewHolder.
 */
package garrerix.nbtc.Dtv.about;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import garrerix.nbtc.Dtv.R;

import java.util.ArrayList;

/**
 * One key and value row per entered field, for the confirmation dialog.
 */
public class InputDataAdapter extends BaseAdapter {
    ArrayList<InputDataFragment.InputData> object;
    LayoutInflater inflater;

    public InputDataAdapter(Context context, ArrayList<InputDataFragment.InputData> object) {
        inflater = LayoutInflater.from(context);
        // The list is kept by reference, so changes to it show only after notifyDataSetChanged.
        this.object = object;
    }

    public class ViewHolder {
        TextView txvKey;
        TextView txvValue;
    }

    @Override
    public int getCount() {
        return object.size();
    }

    @Override
    public InputDataFragment.InputData getItem(int position) {
        return object.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay with its entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is offered for reuse; a reused row already carries its
        // ViewHolder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_antenna_single_text_view, null);
            holder = new ViewHolder();
            holder.txvKey = (TextView) convertView.findViewById(R.id.txv_key);
            holder.txvValue = (TextView) convertView.findViewById(R.id.txv_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InputDataFragment.InputData item = object.get(position);
        holder.txvKey.setText(item.key);
        holder.txvValue.setText(item.getValue());
        return convertView;
    }
}
