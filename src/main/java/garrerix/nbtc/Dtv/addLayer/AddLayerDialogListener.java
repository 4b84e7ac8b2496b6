/*
 * Handles the custom dialog's OK action for the add-layer screen, keeping the fragment it was
 * built with; OK does nothing.
 */
package garrerix.nbtc.Dtv.addLayer;

import garrerix.nbtc.Dtv.CustomDialog.CustomDialog;

class AddLayerDialogListener implements CustomDialog.ActListener {
    private final AddLayerFragment fragment;

    AddLayerDialogListener(AddLayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickOK() {

    }
}
