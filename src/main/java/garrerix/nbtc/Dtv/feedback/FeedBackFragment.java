/*
 * Shows a feedback form for one station at a map point, loads three choice lists, and saves the
 * answers as a new feature on a feedback layer. onCreateView binds the views, shows the point as
 * latitude and longitude, and fills the stability, antenna and door spinners from lists cached in
 * SaveResult or else from three chained service calls. Spinner listeners show or hide the height,
 * width, door and error rows, and each selection, like each edit to the height, width or error
 * field, runs onInputData to enable or disable sending. The send button hands the form to
 * sendFeedback, which posts the feature and answers with a dialog.
 */
package garrerix.nbtc.Dtv.feedback;

import Midetec.UnitAdapter.GCS;
import Midetec.UnitConverter.CoordinateConverter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.core.geometry.Point;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.FeatureEditResult;
import com.esri.core.map.Graphic;

import garrerix.nbtc.Dtv.CustomDialog.CustomDialog;
import garrerix.nbtc.Dtv.MapActivity;
import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.Service.CallServicePost;
import garrerix.nbtc.Dtv.Service.SaveResult;
import garrerix.nbtc.Dtv.Service.ServiceUrl;
import garrerix.nbtc.Dtv.Util.Util;
import garrerix.nbtc.Dtv.antenna.AntennaObject;
import garrerix.nbtc.Dtv.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class FeedBackFragment extends BaseFragment
{
	 
	 /**
	  * Any edit to the height, distance or error field rechecks whether the send button may be enabled.
	  */
	 public TextWatcher textRefresh = new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{ 
				 
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				
			}
			@Override
			public void afterTextChanged(Editable s)
			{
				onInputData();
			}
		};
	
	
	 /**
	  * Prints latitude and then longitude, each to five decimal places.
	  */
	 String latlonFormat = "ละติจูด %.5f ลองติจูด %.5f";
	 LinearLayout llyBack,llyHeight,llyWide,llyDoor,llyError;

	 TextView txvHeader ; 
	 Spinner spnStable,spnAntenna,spnDoor;
	 TextView txvLatLon,txvName;
	 Button btnSend;
	 EditText edtComment,edtError,edtDistance,edtHeight; 
	 TextView labType,labHeight,labError,labLevel,labDistance,labDoor,labComment;
 Context mContext;
 AntennaObject antennaObject;
Point mPoint;
/**
 * The point is in Web Mercator map coordinates: onCreateView converts it to latitude and longitude
 * for display, while sendFeedback uses it unchanged as the feature's geometry.
 */
