/*
 * Mutable pair of float latitude and longitude values with public fields.
 */
package garrerix.nbtc.Dtv;

public class LatLon {
    public float lat;
    public float lon;
}
