/*
 * Tests the feedback form reached from the title-and-point panel: its lookup lists, which rows
 * show for each answer, when Send is enabled, and what a send stores on the server or reports when
 * it fails. Each test starts the app and gives one GPS reading at 13.75, 100.5. openForm then
 * waits for the panel, clicks its feedback icon and waits until the door spinner has an adapter,
 * meaning the lookup lists have arrived. Spinner position 0 is the no-select entry, so choices are
 * searched by code from position 1. Stored features are read back with an ArcGIS QueryTask against
 * the same server.
 */
package garrerix.nbtc.Dtv;

import static garrerix.nbtc.Dtv.AntennaTest.shown;
import static garrerix.nbtc.Dtv.AntennaTest.waitForPanel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.esri.core.map.Graphic;
import com.esri.core.tasks.ags.query.Query;
import com.esri.core.tasks.ags.query.QueryTask;

import garrerix.nbtc.Dtv.CustomDialog.CustomDialog;
import garrerix.nbtc.Dtv.Service.SaveResult;
import garrerix.nbtc.Dtv.Service.ServiceUrl;
import garrerix.nbtc.Dtv.antenna.ShowAntennaTitleAndPointFragment;
import garrerix.nbtc.Dtv.feedback.ChoiceObject;
import garrerix.nbtc.Dtv.feedback.FeedBackFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AppHarness {

    @Before
    public void start() {
        startApp();
        giveLocation(13.75, 100.5);
    }

    static FeedBackFragment openForm() {
        ShowAntennaTitleAndPointFragment panel = waitForPanel(ShowAntennaTitleAndPointFragment.class);
        panel.getView().findViewById(R.id.imv_feedback).performClick();
        FeedBackFragment form = waitForPanel(FeedBackFragment.class);
        waitFor("the lookup lists", () -> spinner(form, R.id.spn_door).getAdapter() != null);
        return form;
    }

    static Spinner spinner(FeedBackFragment form, int id) {
        return form.getView().findViewById(id);
    }

    /**
     * Selects the first item from position 1 on whose CODE matches, skipping the no-select entry,
     * and idles so the form's selection listener runs; throws if no item has the code.
     */
    static void pick(FeedBackFragment form, int id, int code) {
        Spinner s = spinner(form, id);
        for (int i = 1; i < s.getCount(); i++) {
            if (((ChoiceObject) s.getItemAtPosition(i)).CODE == code) {
                s.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no code " + code);
    }

    static void type(FeedBackFragment form, int id, String text) {
        ((EditText) form.getView().findViewById(id)).setText(text);
    }

    static boolean sendEnabled(FeedBackFragment form) {
        return form.getView().findViewById(R.id.btn_send).isEnabled();
    }

    static boolean shows(FeedBackFragment form, int id) {
        return form.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theFormLoadsTheListsOnceAndShowsThePoint() {
        // Each of the three spinners holds the no-select entry plus three lookup items, and the
        // point is shown to five decimals.
        FeedBackFragment form = openForm();
        for (int id : new int[]{R.id.spn_level, R.id.spn_type, R.id.spn_door}) {
            assertEquals(4, spinner(form, id).getCount());
            assertEquals(app.getString(R.string.no_select), ((ChoiceObject) spinner(form, id).getItemAtPosition(0)).NAME);
        }
        assertEquals("ละติจูด 13.75000 ลองติจูด 100.50000", shown(form, R.id.txv_latlon));
        assertEquals("สถานีกรุงเทพมหานคร", shown(form, R.id.txv_name));
        // The list the form loaded is kept in SaveResult; reopening the form must reuse the same
        // objects.
        ArrayList<ChoiceObject> kept = SaveResult.LUT_ANTENNA;

        form.getView().findViewById(R.id.lly_back).performClick();
        ShowAntennaTitleAndPointFragment panel = waitForPanel(ShowAntennaTitleAndPointFragment.class);
        panel.getView().findViewById(R.id.imv_feedback).performClick();
        idle();
        // Taken after one idle instead of through waitForPanel, so the empty asynList below shows
        // that no request was ever started.
        FeedBackFragment second = (FeedBackFragment) top();
        // filled from the kept lists at once, with no request in flight
        assertTrue(MapViewHolder.getInstance().asynList.isEmpty());
        assertEquals(4, spinner(second, R.id.spn_type).getCount());
        // assertSame rather than equals: the spinner must hold the very object kept in
        // SaveResult.LUT_ANTENNA.
        assertSame(kept.get(1), spinner(second, R.id.spn_type).getItemAtPosition(1));
    }

    @Test
    public void sendIsEnabledOnlyWhenTheRowsShownAreFilled() {
        FeedBackFragment form = openForm();
        assertFalse(sendEnabled(form));
        // Type code 1 shows only the height row, and height alone is not enough until a level is
        // chosen as well.
        pick(form, R.id.spn_type, 1);
        assertTrue(shows(form, R.id.lly_height));
        assertFalse(shows(form, R.id.lly_wide));
        assertFalse(shows(form, R.id.lly_door));
        type(form, R.id.edt_height, "3");
        assertFalse(sendEnabled(form));
        pick(form, R.id.spn_level, 1);
        assertTrue(sendEnabled(form));

        // Level code 2 adds the error row, which must be filled before Send comes back.
        pick(form, R.id.spn_level, 2);
        assertTrue(shows(form, R.id.lly_error));
        assertFalse(sendEnabled(form));
        type(form, R.id.edt_error, "ภาพแตก");
        assertTrue(sendEnabled(form));

        // Type code 2 also shows the width and door rows, so distance and a door choice are both
        // needed; clearing height afterwards turns Send off again, so every shown row is checked
        // on each change.
        pick(form, R.id.spn_type, 2);
        assertTrue(shows(form, R.id.lly_wide));
        assertTrue(shows(form, R.id.lly_door));
        assertFalse(sendEnabled(form));
        type(form, R.id.edt_distance, "1.5");
        pick(form, R.id.spn_door, 1);
        assertTrue(sendEnabled(form));
        type(form, R.id.edt_height, "");
        assertFalse(sendEnabled(form));
    }

    @Test
    public void sendStoresTheFeedbackOnTheServerAndThanks() throws Exception {
        FeedBackFragment form = openForm();
        // Type code 0, level 3 and door 2, with height, distance and a comment, fill every row
        // shown.
        pick(form, R.id.spn_type, 0);
        pick(form, R.id.spn_level, 3);
        pick(form, R.id.spn_door, 2);
        type(form, R.id.edt_height, "4.5");
        type(form, R.id.edt_distance, "12");
        type(form, R.id.edt_comment, "สัญญาณหายช่วงเย็น");
        assertTrue(sendEnabled(form));
        ((Button) form.getView().findViewById(R.id.btn_send)).performClick();
        // The thanks is a CustomDialog shown once the server has answered.
        waitFor("the thanks", () -> latestDialog() instanceof CustomDialog);
        assertEquals("ขอบคุณสำหรับข้อเสนอแนะ", texts(latestDialog().findViewById(R.id.txv_message)));

        // The server keeps the level as SIGNALSTATE_ID, the type code as ATTENA_TYPE, the door as
        // its description text, the distance as WIDE and the position as X_LAT and Y_LONG.
        Map<String, Object> stored = waitForFeature(ServiceUrl.feedbackUrl, "OTHER_DETAIL", "สัญญาณหายช่วงเย็น");
        assertEquals(3, stored.get("SIGNALSTATE_ID"));
        assertEquals(0, stored.get("ATTENA_TYPE"));
        assertEquals("ประตูหรือหน้าต่างกระจกปิดอยู่", stored.get("DOOR_DESC"));
        assertEquals(4.5, (Double) stored.get("HEIGHT"), 1e-9);
        assertEquals(12.0, (Double) stored.get("WIDE"), 1e-9);
        assertEquals(13.75, (Double) stored.get("X_LAT"), 1e-6);
        assertEquals(100.5, (Double) stored.get("Y_LONG"), 1e-6);
        Calendar c = Calendar.getInstance();
        // DATE_CREATE must end with a slash and the current Gregorian year plus 543.
        assertTrue(((String) stored.get("DATE_CREATE")).endsWith("/" + (c.get(Calendar.YEAR) + 543)));

        latestDialog().findViewById(R.id.btn_close).performClick();
        idle();
        assertTrue(top() instanceof ShowAntennaTitleAndPointFragment);
    }

    /** The newest feature of a layer on the server whose field holds the value, read back with a query. */
    static Map<String, Object> waitForFeature(String layer, String field, String value) throws Exception {
        Query query = new Query();
        query.setWhere(field + " = '" + value + "'");
        query.setOutFields(new String[]{"*"});
        final Graphic[][] found = new Graphic[1][];
        // Each round runs the query synchronously on the test thread; an exception fails the test
        // at once instead of retrying.
        waitFor("the feature on the server", () -> {
            try {
                found[0] = new QueryTask(layer).execute(query).getGraphics();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return found[0].length > 0;
        });
        // Returns the attributes of the last graphic in the result.
        return found[0][found[0].length - 1].getAttributes();
    }

    @Test
    public void aDoorRowShownMustBeChosenAndASendThatFailsSaysSoOnTheForm() throws Exception {
        FeedBackFragment form = openForm();
        pick(form, R.id.spn_type, 2);
        pick(form, R.id.spn_level, 1);
        type(form, R.id.edt_height, "2");
        type(form, R.id.edt_distance, "1");
        // With the door row shown, Send stays off until a door is chosen.
        assertFalse(sendEnabled(form));
        pick(form, R.id.spn_door, 3);
        assertTrue(sendEnabled(form));

        // Stopping the server makes the send fail to connect; nulling the field lets the next
        // test's reset start a new server.
        server.stop();
        server = null;
        form.getView().findViewById(R.id.btn_send).performClick();
        waitFor("the failure dialog", () -> latestDialog() instanceof CustomDialog);
        assertEquals("การส่งข้อมูลล้มเหลว", texts(latestDialog().findViewById(R.id.txv_message)));
        latestDialog().findViewById(R.id.btn_close).performClick();
        idle();
        // After the failure dialog is closed, the form stays on top with Send still enabled, so
        // the same entry can be sent again.
        assertSame(form, top());
        assertTrue(sendEnabled(form));

        // a server that answers but refuses the feature is a failure too
        startServerWith("arcgis.json", "{\"name\": \"WIDE\", \"type\": \"esriFieldTypeDouble\"},", "");
        // The earlier dialog is remembered so the wait below ends only on a new one.
        android.app.Dialog failed = latestDialog();
        form.getView().findViewById(R.id.btn_send).performClick();
        waitFor("the refusal", () -> latestDialog() != failed && latestDialog() instanceof CustomDialog);
        assertEquals("การส่งข้อมูลล้มเหลว", texts(latestDialog().findViewById(R.id.txv_message)));
        // Stopped and nulled so the next test's reset restarts the server on the unchanged data.
        server.stop();
        server = null;
    }
}
