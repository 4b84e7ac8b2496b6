/*
 * Detail screen for one added layer, keyed by its URL. It shows the layer's name, lists its
 * sublayers with visibility checkboxes, and lets the user change opacity or delete the layer. For
 * the same URL it reads two sources: the MapLayer record in MapViewHolder.mapLayers for the name,
 * and the live ArcGIS layer on the map view for sublayers and opacity. Opacity and visibility
 * changes go straight to the live layer.
 */
package garrerix.nbtc.Dtv.addLayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;

import garrerix.nbtc.Dtv.MapLayer;
import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.fragment.BaseFragment;

@SuppressLint("ValidFragment")
public class SettingMapLayerFragment extends BaseFragment {
    Context context;
    String urlkey;


    /**
     * The URL must be present both in mapLayers and on the map view, since both lookups in
     * onCreateView are dereferenced.
     */
    public SettingMapLayerFragment(Context context, String urlkey) {
        this.context = context;
        this.urlkey = urlkey;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maplayersetting, null);
        ViewHolder holder = new ViewHolder(view);
        holder.txvHeader.setText("รายละเอียด");
        final MapViewHolder mapViewHolder = MapViewHolder.getInstance();
        final MapLayer maplayer = MapViewHolder.mapLayers.get(urlkey);
        // The cast expects a dynamic map-service layer, which is the type the add screen puts on
        // the map.
        final ArcGISDynamicMapServiceLayer layer = (ArcGISDynamicMapServiceLayer) MapViewHolder.mMapView.getLayerByURL(urlkey);
        final SubLayerAdapter adapter = new SubLayerAdapter(context, layer.getAllLayers());
        holder.livSubLayer.setAdapter(adapter);
        holder.txvLayerName.setText(maplayer.name);
        // Opacity runs from 0 to 1 and the seek bar from 0 to 100: 0.75 gives 75, and the cast
        // truncates, so 0.756 also gives 75.
        holder.seekOpacity.setProgress((int) (layer.getOpacity() * 100));
        holder.llyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackFragment();
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layer is removed through the holder, then this screen closes.
                mapViewHolder.removeMapLayer(maplayer);
                onBackFragment();

            }
        });
        // Opacity is applied only when the drag ends, not on each step: progress 40 becomes 0.4.
        holder.seekOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                layer.setOpacity((float) (progress * 0.01));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        return view;
    }

    /**
     * The hardware back button gets no extra handling on this screen.
     */
    @Override
    public void onBackByHardWare() {

    }

    public class ViewHolder {
        ListView livSubLayer;
        SeekBar seekOpacity;
        TextView txvHeader;
        LinearLayout llyBack;
        TextView txvLayerName;
        Button btnDelete;

        public ViewHolder(View view) {
            livSubLayer = view.findViewById(R.id.liv_sublayer);
            seekOpacity = view.findViewById(R.id.seek_opacity);
            txvHeader = view.findViewById(R.id.txv_header);
            llyBack = view.findViewById(R.id.lly_back);
            txvLayerName = view.findViewById(R.id.txv_layer_name);
            btnDelete = view.findViewById(R.id.btn_delete);
        }
    }
}
