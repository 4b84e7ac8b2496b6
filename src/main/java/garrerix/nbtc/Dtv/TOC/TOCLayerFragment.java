/*
 * Builds a settings screen for one map-service layer. It inflates the shared layer-settings
 * layout, hides the controls that do not apply, finds the layer on the shared map view by its URL
 * and fills a list of its sublayers through SubLayerAdapter. The back row is the only way out,
 * because the hardware-back hook is empty.
 */
package garrerix.nbtc.Dtv.TOC;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISLayerInfo;
import com.esri.core.ags.MapServiceInfo;

import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.addLayer.SubLayerAdapter;
import garrerix.nbtc.Dtv.fragment.BaseFragment;

/**
 * The sublayers of the dynamic map layer at layerUrl, with check boxes for their visibility. The
 * layer must already be on the map; before it loads the list is empty.
 */
@SuppressLint("ValidFragment")
public class TOCLayerFragment extends BaseFragment {
    Context context;
    String layerUrl;

    public TOCLayerFragment(Context context, String layerUrl) {
        this.context = context;
        this.layerUrl = layerUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maplayersetting, null);
        TextView txvHeader = view.findViewById(R.id.txv_header);
        TextView txvLayerName = view.findViewById(R.id.txv_layer_name);
        ListView livSubLayer = view.findViewById(R.id.liv_sublayer);
        LinearLayout llyBack = view.findViewById(R.id.lly_back);
        // Opacity (its label and bar) and delete belong to the added-layer settings, not to this screen.
        view.findViewById(R.id.txv_opacity).setVisibility(View.GONE);
        view.findViewById(R.id.seek_opacity).setVisibility(View.GONE);
        view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
        txvHeader.setText("ชั้นข้อมูล");

        // The cast assumes the layer at layerUrl is a dynamic map service layer; any other layer
        // type throws ClassCastException.
        ArcGISDynamicMapServiceLayer layer = (ArcGISDynamicMapServiceLayer) MapViewHolder.mMapView.getLayerByURL(layerUrl);
        ArcGISLayerInfo[] subLayers = layer.getAllLayers();
        // A null sublayer array is replaced by an empty one, so the adapter always gets an array.
        livSubLayer.setAdapter(new SubLayerAdapter(context, subLayers != null ? subLayers : new ArcGISLayerInfo[0]));
        MapServiceInfo info = layer.getMapServiceInfo();
        // Without service info the name view keeps its layout text.
        if (info != null)
            txvLayerName.setText(info.getMapName());

        llyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackFragment();
            }
        });
        return view;
    }

    /**
     * Hardware back does nothing on this screen; leaving goes only through the back row's
     * onBackFragment call.
     */
    @Override
    public void onBackByHardWare() {

    }
}
