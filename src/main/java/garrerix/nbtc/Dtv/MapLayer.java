/*
 * Holds one map service layer's settings: url, whether it is a dynamic or tiled service, opacity
 * and visibility.
 */
package garrerix.nbtc.Dtv;

import java.util.HashMap;

public class MapLayer {
	public String name;
	public int order;
	public String url;
	public boolean isDefault = false;
	public boolean isVisible = true;
	public boolean isDynamic = true;
	public float opacity;
	public HashMap<String, Boolean> subLayerVisible = new HashMap<String, Boolean>();
}
