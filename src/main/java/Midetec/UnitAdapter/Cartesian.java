/*
 * Mutable holder with public fields and no logic; LL2Cartesian returns it.
 */
package Midetec.UnitAdapter;

/** Geocentric coordinates in metres. */
public class Cartesian {
    public double X;
    public double Y;
    public double Z;
}
