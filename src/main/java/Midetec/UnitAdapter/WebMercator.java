/*
 * Mutable holder with public fields and no logic; LLT2WebMercator returns it.
 */
package Midetec.UnitAdapter;

/** Web Mercator coordinates in metres. */
public class WebMercator {
    public double X;
    public double Y;
}
