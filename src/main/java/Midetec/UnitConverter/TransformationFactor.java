/*
 * Package-private holder with no logic, visible only inside the converter package.
 */
package Midetec.UnitConverter;

/** Geocentric offsets in metres for a three-parameter datum shift. */
class TransformationFactor {
    double Diff_X;
    double Diff_Y;
    double Diff_Z;
}
