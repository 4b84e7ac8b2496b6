/*
 * Mutable holder with public fields; UTM2LL, Cartesian2LL and WebMercator2LL return it.
 */
package Midetec.UnitAdapter;

/** Geographic coordinates in degrees. */
public class GCS {
    public double Latitude;
    public double Longitude;
}
