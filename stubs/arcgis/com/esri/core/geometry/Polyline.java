// Stand-in for the ArcGIS Runtime SDK class com.esri.core.geometry.Polyline.
package com.esri.core.geometry;

public class Polyline extends MultiPath {
}
