/*
 * Mutable holder with public fields and no logic; every field starts at 0.0.
 */
package Midetec.UnitAdapter;

/** Geocentric coordinates after a datum shift. */
public class Transform {
    public double NewX;
    public double NewY;
    public double NewZ;
}
