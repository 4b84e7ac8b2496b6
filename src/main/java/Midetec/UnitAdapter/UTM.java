/*
 * Mutable holder with public fields and no logic; LL2UTM and UTM2UTM return it.
 */
package Midetec.UnitAdapter;

/** Grid coordinates in metres; Height is the ellipsoidal height when a conversion sets it. */
public class UTM {
    public double Easting;
    public double Northing;
    public double Height;
}
