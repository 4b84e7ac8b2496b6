/*
 * Collects one signal measurement for a fixed latitude/longitude, lets the user attach photos,
 * shows a review list and posts the record as a new feature to an ArcGIS feature layer.
 * onCreateView wires the views. Every text edit and spinner selection re-runs checkNextEnable,
 * which decides whether Send is enabled. Send builds the review list in confirmData; its OK calls
 * sendData, which adds one Graphic and then uploads the photos under the new feature's object id.
 * The holder views, uriList (the resized photos) and mCurrentPhotoPath (set by createImageFile,
 * read in onActivityResult) are shared by these steps.
 */
package garrerix.nbtc.Dtv.about;

import Midetec.UnitAdapter.WebMercator;
import Midetec.UnitConverter.CoordinateConverter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.core.geometry.Point;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.FeatureEditResult;
import com.esri.core.map.Graphic;

import garrerix.nbtc.Dtv.CustomDialog.ConfirmInputData;
import garrerix.nbtc.Dtv.CustomDialog.CustomDialog;
import garrerix.nbtc.Dtv.MapActivity;
import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.Service.ServiceUrl;
import garrerix.nbtc.Dtv.Util.Util;
import garrerix.nbtc.Dtv.feedback.ChoiceObject;
import garrerix.nbtc.Dtv.feedback.ChoiceSpinnerAdapter;
import garrerix.nbtc.Dtv.fragment.BaseFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class InputDataFragment extends BaseFragment {
    Context mContext;
    InputDataViewHolder holder;
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the camera result and
     * the two picker results apart by them, so the three values must stay distinct.
     */
    int SELECT_PICTURE = 101,
            SELECT_PICTURE_KITKAT = 102,
            TAKE_PHOTO = 100;
    private Uri imageUri;
    /**
     * Resized photo copies in the order they were added; the grid adapter shows this same list,
     * and it is passed to UploadImage after a successful add.
     */
    public ArrayList<ImagePrevSize> uriList;
    ImageListAdapter adapter;
    /**
     * Shows both coordinates with five decimals in the header line; confirmData reuses that text
     * as the Current Location value.
     */
    String latlonFormat = "ละติจูด %.5f ลองติจูด %.5f";
    /**
     * Used by getLDPC to build BER text from a float mantissa and an int exponent.
     */
    public static String format = "%.2f-E%d";
    double mLat, mLon;
    /**
     * Holds a "file:" prefixed path between createImageFile and the TAKE_PHOTO branch of
     * onActivityResult, which strips the prefix and then clears it.
     */
    private String mCurrentPhotoPath;
    /**
     * Codes shared by the spinner lists, the listeners that show or hide optional rows, and
     * sendData, which stores them as RECEPTION_ID and SIGNALSTATE_ID.
     */
    int FIXED = 1, PORTABLE_INDOOR = 2, SIGNAL_NORMAL = 1, SIGNAL_DEFECTIVE = 2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied against a
        // container.
        View view = inflater.inflate(R.layout.fragment_input_data, null);
        holder = new InputDataViewHolder(view);
        // A new list is made each time the view is built, so photos picked before the view is
        // rebuilt are not kept.
        uriList = new ArrayList<>();
        adapter = new ImageListAdapter(mContext, uriList, new ImageListAdapter.EventListener() {
            @Override
            public void onClickDelete(int position) {
                DeleteSelected(position);
            }
        });
        holder.gridImage.setAdapter(adapter);
        holder.llyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackFragment();
            }
        });
        holder.txvHeader.setText(R.string.import_data);
        // mLat and mLon come from the constructor, so the header shows the location the fragment
        // was opened for.
        holder.txvLatLon.setText(String.format(latlonFormat, mLat, mLon));


        // Each watched field re-runs checkNextEnable after every change, which keeps the Send
        // button in step with what is typed.
        holder.edt_heightOfReceivingPoint.addTextChangedListener(normalTextWatcher);
        holder.edt_c_m.addTextChangedListener(normalTextWatcher);
        holder.edt_fieldStrength.addTextChangedListener(normalTextWatcher);
        holder.edt_ldpc.addTextChangedListener(normalTextWatcher);
        holder.edt_link_margin.addTextChangedListener(normalTextWatcher);
        holder.edt_mer.addTextChangedListener(normalTextWatcher);
        holder.edt_receiverInputVoltage.addTextChangedListener(normalTextWatcher);
        holder.edt_more_detail.addTextChangedListener(normalTextWatcher);
        holder.edt_env.addTextChangedListener(normalTextWatcher);
        holder.edt_signal_detail.addTextChangedListener(normalTextWatcher);
        holder.edt_building_desc.addTextChangedListener(normalTextWatcher);
        holder.edt_building_nm.addTextChangedListener(normalTextWatcher);

        holder.edt_afterLDPC_back.addTextChangedListener(normalTextWatcher);
        holder.edt_afterLDPC_front.addTextChangedListener(normalTextWatcher);
        holder.edt_beforeLDPC_back.addTextChangedListener(normalTextWatcher);
        holder.edt_beforeLDPC_front.addTextChangedListener(normalTextWatcher);

        // These listeners also call checkNextEnable, and two of them show or hide the building and
        // signal-detail rows.
        holder.spn_frequencyChannel.setOnItemSelectedListener(spnSelect);
        holder.spn_reception_mode.setOnItemSelectedListener(receptionListener);
        holder.spn_wave.setOnItemSelectedListener(signalListener);

        ArrayList<ChoiceObject> listChannel = new ArrayList<>();
        // Builds 35 channel choices, codes 26 to 60, each named by its own number.
        for (int i = 26; i <= 60; i++) {
            listChannel.add(new ChoiceObject(i, i + ""));
        }
        ChoiceSpinnerAdapter frequencyAdapter = new ChoiceSpinnerAdapter(mContext, listChannel);

        //Reception data
        ArrayList<ChoiceObject> listReception = new ArrayList<>();
        listReception.add(new ChoiceObject(FIXED, "Fixed"));
        listReception.add(new ChoiceObject(PORTABLE_INDOOR, "Portable Indoor"));
        ChoiceSpinnerAdapter receptionSpinnerAdapter = new ChoiceSpinnerAdapter(mContext, listReception);

        //signal mode
        ArrayList<ChoiceObject> listSignalMode = new ArrayList<>();
        listSignalMode.add(new ChoiceObject(SIGNAL_NORMAL, "ปกติ"));
        listSignalMode.add(new ChoiceObject(SIGNAL_DEFECTIVE, "ไม่ปกติ"));
        ChoiceSpinnerAdapter signalSpinnerAdapter = new ChoiceSpinnerAdapter(mContext, listSignalMode);


        holder.spn_frequencyChannel.setAdapter(frequencyAdapter);
        holder.spn_reception_mode.setAdapter(receptionSpinnerAdapter);
        holder.spn_wave.setAdapter(signalSpinnerAdapter);
        // Runs once after the adapters are set, so Send starts in the correct enabled state before
        // any edit.
        checkNextEnable();

        holder.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // confirmData only opens the review dialog; sending waits for its OK.
                // onBackByHardWare runs right after the dialog opens, bringing back the main menu
                // and hiding the keyboard.
                confirmData();
                onBackByHardWare();
            }
        });
        holder.imvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TakePhoto();
            }
        });
        holder.imvSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectPicture();
            }
        });
        return view;
    }

    /**
     * Reads the same views that sendData later reads, but only to build display rows for
     * ConfirmInputData; nothing is sent from here.
     */
    private void confirmData() {
        ChoiceObject reception = (ChoiceObject) holder.spn_reception_mode.getSelectedItem();
        ChoiceObject channel = (ChoiceObject) holder.spn_frequencyChannel.getSelectedItem();
        ChoiceObject signalMode = (ChoiceObject) holder.spn_wave.getSelectedItem();
        ArrayList<InputData> datas = new ArrayList<>();
        datas.add(new InputData("Current Location", holder.txvLatLon.getText().toString()));
        // Code 0 is the placeholder choice and is shown as an empty value.
        datas.add(new InputData("Reception Mode", reception.CODE != 0 ? reception.NAME : ""));
        datas.add(new InputData("Height of receiving point (m.)", getFloat(holder.edt_heightOfReceivingPoint)));
        // For channel 30 this gives "30 (" followed by the current center-frequency text and ")",
        // which spnSelect keeps up to date.
        datas.add(new InputData("Frequency Channel", channel.CODE != 0 ? channel.NAME + " (" + holder.txvCenterFreq.getText().toString() + ")"
                : ""));
        // The three-argument InputData shows the value with two decimals, so 12.5 is listed as
        // 12.50.
        datas.add(new InputData("Receiver Input Voltage (dBµV)", getFloat(holder.edt_receiverInputVoltage), 2));
        datas.add(new InputData("Field Strength  (dBµV/m)", getFloat(holder.edt_fieldStrength), 2));
        datas.add(new InputData("C/N (dB)", getFloat(holder.edt_c_m), 2));
        datas.add(new InputData("MER (dB)", getFloat(holder.edt_mer), 2));
        datas.add(new InputData("Link Margin (dB)", getFloat(holder.edt_link_margin), 2));
        datas.add(new InputData("BER before LDPC", getLDPC(holder.edt_beforeLDPC_front, holder.edt_beforeLDPC_back)));
        datas.add(new InputData("BER after LDPC", getLDPC(holder.edt_afterLDPC_front, holder.edt_afterLDPC_back)));
        datas.add(new InputData("LDPC Iteration", getFloat(holder.edt_ldpc)));
        datas.add(new InputData("รับสัญญาณภาพและเสียง ", signalMode.CODE != 0 ? signalMode.NAME : ""));
        datas.add(new InputData("ระบุอาการ (กรณีไม่ปกติ)", holder.edt_signal_detail.getText().toString()));
        datas.add(new InputData("ชื่ออาคาร (กรณีวัดสัญญาณแบบ Portable Indoor)", holder.edt_building_nm.getText().toString()));
        datas.add(new InputData("ลักษณะอาคารบ้านเรือนและตำแหน่งวัดสัญญาณในอาคารบ้านเรือน (กรณีวัดสัญญาณแบบ Portable Indoor)", holder.edt_building_desc.getText().toString()));
        datas.add(new InputData("ข้อมูลสภาพแวดล้อมบริเวณจุดวัดสัญญาณ (อาทิ ที่โล่ง เมือง ตึกสูง ชุมชน ใกล้แหล่งน้ำ ใกล้ป่า)", holder.edt_env.getText().toString()));
        // Only the count of attached photos is listed, not the photos themselves.
        datas.add(new InputData("ภาพถ่าย (รูป)", "" + uriList.size()));
        datas.add(new InputData("ข้อมูลเพิ่มเติมหรือความเห็นอื่นๆ", holder.edt_more_detail.getText().toString()));

        // sendData runs only from the dialog's OK; no other path in this class calls it.
        new ConfirmInputData(mContext, datas, new ConfirmInputData.ActListener() {
            @Override
            public void onClickOK() {
                sendData();
            }
        });

    }

    /**
     * Shows the shared progress bar, builds the attribute map, adds one feature and, on success,
     * uploads photos; the progress bar is hidden again only from the dialog callbacks below.
     */
    protected void sendData() {
        MapViewHolder.progressBar.setVisibility(View.VISIBLE);
        Map<String, Object> attributes = new HashMap<>();
        ChoiceObject reception = (ChoiceObject) holder.spn_reception_mode.getSelectedItem();
        ChoiceObject channel = (ChoiceObject) holder.spn_frequencyChannel.getSelectedItem();
        ChoiceObject signalMode = (ChoiceObject) holder.spn_wave.getSelectedItem();
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;
        // The year is stored as the calendar year plus 543, with the month converted from
        // Calendar's 0-based value.
        int year = c.get(Calendar.YEAR) + 543;
        // Months 10 to 12 give month / 10 == 1 and are written as is, while months 1 to 9 get a
        // leading zero; day 5 of month 3 gives "5/03/" and then the year. The day is never padded.
        String pattern = month / 10 == 1 ? "%d/%d/%d" : "%d/0%d/%d";
        // The ID is always stored, even for code 0, while the description is added only for a real
        // choice.
        attributes.put("RECEPTION_ID", reception.CODE);
        if (reception.CODE != 0) {
            attributes.put("RECEPTION_DESC", reception.NAME);
        }
        attributes.put("HEIGHT", getFloat(holder.edt_heightOfReceivingPoint));
        attributes.put("FREQUENCY", channel.CODE);
        attributes.put("INPUT_VOLTAGE", getFloat(holder.edt_receiverInputVoltage));
        attributes.put("STRENGTH", getFloat(holder.edt_fieldStrength));
        attributes.put("CN", getFloat(holder.edt_c_m));
        attributes.put("MER", getFloat(holder.edt_mer));
        attributes.put("LINK_MARGIN", getFloat(holder.edt_link_margin));
        attributes.put("BER_BEFORE", getLDPC(holder.edt_beforeLDPC_front, holder.edt_beforeLDPC_back));
        attributes.put("BER_AFTER", getLDPC(holder.edt_afterLDPC_front, holder.edt_afterLDPC_back));
        attributes.put("LDPC", getFloat(holder.edt_ldpc));
        attributes.put("SIGNALSTATE_ID", signalMode.CODE);
        // Unlike RECEPTION_DESC, this key is always present and carries null for code 0.
        attributes.put("SIGNALSTATE_DESC",
                signalMode.CODE == 0 ? null : signalMode.NAME);
        // The detail and building fields are sent only when their rows apply, which matches the
        // rows that checkNextEnable requires.
        if (signalMode.CODE == SIGNAL_DEFECTIVE) {
            attributes.put("SIGNAL_DETAIL", holder.edt_signal_detail.getText().toString());
        }
        if (reception.CODE == PORTABLE_INDOOR) {
            attributes.put("BUILDING_NM", holder.edt_building_nm.getText().toString());
            attributes.put("BUILDING_DESC", holder.edt_building_desc.getText().toString());
        }
        attributes.put("PHYSICAL_DESC", holder.edt_env.getText().toString());
        attributes.put("OTHER_DESC", holder.edt_more_detail.getText().toString());
        attributes.put("X_LAT", mLat);
        attributes.put("Y_LONG", mLon);
        attributes.put("CREATE_DATE", String.format(pattern, day, month, year));
        attributes.put("CREATE_BY", User.getInstance().username);

        // The feature geometry is in Web Mercator X/Y, while X_LAT and Y_LONG keep the raw
        // latitude and longitude as attributes.
        WebMercator geo = CoordinateConverter.LLT2WebMercator(mLat, mLon);
        Graphic graphic = new Graphic(new Point(geo.X, geo.Y), null, attributes);
        // A fresh layer is made for each send, using the credentials held by MapActivity, so
        // getActivity() must be a MapActivity.
        final ArcGISFeatureLayer featureLayer = new ArcGISFeatureLayer(ServiceUrl.import_dataUrl, ArcGISFeatureLayer.MODE.ONDEMAND, ((MapActivity) getActivity()).getUserCredentials());


        // Only adds are passed; the null updates and deletes leave just the one new graphic.
        featureLayer.applyEdits(new Graphic[]{graphic}, null, null, new CallbackListener<FeatureEditResult[][]>() {
            @Override
            public void onError(Throwable throwable) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hiding the progress bar and leaving the fragment wait for the dialog's
                        // OK, so the bar stays visible while the dialog is up.
                        new CustomDialog(mContext, "การส่งข้อมูลล้มเหลว", "ปิด",
                                new CustomDialog.ActListener() {
                                    @Override
                                    public void onClickOK() {
                                        MapViewHolder.progressBar.setVisibility(View.INVISIBLE);
                                        onBackFragment();
                                    }
                                });
                    }
                });

            }

            @Override
            public void onCallback(final FeatureEditResult[][] featureEditResults) {
                // applyEdits answers with one result array per edit kind, and the adds come first.
                // Only one add is passed here, so [0][0] is the new feature; its object id,
                // narrowed from long to int, ties the uploaded photos to it.
                // A refused add ends as a failed send, and no photo goes to its id.
                if (!featureEditResults[0][0].isSuccess()) {
                    onError(featureEditResults[0][0].getError());
                    return;
                }
                int id = (int) featureEditResults[0][0].getObjectId();
                // With photos, success is reported only after UploadImage finishes; without them,
                // the same dialog follows a BlankAysn task.
                if (uriList.size() > 0) {
                    new UploadImage(new UploadImage.UploadImageListener() {
                        @Override
                        public void onFinish() {
                            new CustomDialog(mContext, "การส่งข้อมูลสำเร็จ", "ปิด",
                                    new CustomDialog.ActListener() {
                                        @Override
                                        public void onClickOK() {
                                            // The DCIM/NBTC folder is where createImageFile writes
                                            // camera shots, so a successful send removes them.
                                            File path = Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_DCIM);
                                            Util.deleteDirectory(new File(path + "/NBTC"));
                                            MapViewHolder.progressBar.setVisibility(View.INVISIBLE);
                                            onBackFragment();
                                        }
                                    });

                        }
                    }, mContext, uriList, id);
                } else {
                    // Here the progress bar is hidden before the dialog appears, whereas the photo
                    // branch hides it only on OK.
                    BlankAysn task = new BlankAysn(new BlankAysn.BlankListener() {
                        @Override
                        public void onComplete() {
                            MapViewHolder.progressBar.setVisibility(View.INVISIBLE);
                            new CustomDialog(mContext, "การส่งข้อมูลสำเร็จ", "ปิด",
                                    new CustomDialog.ActListener() {
                                        @Override
                                        public void onClickOK() {
                                            onBackFragment();
                                            File path = Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_DCIM);
                                            Util.deleteDirectory(new File(path + "/NBTC"));
                                        }
                                    });
                        }
                    });
                    task.execute();
                }
            }
        });

    }


    /**
     * Re-checks Send first, then updates the center-frequency text for the chosen channel from
     * Util.getCenterFreq.
     */
    public AdapterView.OnItemSelectedListener spnSelect = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            checkNextEnable();
            ChoiceSpinnerAdapter adapter = (ChoiceSpinnerAdapter) adapterView.getAdapter();
            ChoiceObject item = adapter.getItem(i);
            // Code 0 clears the center frequency text.
            if (item.CODE != 0) {
                // The string resource supplies the format and getCenterFreq the number, so the
                // unit and wording live in resources.
                String fmt = mContext.getString(R.string.center_frequency_format);
                holder.txvCenterFreq.setText(String.format(fmt, Util.getCenterFreq(item.CODE)));
            } else {
                holder.txvCenterFreq.setText("");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    public AdapterView.OnItemSelectedListener receptionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            ChoiceSpinnerAdapter adapter = (ChoiceSpinnerAdapter) adapterView.getAdapter();
            ChoiceObject item = adapter.getItem(i);
            // The building row appears only for PORTABLE_INDOOR; checkNextEnable then requires
            // both building fields.
            if (item.CODE == PORTABLE_INDOOR) {
                holder.lly_building.setVisibility(View.VISIBLE);
            } else {
                // Clearing fires the text watcher while the row is still visible, so that check
                // may see empty required fields; the row is hidden next, and the checkNextEnable
                // call below decides the final state.
                holder.edt_building_nm.setText("");
                holder.edt_building_desc.setText("");
                holder.lly_building.setVisibility(View.GONE);
            }
            // Runs after the visibility change, so hidden rows are no longer counted as required.
            checkNextEnable();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    /**
     * Mirrors receptionListener for the signal-detail row, which is shown only for
     * SIGNAL_DEFECTIVE.
     */
    public AdapterView.OnItemSelectedListener signalListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            ChoiceSpinnerAdapter adapter = (ChoiceSpinnerAdapter) adapterView.getAdapter();
            ChoiceObject item = adapter.getItem(i);
            if (item.CODE == SIGNAL_DEFECTIVE) {
                holder.lly_signal_detail.setVisibility(View.VISIBLE);
            } else {
                holder.edt_signal_detail.setText("");
                holder.lly_signal_detail.setVisibility(View.GONE);
            }
            checkNextEnable();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * One review row: a label and its display text, fixed when the object is built, so later
     * changes to floatValue do not alter it.
     */
    public class InputData {
        String key;
        float floatValue;
        String stringValue = null;

        public InputData(String key, float value) {
            this.key = key;
            this.floatValue = value;
            // stringValue is still null here, so getValue returns String.valueOf(floatValue); 1.5
            // becomes "1.5" and 0 becomes "0.0".
            stringValue = getValue();
        }

        public InputData(String key, float value, int digit) {
            this.key = key;
            this.floatValue = value;
            // getValue(digit) formats with "%.2f", so 3.14159 is stored as "3.14".
            stringValue = getValue(digit);
        }

        public InputData(String key, String value) {
            this.key = key;
            this.stringValue = value;
        }

        public String getValue() {
            if (stringValue == null)
                return String.valueOf(floatValue);
            else
                return stringValue;
        }

        /**
         * Returns the stored text if there is one; otherwise it formats floatValue with two
         * decimals.
         */
        public String getValue(int digit) {
            if (stringValue == null)
                return String.format("%.2f", floatValue);
            else
                return stringValue;
        }
    }

    /**
     * An empty field reads as 0, so empty and 0 cannot be told apart. So does text that does not
     * parse, such as "." or "-".
     */
    public float getFloat(EditText edt_txt) {
        String str = edt_txt.getText().toString();
        float f = 0;
        try {
            // Float.parseFloat also takes forms such as "1e3", which reads as 1000.
            f = str.length() == 0 ? 0 : Float.parseFloat(str);
        } catch (NumberFormatException e) {
        }
        return f;
    }

    /**
     * This gives mantissa and exponent as text. For example 1.5 and 4 give "1.50-E4", and two
     * empty fields give "0.00-E0". The number follows the default locale; a mantissa that does not
     * parse reads as 0, as getFloat reads it.
     */
    public String getLDPC(EditText num, EditText iteration) {
        float f = getFloat(num);

        String str1 = iteration.getText().toString();
        // The exponent is parsed as a whole number; an empty field counts as 0.
        int d = str1.length() == 0 ? 0 : Integer.parseInt(str1);

        return String.format(format, f, d);
    }

    @Override
    public void onBackByHardWare() {
        // Restores the main menu hidden while this fragment is shown and hides the soft keyboard.
        MapViewHolder.llyMainMenu.setVisibility(View.VISIBLE);
        Util.hideKeyboard(mContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == TAKE_PHOTO) {
                    // The camera writes into the file given as EXTRA_OUTPUT, so the intent data is
                    // not read; Uri.getPath turns "file:/x/y.png" into "/x/y.png".
                    String filepath = Uri.parse(mCurrentPhotoPath).getPath();
                    mCurrentPhotoPath = null;
                    addImage(filepath);
                } else if (requestCode == SELECT_PICTURE) {
                    Uri selectedImageUri = data.getData();
                    // Both picker results arrive as a content Uri, so both load a Bitmap through
                    // the ContentResolver and go through the same addImage path.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                    addImage(bitmap);
                } else if (requestCode == SELECT_PICTURE_KITKAT) {
                    Uri selectedImageUri = data.getData();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                    addImage(bitmap);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only afterTextChanged does work, and it does so once per edit, after the text is final.
     */
    public TextWatcher normalTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            checkNextEnable();
        }
    };

    /**
     * Any character counts as a value, so "." enables Send even though getFloat reads it as 0.
     */
    public boolean haveValue(EditText edt_txt) {
        String str = edt_txt.getText().toString();
        return str.length() > 0;
    }

    /**
     * A spinner has a value only when its selected ChoiceObject has a non-zero CODE.
     */
    public boolean haveValue(Spinner spn) {
        return ((ChoiceObject) spn.getSelectedItem()).CODE != 0;
    }

    private File createImageFile() throws IOException {
        String timeStamp = "" + Calendar.getInstance().getTimeInMillis();

        // Camera shots go to a public DCIM/NBTC folder, which the success dialogs in sendData
        // delete.
        File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM), "NBTC");
        storageDir.mkdirs();
        // createTempFile adds its own generated part after the millisecond prefix, so two shots in
        // the same millisecond still get different names.
        File image = File.createTempFile(
                timeStamp,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );

        // Stored with a "file:" scheme so that onActivityResult can parse it as a Uri.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    public void TakePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // If the file cannot be created, no camera is started and nothing else happens.
            try {
                photoFile = createImageFile();

            } catch (IOException ex) {
                // Error occurred while creating the File
                return;
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // getUriForFile works only when this authority matches a FileProvider declared for
                // the app; the content Uri lets the camera app write the file.
                imageUri = FileProvider.getUriForFile(getContext(),
                        "garrerix.nbtc.dtv" + ".provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(takePictureIntent, TAKE_PHOTO);
            }
        }
    }

    public void SelectPicture() {
        // Before KitKat a chooser over ACTION_GET_CONTENT is used; from KitKat on, ACTION_PICK
        // over external images. Each uses its own request code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent,
                    "Select Picture"), SELECT_PICTURE);
        } else {
            Intent intent = new
                    Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            startActivityForResult(intent,
                    SELECT_PICTURE_KITKAT);
        }
    }

    public void DeleteSelected(int index) {
        // Out-of-range positions leave the list as it is, but the buttons are still re-enabled
        // below five photos.
        if (index < uriList.size()) {
            uriList.remove(index);
            adapter.notifyDataSetChanged();
        }
        // Works with the addImage limit: at five photos the add buttons are off, and removing one
        // brings them back.
        if (uriList.size() < 5) {
            holder.imvSelectPhoto.setEnabled(true);
            holder.imvTakePhoto.setEnabled(true);
        }
    }

    private void addImage(String path) {

        String timeStamp = "" + Calendar.getInstance().getTimeInMillis();
        // A resized copy is made and its name kept; a null name means no copy, so nothing is
        // added, though the grid is still refreshed.
        String name = Util.ResizeFileAndCopy("resize_" + timeStamp, path);
        if (name != null)
            uriList.add(new ImagePrevSize(name));
        adapter.notifyDataSetChanged();
        // The fifth photo disables both add buttons, capping additions made through them at five.
        if (uriList.size() > 4) {
            holder.imvSelectPhoto.setEnabled(false);
            holder.imvTakePhoto.setEnabled(false);
        }
    }

    private void addImage(Bitmap bitmap) {

        String timeStamp = "" + Calendar.getInstance().getTimeInMillis();
        String name = Util.ResizeFileAndCopy("resize_" + timeStamp, bitmap);
        if (name != null)
            uriList.add(new ImagePrevSize(name));
        adapter.notifyDataSetChanged();
        if (uriList.size() > 4) {
            holder.imvSelectPhoto.setEnabled(false);
            holder.imvTakePhoto.setEnabled(false);
        }
    }

    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Reads the first row's DATA column for the given Uri; the cursor is closed before the
        // path is returned.
        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * Takes the context and coordinates directly instead of through arguments. Android's
     * ValidFragment lint check expects a public no-argument constructor, so that check is
     * suppressed here and on the class.
     */
    @SuppressLint("ValidFragment")
    public InputDataFragment(Context mContext, double mLat,
                             double mLon) {
        super();
        this.mContext = mContext;
        this.mLat = mLat;
        this.mLon = mLon;

    }

    /**
     * Send is enabled only when each spinner has a real choice and every field shown has a value;
     * the environment and more-detail notes are optional, and hidden rows are not required.
     */
    public void checkNextEnable() {
        boolean isEnable = haveValue(holder.spn_reception_mode) && haveValue(holder.spn_frequencyChannel)
                && haveValue(holder.spn_wave);
        EditText[] required = {holder.edt_heightOfReceivingPoint, holder.edt_receiverInputVoltage,
                holder.edt_fieldStrength, holder.edt_c_m, holder.edt_mer, holder.edt_link_margin,
                holder.edt_beforeLDPC_front, holder.edt_beforeLDPC_back, holder.edt_afterLDPC_front,
                holder.edt_afterLDPC_back, holder.edt_ldpc};
        for (EditText edt : required)
            isEnable &= haveValue(edt);
        // Visibility is read here, so callers that change a row's visibility must call this
        // afterwards for the change to count.
        if (holder.lly_building.getVisibility() == View.VISIBLE)
            isEnable &= haveValue(holder.edt_building_nm) && haveValue(holder.edt_building_desc);
        if (holder.lly_signal_detail.getVisibility() == View.VISIBLE)
            isEnable &= haveValue(holder.edt_signal_detail);
        holder.btnSend.setEnabled(isEnable);
    }
}
