/*
 * List adapter over an array of ArcGIS sublayer infos that gives each row the sublayer's name and
 * a checkbox bound to its visibility. A toggle calls setVisible on the ArcGISLayerInfo object in
 * the array itself, so the change reaches the objects the caller passed in and is not kept in any
 * separate state.
 */
package garrerix.nbtc.Dtv.addLayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.esri.android.map.ags.ArcGISLayerInfo;

import garrerix.nbtc.Dtv.R;

public class SubLayerAdapter extends BaseAdapter {
    /**
     * The caller's array is held by reference and must not be null, since getCount reads its
     * length.
     */
    ArcGISLayerInfo[] layer;
    Context context;
    LayoutInflater inflater;

    public SubLayerAdapter(Context context, ArcGISLayerInfo[] layer) {
        inflater = LayoutInflater.from(context);
        this.layer = layer;

    }



    @Override
    public int getCount() {
        // One row per array element; an empty array gives an empty list.
        return layer.length;
    }

    @Override
    public Object getItem(int position) {
        return layer[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sub_layer, null);
            holder = new ViewHolder();
            holder.txvName = convertView.findViewById(R.id.txv_name);
            holder.chkVisible = convertView.findViewById(R.id.chk_visible);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        holder.txvName.setText(layer[position].getName());
        // The listener is replaced on each bind, before the state is set, so that a toggle writes to
        // the layer at this row's position and binding a recycled row writes to none.
        holder.chkVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                layer[position].setVisible(isChecked);
            }
        });
        // The state is read from the layer on each bind, so a recycled row never keeps the
        // checkbox state of the sublayer it showed before.
        holder.chkVisible.setChecked(layer[position].isVisible());

        return convertView;
    }

    /**
     * Caches a row's views; it is stored as the row view's tag and reused when the view is
     * recycled.
     */
    public class ViewHolder {
        TextView txvName;
        CheckBox chkVisible;
    }


}
