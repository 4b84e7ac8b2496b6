// Stand-in for the ArcGIS Runtime SDK class com.esri.core.geometry.Polygon (each path is a ring).
package com.esri.core.geometry;

public class Polygon extends MultiPath {
}