public FeedBackFragment(Context context,AntennaObject antennaObject,Point mPoint)
{
	this.mContext = context;
	this.antennaObject = antennaObject;
	this.mPoint = mPoint;
}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
			View rootView  = inflater.inflate(R.layout.fragment_feedback, null);
			
			txvHeader = (TextView)rootView.findViewById(R.id.txv_header);
			llyBack= (LinearLayout)rootView.findViewById(R.id.lly_back);
			llyHeight= (LinearLayout)rootView.findViewById(R.id.lly_height);
			llyWide= (LinearLayout)rootView.findViewById(R.id.lly_wide);
			llyDoor= (LinearLayout)rootView.findViewById(R.id.lly_door); 
			llyError = (LinearLayout)rootView.findViewById(R.id.lly_error);
			txvLatLon = (TextView)rootView.findViewById(R.id.txv_latlon);
			txvName = (TextView)rootView.findViewById(R.id.txv_name);
			spnStable  = (Spinner)rootView.findViewById(R.id.spn_level);
			spnAntenna = (Spinner)rootView.findViewById(R.id.spn_type);
			spnDoor  = (Spinner)rootView.findViewById(R.id.spn_door);
			edtComment  = (EditText)rootView.findViewById(R.id.edt_comment);
			edtError  = (EditText)rootView.findViewById(R.id.edt_error);
			edtDistance  = (EditText)rootView.findViewById(R.id.edt_distance);
			edtHeight= (EditText)rootView.findViewById(R.id.edt_height);
			btnSend  = (Button)rootView.findViewById(R.id.btn_send);
			labType= (TextView)rootView.findViewById(R.id.lab_type);
			labHeight = (TextView)rootView.findViewById(R.id.lab_height);
			labError = (TextView)rootView.findViewById(R.id.lab_error);
			labLevel = (TextView)rootView.findViewById(R.id.lab_level);
			labDistance = (TextView)rootView.findViewById(R.id.lab_distance);
			labDoor = (TextView)rootView.findViewById(R.id.lab_door);
			labComment = (TextView)rootView.findViewById(R.id.lab_comment);
		 
			// The red asterisk marks each question as required; onInputData checks all of them
			// except the comment, which it never reads.
			labLevel.setText(Html.fromHtml("<font color='red'>*</font>"+mContext.getString(R.string.feedback_q0)));
			labError.setText(Html.fromHtml("<font color='red'>*</font>"+mContext.getString(R.string.feedback_q1)));
			labType.setText(Html.fromHtml("<font color='red'>*</font>"+mContext.getString(R.string.feedback_q2)));
			labHeight.setText(Html.fromHtml("<font color='red'>*</font>"+mContext.getString(R.string.feedback_q3)));
			labDistance.setText(Html.fromHtml("<font color='red'>*</font>"+mContext.getString(R.string.feedback_q4)));
			labDoor.setText(Html.fromHtml("<font color='red'>*</font>"+mContext.getString(R.string.feedback_door)));
			labComment.setText(Html.fromHtml("<font color='red'>*</font>"+mContext.getString(R.string.feedback_comments)));
		  
			
		 
			txvHeader.setText(R.string.label_feedback);
			llyBack.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onBackFragment();
				}
			});
			
			// The progress bar stays up until the choice lists are in place: at once on the cached
			// path, or at the end of the fetch chain, or on any failure in that chain.
			MapViewHolder.progressBar.setVisibility(View.VISIBLE);
			
			
			// Final because the send listener below captures it, so the coordinates sent are the
			// ones shown here.
			final GCS gcsSt = CoordinateConverter.WebMercator2LL(mPoint.getX(), mPoint.getY());
			String strLatlon = String.format(latlonFormat, gcsSt.Latitude,gcsSt.Longitude);
			txvLatLon.setText(strLatlon);
		
			
			txvName.setText(antennaObject.station);
			
			btnSend.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ChoiceObject setAntenna = (ChoiceObject)spnAntenna.getSelectedItem();
					ChoiceObject setStable = (ChoiceObject)spnStable.getSelectedItem();
					ChoiceObject setDoor= (ChoiceObject)spnDoor.getSelectedItem();
					float height = Float.parseFloat(edtHeight.getText().toString());
					String otherDetails = edtComment.getText().toString();
					// A hidden width row gives 0, and its field is then not parsed.
					float wide= llyWide.getVisibility() == View.VISIBLE? Float.parseFloat(edtDistance.getText().toString()):0;
					
					
					
					// Likewise an empty string when the error row is hidden.
					String error= llyError.getVisibility() == View.VISIBLE? edtError.getText().toString():"";
		 
					
					sendFeedback(setAntenna,setStable,setDoor,height,wide,gcsSt,otherDetails,error);
				}
			});
			
	 
			// Use the cached lookup tables if available, otherwise load them one after another
			if(SaveResult.LUT_STABLE != null && SaveResult.LUT_ANTENNA != null && SaveResult.LUT_DOOR != null )
			{
				// False here because these cached lists already took their no-selection entry at
				// index 0 when they were first fetched; passing true would insert a second one.
				ChoiceSpinnerAdapter choiceAdapter = new ChoiceSpinnerAdapter(mContext, SaveResult.LUT_STABLE,false);
				spnStable.setAdapter(choiceAdapter);
				
				choiceAdapter = new ChoiceSpinnerAdapter(mContext, SaveResult.LUT_ANTENNA,false);
				spnAntenna.setAdapter(choiceAdapter);
				
				choiceAdapter = new ChoiceSpinnerAdapter(mContext, SaveResult.LUT_DOOR,false);
				spnDoor.setAdapter(choiceAdapter);
				MapViewHolder.progressBar.setVisibility(View.GONE);
			}
			else
			{
				// Each call starts only from the previous one's success, so the lists load in the
				// order stability, antenna, door, and any failure stops the chain. Because the
				// cache test needs all three lists, a list saved before a failure is not reused,
				// and the next opening fetches all three again as new lists.
				CallServicePost getStable  = new  CallServicePost(new CallServicePost.CallServicePostListener()
				{
					@Override
					public void onSuccess(JSONArray obj)
					{
						SaveResult.LUT_STABLE = convertChoice(obj);
						// The default constructor inserts the no-selection entry into
						// SaveResult.LUT_STABLE itself, so the cache keeps it at index 0.
						ChoiceSpinnerAdapter choiceAdapter = new ChoiceSpinnerAdapter(mContext, SaveResult.LUT_STABLE);
						spnStable.setAdapter(choiceAdapter);
						
						
						CallServicePost getAntenna  = new  CallServicePost(new CallServicePost.CallServicePostListener()
						{
							@Override
							public void onSuccess(JSONArray obj)
							{
								SaveResult.LUT_ANTENNA =  convertChoice(obj);
								ChoiceSpinnerAdapter choiceAdapter = new ChoiceSpinnerAdapter(mContext, SaveResult.LUT_ANTENNA);
								spnAntenna.setAdapter(choiceAdapter);
								
								CallServicePost getDoor  = new  CallServicePost(new CallServicePost.CallServicePostListener()
								{
									@Override
									public void onSuccess(JSONArray obj)
									{
										SaveResult.LUT_DOOR = convertChoice(obj);
										ChoiceSpinnerAdapter choiceAdapter = new ChoiceSpinnerAdapter(mContext, SaveResult.LUT_DOOR);
										spnDoor.setAdapter(choiceAdapter);
										 
										MapViewHolder.progressBar.setVisibility(View.GONE);
									}
									
									@Override
									public void onError(String obj)
									{
										MapViewHolder.progressBar.setVisibility(View.INVISIBLE);
									}
								},mContext,"{\"PI_CODE\" : null}");
								
								getDoor.execute(ServiceUrl.DS_Q_LUT_DOOR);
 
							}
							
							@Override
							public void onError(String obj)
							{
								MapViewHolder.progressBar.setVisibility(View.INVISIBLE);
 
							}
						},mContext,"{\"PI_CODE\" : null}");
						getAntenna.execute(ServiceUrl.DS_Q_LUT_ANTENNA);
						
					}
					
					@Override
					public void onError(String obj)
					{
						MapViewHolder.progressBar.setVisibility(View.INVISIBLE);
 
					}
					
				},mContext,"{\"PI_CODE\" : null}");
				
				
				getStable.execute(ServiceUrl.DS_Q_LUT_STABLE);
				
			}
			spnAntenna.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
				{
					ChoiceSpinnerAdapter adapter = (ChoiceSpinnerAdapter) parent.getAdapter(); 
					ChoiceObject chObj  = adapter.getItem(position);
					// A CODE of -1 leaves visibility unchanged, as does any code other than 0, 1
					// or 2. The no-selection entry has CODE 0, so choosing it shows the width and
					// height rows and hides the door row.
					if(chObj.CODE != -1)
					{
						if(chObj.CODE == 0)
						{
							llyWide.setVisibility(View.VISIBLE);
							llyHeight.setVisibility(View.VISIBLE);
							llyDoor.setVisibility(View.GONE);
						}
						else if(chObj.CODE == 2)
						{
							llyWide.setVisibility(View.VISIBLE);
							llyHeight.setVisibility(View.VISIBLE);
							llyDoor.setVisibility(View.VISIBLE);
						}
						else if(chObj.CODE == 1)
						{
							llyHeight.setVisibility(View.VISIBLE);
							llyWide.setVisibility(View.GONE);
							llyDoor.setVisibility(View.GONE);
						}
					}
					// Runs after the visibility changes so onInputData judges the rows as they are
					// now shown.
					onInputData();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
						
				}
			});
			spnStable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
				{
					ChoiceSpinnerAdapter adapter = (ChoiceSpinnerAdapter) parent.getAdapter(); 
					ChoiceObject chObj  = adapter.getItem(position);
					// Only CODE 2 shows the error row; any other code except -1, including the
					// no-selection entry's 0, hides it.
					if(chObj.CODE != -1)
					{
						if(chObj.CODE ==  2)
						{
							llyError.setVisibility(View.VISIBLE);
						}
						else
						{
							llyError.setVisibility(View.GONE);
						}
					}
					onInputData();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
						
				}
			});
			
			spnDoor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
				{
					onInputData();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
						
				}
			});
			
			// One watcher serves all three fields; the comment field has none, so typing there
			// never changes the button.
			edtDistance.addTextChangedListener(textRefresh);
			edtHeight.addTextChangedListener(textRefresh);
			edtError.addTextChangedListener(textRefresh);
		return rootView;
	}
	// Enables the send button only when all required inputs are filled
	public void onInputData()
	{
		// Spinner position 0 counts as nothing chosen, which is where the no-selection entry sits.
		int sAntenna = spnAntenna.getSelectedItemPosition();
		int sStable = spnStable.getSelectedItemPosition();
		int sDoor= spnDoor.getSelectedItemPosition();
		String height = edtHeight.getText().toString() ;
		// The door counts only when its row is visible, while the height text must be non-empty
		// whatever rows are shown. Example: antenna and stability chosen, door row hidden, height
		// "3": isEnable starts true and only the width and error checks below can clear it.
		boolean isEnable = !(sAntenna == 0 || sStable == 0 || (sDoor == 0 && llyDoor.getVisibility() == View.VISIBLE) || height.length() == 0) ;
		// Hidden rows are not required. Only the door, width and error fields that are visible must
		// be filled.
		if(llyWide.getVisibility() == View.VISIBLE)
		{
			String wide = edtDistance.getText().toString();
			if(wide.length() == 0)
			{
				isEnable = false;
			}
		}
		if(llyError.getVisibility() == View.VISIBLE)
		{
			String error = edtError.getText().toString();
			if(error.length() == 0)
			{
				isEnable = false;
			}
		}
		
		btnSend.setEnabled(isEnable);
	}
	public void sendFeedback(ChoiceObject antenna,ChoiceObject stable,ChoiceObject door ,float height ,float wide ,GCS gcsSt  ,String otherDetails ,String error)
	{
		// Shown here and hidden again only on failure or once the thanks dialog is closed.
		MapViewHolder.progressBar.setVisibility(View.VISIBLE);
		// Send waits for the answer, so one tap sends one feature.
		btnSend.setEnabled(false);
		HashMap<String, Object> attributes = new HashMap<String, Object>();
		
		// Each choice is stored twice, as its code and as its display name.
		attributes.put("SIGNALSTATE_ID", stable.CODE);
		attributes.put("SIGNALSTATE_DESC", stable.NAME);

		attributes.put("ATTENA_TYPE", antenna.CODE);
		attributes.put("ATTENA_TYPE_DESC", antenna.NAME);

		attributes.put("DOOR_ID", door.CODE);
		attributes.put("DOOR_DESC", door.NAME);
		
		attributes.put("SIGNAL_DETAIL", error);
		
		// Latitude goes under X_LAT and longitude under Y_LONG, both taken from the converted
		// point.
		attributes.put("X_LAT", gcsSt.Latitude);
		attributes.put("Y_LONG", gcsSt.Longitude);

		attributes.put("HEIGHT", height);
		if(wide != -1)
		{
			attributes.put("WIDE", wide);
		}
		attributes.put("OTHER_DETAIL", otherDetails);

		

		// Date in the Buddhist calendar (Gregorian year + 543)
		Calendar cl = Calendar.getInstance();
		int day  = cl.get(Calendar.DAY_OF_MONTH);
		int month  = cl.get(Calendar.MONTH)+1;
		int year  = cl.get(Calendar.YEAR)+543;
		// c is 1 only for months 10 to 12, which print as they are; months 1 to 9 get a leading
		// zero, so month 3 prints as 03 and month 11 as 11. The day is never padded.
		int c =  month/10;
		String strDay = String.format(c == 1? "%d/%d/%d": "%d/0%d/%d", day,month,year);
		attributes.put("DATE_CREATE", strDay);
		// The geometry is the original map point, while the converted coordinates travel only as
		// attributes.
		Graphic graphic = new Graphic(mPoint, null, attributes);
		final Graphic[] features = {graphic};
	
		
		// A new layer is built for every send, using the credentials of the hosting activity,
		// which must be a MapActivity for this cast to hold.
		ArcGISFeatureLayer arcGISLayer_Feedback = new ArcGISFeatureLayer(ServiceUrl.feedbackUrl, ArcGISFeatureLayer.MODE.ONDEMAND,((MapActivity)getActivity()).getUserCredentials());
		// The callbacks may arrive on another thread, so their dialogs are built on the UI thread.
		// The thanks wait for the stored feature; a failure says so and keeps the form to send again.
		arcGISLayer_Feedback.applyEdits(features, null, null, new CallbackListener<FeatureEditResult[][]>()
		{
			@Override
			public void onError(Throwable e)
			{
				((Activity) mContext).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Re-enables the send button only if the form still passes its checks.
						MapViewHolder.progressBar.setVisibility(View.INVISIBLE);
						onInputData();
						new CustomDialog(mContext, "การส่งข้อมูลล้มเหลว", "ปิด", new CustomDialog.ActListener()
						{
							@Override
							public void onClickOK()
							{
							}
						});
					}
				});
			}

			@Override
			public void onCallback(FeatureEditResult[][] objs)
			{
				// A refused add is a failed send too.
				if (!objs[0][0].isSuccess()) {
					// This onError posts its own work to the UI thread, so calling it from the
					// callback's thread still builds the dialog there.
					onError(objs[0][0].getError());
					return;
				}
				Log.e("SucessFeedback", "Sucsess");
				((Activity) mContext).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						new   CustomDialog(mContext, "ขอบคุณสำหรับข้อเสนอแนะ", "ปิด", new CustomDialog.ActListener()
						{
							@Override
							public void onClickOK()
							{
								// The progress bar stays visible until the user closes the thanks
								// dialog, and only then is the form left.
								MapViewHolder.progressBar.setVisibility(View.INVISIBLE);
								onBackFragment();	 
							}
						});
					}
				});
			}
		});
	}
	/**
	 * Builds choices from objects holding CODE and NAME. An element that is missing either field
	 * or is not an object is skipped after its stack trace prints, so the list can be shorter than
	 * the array; an empty array gives an empty list.
	 */
	public ArrayList<ChoiceObject> convertChoice(JSONArray arr){
		ArrayList<ChoiceObject> lstAnt =new ArrayList<ChoiceObject>();
		for(int i = 0 ; i < arr.length() ; i++)
		{
			ChoiceObject choiceObject = new ChoiceObject();
	 		try
			{
	 			choiceObject.CODE = arr.getJSONObject(i).getInt("CODE");
	 			choiceObject.NAME = arr.getJSONObject(i).getString("NAME");
	 			lstAnt.add(choiceObject);
	 
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return lstAnt;
	}
	@Override
	public void onBackByHardWare()
	{
		// Restores the main menu and hides the soft keyboard.
		MapViewHolder.llyMainMenu.setVisibility(View.VISIBLE);
		Util.hideKeyboard(mContext);
	}
}
