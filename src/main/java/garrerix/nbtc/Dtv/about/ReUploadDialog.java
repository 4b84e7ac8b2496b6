/*
 * Shows a full-screen dialog that offers reupload, skip or close, and reports the chosen button to
 * an ActListener. The constructor builds the window, wires the buttons and shows the dialog
 * itself, so creating one is enough to display it.
 */
package garrerix.nbtc.Dtv.about;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import garrerix.nbtc.Dtv.R;

public class ReUploadDialog extends Dialog {

    Button btnReupload;
    Button btnSkip;
    Button btnClose;
    ActListener mlistener;
    public ReUploadDialog(Context context , ActListener listener) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mlistener = listener;
        setContentView(R.layout.upload_error_dialog);
        // The changes to wlp are applied by the setAttributes call below; clearing FLAG_DIM_BEHIND
        // removes the dimming behind the dialog.
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        btnReupload = (Button)findViewById(R.id.btn_reupload);
        btnClose = (Button) findViewById(R.id.btn_close);
        btnSkip = (Button) findViewById(R.id.btn_skip);
        window.setAttributes(wlp);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btnReupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses first and then calls its listener method, so the dialog is
                // already closing when the listener runs.
                dismiss();
                mlistener.onClickReupload();
            }
        });


        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
                mlistener.onClickSkip();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mlistener.onClickClose();
            }
        });
        show();
    }


    public interface ActListener
    {
        void  onClickReupload();
        void  onClickSkip();
        void onClickClose();
    }

    /**
     * With cancel left empty, back presses and outside touches, which go through cancel, leave the
     * dialog open; only the three buttons close it.
     */
    @Override
    public void cancel() {

    }
}
