/*
 * Plain holder of one base map's settings; name starts empty, visibility true.
 */
package garrerix.nbtc.Dtv.switchLayer;

public class MyBaseMap {

	public String type;
	public String url;
	public String name = "";
	public float opacity;
	public boolean isDynamic;
	public boolean isVisible = true;
	public int order;
}
