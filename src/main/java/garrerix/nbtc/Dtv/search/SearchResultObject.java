/*
 * Holds one search hit read from a JSON object.
 */
package garrerix.nbtc.Dtv.search;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultObject {

	public String objectID = "";
	public String layerName = "";
	public String displayName = "";
	
	public SearchResultObject(JSONObject json){
		// A missing key stops reading there: that field and any after it keep their empty default.
		try{
			objectID = json.getString("OBJECTID");
			layerName = json.getString("LAYER_NAME");
			displayName = json.getString("DISPLAY_VALUE");
		}
		catch(JSONException je){
			je.printStackTrace();
		}
	}
}
