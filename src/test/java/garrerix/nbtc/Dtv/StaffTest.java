/*
 * Drives the staff side of the app under Robolectric against the test server: login and logout
 * from the About panel, password change, and the measurement import form with its photos. The
 * helpers build on each other. login goes through About to the login panel and waits for asynList
 * to empty. openImport logs in, gives a location and opens the form. fillAndSend fills the form
 * and confirms it. waitForSuccess waits for the success dialog, then reads the stored feature back
 * through waitForFeature. Gallery and camera answers are fed in through Robolectric shadows, and
 * blockUploads replaces the server's upload folder with a plain file so photo uploads fail.
 */
package garrerix.nbtc.Dtv;

import static garrerix.nbtc.Dtv.AntennaTest.shown;
import static garrerix.nbtc.Dtv.AntennaTest.waitForPanel;
import static garrerix.nbtc.Dtv.FeedbackTest.waitForFeature;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import garrerix.nbtc.Dtv.CustomDialog.ConfirmInputData;
import garrerix.nbtc.Dtv.CustomDialog.CustomDialog;
import garrerix.nbtc.Dtv.Service.ServiceUrl;
import garrerix.nbtc.Dtv.Util.Util;
import garrerix.nbtc.Dtv.about.AboutFragment;
import garrerix.nbtc.Dtv.about.ChangePasswordFragment;
import garrerix.nbtc.Dtv.about.InputDataFragment;
import garrerix.nbtc.Dtv.about.LoginFragment;
import garrerix.nbtc.Dtv.about.ReUploadDialog;
import garrerix.nbtc.Dtv.fragment.BaseFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StaffTest extends AppHarness {
    /**
     * The activity whose started intents, content resolver and package manager the photo helpers
     * reach through shadows.
     */
    MapActivity map;

    @Before
    public void start() throws Exception {
        // FileProvider keeps the storage roots of an earlier test's device in a static cache
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so access is forced before its map can be cleared.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // as on a device, the public DCIM folder lies in the external storage
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        map = startApp();
    }

    /**
     * Works only on EditText ids; any other view fails with a ClassCastException.
     */
    static void type(BaseFragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    /**
     * performClick calls the listener even on a disabled view, so tests check the enabled state
     * separately or use tap. idle then runs the work the click posted.
     */
    static void click(BaseFragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        idle();
    }

    AboutFragment openAbout() {
        MapViewHolder.llyAbout.performClick();
        return waitForPanel(AboutFragment.class);
    }

    /**
     * Returns only after asynList is empty, which callers read as the login request having been
     * answered, whether accepted or refused.
     */
    void login(String user, String password) {
        click(openAbout(), R.id.btn_for_employee);
        LoginFragment login = waitForPanel(LoginFragment.class);
        type(login, R.id.edt_username, user);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_login);
        waitFor("the login answer", () -> MapViewHolder.getInstance().asynList.isEmpty());
    }

    @Test
    public void loginShowsTheImportRowAndLogoutHidesIt() {
        click(openAbout(), R.id.btn_for_employee);
        LoginFragment login = waitForPanel(LoginFragment.class);
        // The login button needs both fields: it stays disabled with only a user name and enables
        // once a password is typed.
        assertFalse(login.getView().findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.edt_username, "staff1");
        assertFalse(login.getView().findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.edt_password, "wrong");
        assertTrue(login.getView().findViewById(R.id.btn_login).isEnabled());
        click(login, R.id.btn_login);
        // A wrong password is refused with a toast and leaves the import row hidden.
        waitFor("the refusal", () -> "ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, MapViewHolder.llyImportData.getVisibility());

        // Retyping the password on the same panel returns to About, which now shows the employee's
        // name, office and the import row.
        type(login, R.id.edt_password, "Staff#1234");
        click(login, R.id.btn_login);
        AboutFragment about = waitForPanel(AboutFragment.class);
        assertEquals(View.VISIBLE, MapViewHolder.llyImportData.getVisibility());
        assertEquals("สมชาย ใจดี", shown(about, R.id.txv_name_emp));
        assertEquals("สำนักงาน กสทช. เขต 1", shown(about, R.id.txv_state_emp));

        // Logging out hides the import row and the employee area of the About panel.
        click(about, R.id.btn_logout);
        assertEquals(View.GONE, MapViewHolder.llyImportData.getVisibility());
        assertEquals(View.GONE, about.getView().findViewById(R.id.lly_emp_logout).getVisibility());
    }

    @Test
    public void aChangedPasswordIsTheOneThatLogsIn() {
        login("staff2", "Field@5678");
        click(waitForPanel(AboutFragment.class), R.id.btn_change_pass);
        ChangePasswordFragment change = waitForPanel(ChangePasswordFragment.class);
        type(change, R.id.edt_password, "Field@5678");
        type(change, R.id.edt_new_password, "Tower#2026");
        // The confirmation differs from the new password in its last digit, so the mismatch note
        // shows and the button stays disabled.
        type(change, R.id.edt_con_password, "Tower#2025");
        assertEquals(View.VISIBLE, change.getView().findViewById(R.id.txv_not_match).getVisibility());
        assertFalse(change.getView().findViewById(R.id.btn_login).isEnabled());

        // Now the new entries agree but the current password is wrong. The button enables, and
        // only the server's reply refuses the change.
        type(change, R.id.edt_password, "not-mine");
        type(change, R.id.edt_con_password, "Tower#2026");
        assertTrue(change.getView().findViewById(R.id.btn_login).isEnabled());
        click(change, R.id.btn_login);
        waitFor("the refusal", () -> "รหัสผ่านเดิมไม่ถูกต้อง".equals(ShadowToast.getTextOfLatestToast()));

        type(change, R.id.edt_password, "Field@5678");
        click(change, R.id.btn_login);
        waitFor("the change", () -> "เปลี่ยนรหัสผ่านเรียบร้อยแล้ว".equals(ShadowToast.getTextOfLatestToast()));

        // After the change, the old password logs in without the import row and the new one shows
        // it, so the server kept the new password.
        click(waitForPanel(AboutFragment.class), R.id.btn_logout);
        login("staff2", "Field@5678");
        assertEquals(View.GONE, MapViewHolder.llyImportData.getVisibility());
        login("staff2", "Tower#2026");
        assertEquals(View.VISIBLE, MapViewHolder.llyImportData.getVisibility());
    }

    /**
     * Gives the location 13.82, 100.06 after logging in and waits for the search it starts before
     * opening the form, so the form has that position to show.
     */
    InputDataFragment openImport() {
        login("staff1", "Staff#1234");
        giveLocation(13.82, 100.06);
        waitFor("the location search", () -> MapViewHolder.getInstance().asynList.isEmpty());
        MapViewHolder.llyImportData.performClick();
        return waitForPanel(InputDataFragment.class);
    }

    /**
     * The selection listener runs from posted work, so idle is needed before the form's reaction
     * can be checked.
     */
    static void pick(BaseFragment screen, int id, int position) {
        ((Spinner) screen.getView().findViewById(id)).setSelection(position);
        idle();
    }

    static byte[] picture(int color) {
        // 1600 × 1200 is larger than the 1024 × 768 the form saves, so the scaling shows in the
        // saved file.
        Bitmap b = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so the bytes decode back to the same
        // solid colour.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    void fromGallery(InputDataFragment form, int color) {
        click(form, R.id.imv_select_gallery);
        // The gallery button must have started an ACTION_PICK for a result; that same intent is
        // answered below so the result matches the request.
        Intent pick = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The colour makes the URI differ between pictures of different colours, each registered
        // with its own PNG stream.
        Uri uri = Uri.parse("content://media/external/images/media/" + color);
        shadowOf(map.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(picture(color)));
        // The gallery answer carries the chosen URI as its data, and the form reads that URI
        // through the content resolver.
        shadowOf(map).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    void fromCamera(InputDataFragment form, int color) throws Exception {
        // Gives the Robolectric package manager an activity for ACTION_IMAGE_CAPTURE, so a lookup
        // for a camera app finds one.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(map.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(form, R.id.imv_take_photo);
        Intent capture = shadowOf(map).getNextStartedActivityForResult().intent;
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must come from the app's FileProvider authority.
        assertEquals("garrerix.nbtc.dtv.provider", out.getAuthority());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "NBTC");
        // Named by the URI's last segment inside DCIM/NBTC: the file the form reads once the
        // capture result arrives.
        File photo = new File(dir, out.getLastPathSegment());
        try (FileOutputStream os = new FileOutputStream(photo)) {
            os.write(picture(color));
        }
        // The capture answer has no data intent, since the picture already lies at the output URI.
        shadowOf(map).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
    }

    static GridView grid(InputDataFragment form) {
        return form.getView().findViewById(R.id.grid_image);
    }

    @Test
    public void theFormShowsTheFixAndItsSpinnersShowAndClearTheirRows() {
        InputDataFragment form = openImport();
        assertEquals("ละติจูด 13.82000 ลองติจูด 100.06000", shown(form, R.id.txv_latlon));
        // nothing chosen yet: no centre frequency, and Send neither enabled nor answering a tap
        assertEquals("", shown(form, R.id.txv_center_freq));
        View send = form.getView().findViewById(R.id.btn_send);
        assertFalse(send.isEnabled());
        // tap goes through touch handling, which a disabled view ignores, so no confirmation
        // dialog may appear.
        tap(send, send.getWidth() / 2f, send.getHeight() / 2f);
        assertFalse(latestDialog() instanceof ConfirmInputData);
        Spinner channel = form.getView().findViewById(R.id.spn_frequencyChannel);
        // The spinner has 36 rows. Positions 1 and 35 show 514 and 786 MHz, 34 rows apart, and 786
        // − 514 = 272 = 34 × 8, so each row steps 8 MHz.
        assertEquals(36, channel.getCount());
        pick(form, R.id.spn_frequencyChannel, 1);
        assertEquals("514 MHz", shown(form, R.id.txv_center_freq));
        pick(form, R.id.spn_frequencyChannel, 35);
        assertEquals("786 MHz", shown(form, R.id.txv_center_freq));

        // Reception mode 2 shows the building row; going back to 1 hides it and empties the
        // building name typed there.
        pick(form, R.id.spn_reception_mode, 2);
        assertEquals(View.VISIBLE, form.getView().findViewById(R.id.lly_building).getVisibility());
        type(form, R.id.edt_building_nm, "อาคาร A");
        pick(form, R.id.spn_reception_mode, 1);
        assertEquals(View.GONE, form.getView().findViewById(R.id.lly_building).getVisibility());
        assertEquals("", shown(form, R.id.edt_building_nm));

        // Wave position 2 shows the signal-detail row, and position 1 hides it again.
        pick(form, R.id.spn_wave, 2);
        assertEquals(View.VISIBLE, form.getView().findViewById(R.id.lly_signal_detail).getVisibility());
        pick(form, R.id.spn_wave, 1);
        assertEquals(View.GONE, form.getView().findViewById(R.id.lly_signal_detail).getVisibility());
    }

    @Test
    public void photosFromGalleryAndCameraAreResizedIntoTheGridFiveAtMost() throws Exception {
        InputDataFragment form = openImport();
        fromCamera(form, Color.RED);
        // One camera photo plus four gallery ones make five, after which both picture buttons are
        // disabled.
        for (int i = 0; i < 4; i++)
            fromGallery(form, Color.rgb(0, 60 * i, 200));
        assertEquals(5, grid(form).getAdapter().getCount());
        // The first entry is the camera photo. Its saved file is 1024 × 768: the 1600 × 1200
        // source scaled by 0.64 on both sides, keeping 4:3.
        Bitmap resized = android.graphics.BitmapFactory.decodeFile(form.uriList.get(0).path);
        assertEquals(1024, resized.getWidth());
        assertEquals(768, resized.getHeight());
        assertFalse(form.getView().findViewById(R.id.imv_select_gallery).isEnabled());
        assertFalse(form.getView().findViewById(R.id.imv_take_photo).isEnabled());

        // A row view built by the adapter for position 0 carries the delete button for that photo.
        // Deleting drops the count to four and enables the gallery button again.
        View first = grid(form).getAdapter().getView(0, null, grid(form));
        first.findViewById(R.id.imv_delete).performClick();
        assertEquals(4, grid(form).getAdapter().getCount());
        assertTrue(form.getView().findViewById(R.id.imv_select_gallery).isEnabled());
    }

    /**
     * Sends with the LDPC text 2.
     */
    void fillAndSend(InputDataFragment form, String otherDesc) {
        fillAndSend(form, otherDesc, "2");
    }

    void fillAndSend(InputDataFragment form, String otherDesc, String ldpc) {
        // Mode 2 shows the building row and wave 2 shows the signal-detail row, so the fields of
        // both are filled below.
        pick(form, R.id.spn_reception_mode, 2);
        pick(form, R.id.spn_frequencyChannel, 1);
        pick(form, R.id.spn_wave, 2);
        type(form, R.id.edt_building_nm, "อาคารสำนักงาน");
        type(form, R.id.edt_heightOfReceivingPoint, "10");
        type(form, R.id.edt_receiverInputVoltage, "55.25");
        type(form, R.id.edt_before_ldpc_front, "1.5");
        type(form, R.id.edt_before_ldpc_back, "4");
        for (int id : new int[]{R.id.edt_fieldStrength, R.id.edt_c_m, R.id.edt_mer, R.id.edt_link_margin,
                R.id.edt_after_ldpc_front, R.id.edt_after_ldpc_back})
            type(form, id, "2");
        type(form, R.id.edt_ldpc, ldpc);
        type(form, R.id.edt_signal_detail, "ภาพค้าง");
        type(form, R.id.edt_more_detail, otherDesc);
        // the building row is shown, so its detail is required too; the environment note is not
        View send = form.getView().findViewById(R.id.btn_send);
        assertFalse(send.isEnabled());
        type(form, R.id.edt_building_detail, "ชั้น 3");
        assertTrue(send.isEnabled());
        tap(send, send.getWidth() / 2f, send.getHeight() / 2f);
        assertTrue(latestDialog() instanceof ConfirmInputData);
        ListView rows = latestDialog().findViewById(R.id.listResult);
        // The confirmation has 19 rows. Row 3 shows position 1 as channel 26 at 514 MHz. Row 9
        // joins the BER fields: front 1.5 with two decimals and back 4 as the exponent, giving
        // 1.50-E4. Row 16, the environment note, is empty because it was never typed.
        assertEquals(19, rows.getAdapter().getCount());
        assertEquals("Frequency Channel | 26 (514 MHz)", texts(rows.getAdapter().getView(3, null, rows)));
        assertEquals("BER before LDPC | 1.50-E4", texts(rows.getAdapter().getView(9, null, rows)));
        View environment = rows.getAdapter().getView(16, null, rows);
        assertEquals("", ((TextView) environment.findViewById(R.id.txv_value)).getText().toString());
        latestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    Map<String, Object> waitForSuccess(String otherDesc) throws Exception {
        // Only after the success dialog shows is the server asked for the feature whose OTHER_DESC
        // is the text this test sent, which picks out its record.
        waitFor("the success dialog", () -> latestDialog() instanceof CustomDialog && latestDialog().isShowing()
                && "การส่งข้อมูลสำเร็จ".equals(texts(latestDialog().findViewById(R.id.txv_message))));
        return waitForFeature(ServiceUrl.import_dataUrl, "OTHER_DESC", otherDesc);
    }

    @Test
    public void aMeasurementWithTwoPhotosIsStoredWithItsPhotos() throws Exception {
        InputDataFragment form = openImport();
        fromGallery(form, Color.GREEN);
        fromCamera(form, Color.BLUE);
        fillAndSend(form, "วัดสองภาพ");
        Map<String, Object> stored = waitForSuccess("วัดสองภาพ");
        // The stored record keeps the login name as creator, the channel number 26 rather than its
        // MHz, reception position 2 as its id, and the voltage as a double.
        assertEquals("staff1", stored.get("CREATE_BY"));
        assertEquals(26, stored.get("FREQUENCY"));
        assertEquals(2, stored.get("RECEPTION_ID"));
        assertEquals("อาคารสำนักงาน", stored.get("BUILDING_NM"));
        assertEquals("ภาพค้าง", stored.get("SIGNAL_DETAIL"));
        assertEquals(55.25, (Double) stored.get("INPUT_VOLTAGE"), 1e-6);
        // Photos are stored as <OBJECTID>_<n>.png, with n counting from 1 in grid order.
        int id = (Integer) stored.get("OBJECTID");
        assertTrue(new File(workDir, "uploads/" + id + "_1.png").isFile());
        assertTrue(new File(workDir, "uploads/" + id + "_2.png").isFile());
        // Closing the success dialog also leaves the form.
        latestDialog().findViewById(R.id.btn_close).performClick();
        idle();
        assertFalse(top() instanceof InputDataFragment);
    }

    @Test
    public void aMeasurementWithoutPhotosIsStoredAtOnce() throws Exception {
        // With no photos, the record is stored and the success dialog shows without any upload
        // step.
        fillAndSend(openImport(), "ไม่มีภาพ");
        assertEquals("staff1", waitForSuccess("ไม่มีภาพ").get("CREATE_BY"));
    }

    /**
     * Empties the work directory's upload folder and puts a plain file of the same name in its
     * place. The file is returned so the caller can restore the folder.
     */
    File blockUploads() throws Exception {
        File uploads = new File(workDir, "uploads");
        Util.deleteDirectory(uploads);
        assertTrue(uploads.createNewFile()); // the server can store no picture now
        return uploads;
    }

    static ReUploadDialog waitForReUpload(Object before) {
        // Requires a dialog other than before, so after a skip the wait ends only at the next
        // ReUploadDialog; passing null accepts the first one.
        waitFor("the re-upload dialog", () -> latestDialog() != before && latestDialog() instanceof ReUploadDialog);
        return (ReUploadDialog) latestDialog();
    }

    @Test
    public void aRefusedUploadCanBeSkippedOrRetried() throws Exception {
        File uploads = blockUploads();
        InputDataFragment form = openImport();
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE})
            fromGallery(form, color);
        fillAndSend(form, "อัปโหลดไม่ผ่าน");
        ReUploadDialog first = waitForReUpload(null);
        // Skipping the first photo's failed upload moves on to the second photo, whose upload
        // fails too.
        first.findViewById(R.id.btn_skip).performClick();
        ReUploadDialog second = waitForReUpload(first);
        // Turning the file back into a folder lets the retry succeed: photo 1, skipped, is never
        // stored, while photos 2 and 3 are.
        assertTrue(uploads.delete() && uploads.mkdir());
        second.findViewById(R.id.btn_reupload).performClick();
        int id = (Integer) waitForSuccess("อัปโหลดไม่ผ่าน").get("OBJECTID");
        assertFalse(new File(uploads, id + "_1.png").exists());
        assertTrue(new File(uploads, id + "_2.png").isFile());
        assertTrue(new File(uploads, id + "_3.png").isFile());
    }

    @Test
    public void closingARefusedUploadEndsTheSending() throws Exception {
        File uploads = blockUploads();
        InputDataFragment form = openImport();
        fromGallery(form, Color.RED);
        fromGallery(form, Color.BLUE);
        fillAndSend(form, "ปิดการอัปโหลด");
        // Closing at the first failure stops the photo uploads, yet the record is already stored
        // and the success dialog still shows.
        waitForReUpload(null).findViewById(R.id.btn_close).performClick();
        waitForSuccess("ปิดการอัปโหลด");
        assertTrue(uploads.isFile()); // nothing was stored
        // Restores the folder so later sends in the same work directory can store photos.
        assertTrue(uploads.delete() && uploads.mkdir());
    }

    @Test
    public void aPhotoThatCannotBeReadIsPassedOver() throws Exception {
        InputDataFragment form = openImport();
        fromGallery(form, Color.RED);
        fromGallery(form, Color.BLUE);
        // Deleting the first photo's resized file makes it unreadable at send time. It is passed
        // over, and the second photo keeps its number 2.
        assertTrue(new File(form.uriList.get(0).path).delete());
        fillAndSend(form, "ภาพหาย");
        int id = (Integer) waitForSuccess("ภาพหาย").get("OBJECTID");
        assertFalse(new File(workDir, "uploads/" + id + "_1.png").exists());
        assertTrue(new File(workDir, "uploads/" + id + "_2.png").isFile());
    }

    @Test
    public void aLonePointReadsAsZeroAndARefusedMeasurementSendsNoPhoto() throws Exception {
        // a server whose reception layer lacks the LDPC field that the form sends
        startServerWith("arcgis.json", "{\"name\": \"LDPC\", \"type\": \"esriFieldTypeDouble\"},", "");
        try {
            InputDataFragment form = openImport();
            fromGallery(form, Color.RED);
            // A lone point as the LDPC text is read as zero; the server refuses the whole record
            // because of its LDPC field.
            fillAndSend(form, "ไม่รับ", ".");
            waitFor("the failure dialog", () -> latestDialog() instanceof CustomDialog
                    && "การส่งข้อมูลล้มเหลว".equals(texts(latestDialog().findViewById(R.id.txv_message))));
            // No upload folder exists afterwards, so no photo was sent for the refused record.
            assertFalse(new File(workDir, "uploads").exists());
        } finally {
            // Stopped in finally and cleared, so a failed assertion cannot leave this altered
            // server running for the tests that follow.
            server.stop();
            server = null;
        }
    }
}
