// Stand-in for the ArcGIS Runtime SDK interface com.esri.core.map.CallbackListener.
package com.esri.core.map;

public interface CallbackListener<T> {
    void onCallback(T result);

    void onError(Throwable e);
}
