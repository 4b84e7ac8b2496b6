/*
 * Holds one station's fields; distance, azimuth and level are filled only by FindAntennaNearByXY,
 * and the rest by both search tasks.
 */
package garrerix.nbtc.Dtv.antenna;

public class AntennaObject {
	public int objectID;
	public String station;
	public String name;
	public String mtx_1;
	public String mtx_2;
	public String mtx_3;
	public String mtx_4;
	public String mtx_5;
	public String address;
	public Double lat;
	public Double lon;
	public Double distance;
	public Double azimuth;
	public int  level;
}
