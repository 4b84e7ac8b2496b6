/*
 * Looks up and holds every input widget of a data-entry screen so the code using them can reach
 * them as fields. The constructor needs a view inflated from a layout that carries all these ids.
 * Any id missing from that layout leaves its field null, because findViewById returns null in that
 * case. The fields are package-private, so only code in this package reads them.
 */
package garrerix.nbtc.Dtv.about;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import garrerix.nbtc.Dtv.R;

public class InputDataViewHolder {

    /**
     * Spinners for reception mode, frequency channel and wave selection.
     */
    Spinner spn_reception_mode;
    Spinner spn_frequencyChannel;
    Spinner spn_wave;
    /**
     * Free-text entries for the measurements and descriptions, each read as typed text.
     */
    EditText edt_heightOfReceivingPoint;
    EditText edt_receiverInputVoltage;
    EditText edt_fieldStrength;
    EditText edt_c_m;
    EditText edt_mer;
    EditText edt_link_margin;
    EditText edt_ldpc;
    EditText edt_more_detail;
    EditText edt_env;
    /**
     * The LDPC values are each entered as a front part and a back part in two EditTexts, one pair
     * for before and one for after.
     */
    EditText edt_beforeLDPC_front;
    EditText edt_beforeLDPC_back;
    EditText edt_afterLDPC_front;
    EditText edt_afterLDPC_back;
    Button btnSend;
    /**
     * Containers and text fields for the signal-detail and building sections.
     */
    LinearLayout lly_signal_detail;
    LinearLayout lly_building;
    EditText edt_signal_detail;
    EditText edt_building_nm;
    EditText edt_building_desc;



    /**
     * Header views that use the same lly_back and txv_header ids as the other screens here, plus
     * text views for the position and the centre frequency.
     */
    LinearLayout llyBack;
    TextView txvHeader;
    TextView txvLatLon;
    TextView txvCenterFreq;

    /**
     * The grid of chosen images and the two icons for picking from the gallery or taking a photo.
     */
    GridView gridImage;
    ImageView imvSelectPhoto;
    ImageView imvTakePhoto;

    public InputDataViewHolder(View view)
    {
        spn_reception_mode = (Spinner)view.findViewById(R.id.spn_reception_mode);
        spn_frequencyChannel = (Spinner)view.findViewById(R.id.spn_frequencyChannel);
        spn_wave = (Spinner)view.findViewById(R.id.spn_wave);

        edt_heightOfReceivingPoint = (EditText)view.findViewById(R.id.edt_heightOfReceivingPoint);
        edt_receiverInputVoltage = (EditText)view.findViewById(R.id.edt_receiverInputVoltage);
        edt_fieldStrength = (EditText)view.findViewById(R.id.edt_fieldStrength);
        edt_c_m = (EditText)view.findViewById(R.id.edt_c_m);
        edt_mer = (EditText)view.findViewById(R.id.edt_mer);
        edt_link_margin = (EditText)view.findViewById(R.id.edt_link_margin);
        edt_ldpc =(EditText)view.findViewById(R.id.edt_ldpc);
        edt_more_detail= (EditText)view.findViewById(R.id.edt_more_detail);
        edt_env = (EditText)view.findViewById(R.id.edt_env);

        edt_beforeLDPC_front = (EditText)view.findViewById(R.id.edt_before_ldpc_front);
        edt_beforeLDPC_back = (EditText)view.findViewById(R.id.edt_before_ldpc_back);
        edt_afterLDPC_front = (EditText)view.findViewById(R.id.edt_after_ldpc_front);
        edt_afterLDPC_back = (EditText)view.findViewById(R.id.edt_after_ldpc_back);
        btnSend = (Button)view.findViewById(R.id.btn_send);

        lly_signal_detail = (LinearLayout)view.findViewById(R.id.lly_signal_detail);
        lly_building = (LinearLayout)view.findViewById(R.id.lly_building);
        edt_signal_detail = (EditText)view.findViewById(R.id.edt_signal_detail);
        edt_building_nm = (EditText)view.findViewById(R.id.edt_building_nm);
        edt_building_desc = (EditText)view.findViewById(R.id.edt_building_detail);



        llyBack = (LinearLayout) view.findViewById(R.id.lly_back);
        txvHeader = (TextView) view.findViewById(R.id.txv_header);
        txvLatLon = (TextView)view.findViewById(R.id.txv_latlon);
        txvCenterFreq = (TextView)view.findViewById(R.id.txv_center_freq);

        gridImage = (GridView)view.findViewById(R.id.grid_image);
        imvSelectPhoto = (ImageView)view.findViewById(R.id.imv_select_gallery);
        imvTakePhoto = (ImageView)view.findViewById(R.id.imv_take_photo);
    }
}
