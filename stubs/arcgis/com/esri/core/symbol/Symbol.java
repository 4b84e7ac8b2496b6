// Stand-in for the ArcGIS Runtime SDK interface com.esri.core.symbol.Symbol.
package com.esri.core.symbol;

public interface Symbol {
}
