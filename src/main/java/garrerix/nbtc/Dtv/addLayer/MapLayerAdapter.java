/*
 * List adapter over MapViewHolder's shared URL index that shows each added layer's name and passes
 * row taps and delete presses to a listener. It keeps a reference to that list rather than a copy,
 * so additions and removals made elsewhere appear after notifyDataSetChanged. Each row's MapLayer
 * is looked up by URL in the shared map when the row is bound.
 */
package garrerix.nbtc.Dtv.addLayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import garrerix.nbtc.Dtv.MapLayer;
import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.R;

import java.util.ArrayList;

public class MapLayerAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<String> maplayer;
    DeleteListener mListener;

    public MapLayerAdapter(Context context, DeleteListener listener) {
        inflater = LayoutInflater.from(context);
        // Row order follows the order of this shared list.
        maplayer = MapViewHolder.mapLayerIndex;
        this.mListener = listener;

    }

    @Override
    public int getCount() {
        return maplayer.size();
    }

    @Override
    public String getItem(int position) {
        return maplayer.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position, so IDs shift when a layer above is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_layer, null);
            holder = new ViewHolder();
            holder.txvName = convertView.findViewById(R.id.txv_layer);
            holder.btnDelete = convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every URL in the index needs an entry in mapLayers, because the result is dereferenced
        // on the next line.
        final MapLayer mapLayer = MapViewHolder.mapLayers.get(maplayer.get(position));
        holder.txvName.setText(mapLayer.name);
        // Listeners are reassigned on every bind, so a recycled row reports the layer it shows now
        // rather than the one it first held.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDelete(mapLayer);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mListener.onClick(mapLayer);
            }
        });





        return convertView;
    }

    public class ViewHolder {
        TextView txvName;
        Button btnDelete;
    }

    /**
     * Both callbacks receive the row's MapLayer: onClick fires for a tap anywhere on the row,
     * onDelete only for the button.
     */
    public interface DeleteListener {
        public void onClick(MapLayer mapLayer);
        public void onDelete(MapLayer mapLayer);
    }
}
