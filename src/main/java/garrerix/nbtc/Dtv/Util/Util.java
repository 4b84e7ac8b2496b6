/*
 * Static helpers for popups, signal-level colours and icons, month names, UHF frequencies,
 * keyboard hiding and file work. Photos go through decodeSampledBitmapFromPath, which reads the
 * file at a reduced power-of-two size, and then through ResizeFileAndCopy(String, Bitmap), which
 * scales the result exactly and writes a PNG. Both steps use MAX_SIDE, so memory stays low before
 * the exact scaling.
 */
package garrerix.nbtc.Dtv.Util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import Midetec.UnitConverter.AngleUtil;

import garrerix.nbtc.Dtv.CustomDialog.CustomDialog;
import garrerix.nbtc.Dtv.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {

    /**
     * Index 0 holds January, which is why getMonthName subtracts one.
     */
    private static final String[] MONTHS = {"มกราคม", "กุมภาพันธ์", "มีนาคม", "เมษายน", "พฤษภาคม",
            "มิถุนายน", "กรกฎาคม", "สิงหาคม", "กันยายน", "ตุลาคม", "พฤศจิกายน", "ธันวาคม"};

    /** Longest side, in pixels, of the photos written by ResizeFileAndCopy. */
    private static final int MAX_SIDE = 1024;

    public static void showPopupHelp(Activity activity, int stringRes) {
        new CustomDialog(activity, activity.getString(stringRes), activity.getString(R.string.ok),
                new CustomDialog.ActListener() {
                    @Override
                    public void onClickOK() {
                    }
                });
    }

    /** Line colour for a signal level: 1 green, 2 amber, anything else red. */
    public static int getLevelColor(int level) {
        switch (level) {
            case 1:
                return 0xFF00A651;
            case 2:
                return 0xFFFFB300;
            default:
                return 0xFFE53935;
        }
    }

    /**
     * Uses the same mapping as getLevelColor: 1 and 2 have their own images, and every other value
     * falls to level_3.
     */
    public static int getLevelImage(int level) {
        switch (level) {
            case 1:
                return R.drawable.level_1;
            case 2:
                return R.drawable.level_2;
            default:
                return R.drawable.level_3;
        }
    }

    /**
     * Longitude comes before latitude for each point and is passed straight to AngleUtil.Azimuth;
     * the tests expect degrees clockwise from north, such as 90 for a point due east.
     */
    public static double AzimuthDirectOriginal(double lon1, double lat1, double lon2, double lat2) {
        return AngleUtil.Azimuth(lon1, lat1, lon2, lat2);
    }

    /** Thai name of a month numbered 1 to 12. */
    public static String getMonthName(int month) {
        // Values outside 1 to 12 throw ArrayIndexOutOfBoundsException.
        return MONTHS[month - 1];
    }

    /** UHF centre frequency in MHz on the 8 MHz raster (channel 21 is 474); 0 for no channel. */
    public static int getCenterFreq(int channel) {
        // For example, channel 26 gives 474 + 5 × 8 = 514, and zero or negative channels give 0.
        return channel > 0 ? 474 + (channel - 21) * 8 : 0;
    }

    /**
     * Null, blank or non-numeric text ends in the catch and gives 0; surrounding spaces are
     * trimmed, so " 26 " gives 514.
     */
    public static int getCenterFreq(String channel) {
        try {
            return getCenterFreq(Integer.parseInt(channel.trim()));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity))
            return;
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's token still identifies the window, so the
        // keyboard can still be hidden.
        if (view == null)
            view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The file's bytes as Base64 without line breaks, or null when it cannot be read. */
    public static String encodeTobase64(String path) {
        // The whole file is held in memory, first as raw bytes and then as Base64; a missing file
        // also ends in the IOException branch.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels, so the sample size is
        // chosen before any full decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            // Doubles while both halved sides stay at least the requested size; for example, 4000
            // × 3000 against 1024 stops at 2 and decodes 2000 × 1500.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth)
                inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // A file that cannot be decoded gives null, which ResizeFileAndCopy turns into a null
        // path.
        return BitmapFactory.decodeFile(path, options);
    }

    public static String ResizeFileAndCopy(String name, String path) {
        return ResizeFileAndCopy(name, decodeSampledBitmapFromPath(path, MAX_SIDE, MAX_SIDE));
    }

    /**
     * Writes the bitmap, scaled so its longer side is at most 1024 px, to DCIM/NBTC/name.png and
     * returns that path, or null on failure.
     */
    public static String ResizeFileAndCopy(String name, Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Continuing the example, 1024 / 2000 = 0.512 turns 2000 × 1500 into 1024 × 768.
        float scale = (float) MAX_SIDE / Math.max(w, h);
        // This only shrinks; Math.max keeps each side at least 1 px, since 5000 × 2 would
        // otherwise round its height to 0.
        if (scale < 1)
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                    Math.max(1, Math.round(h * scale)), true);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "NBTC");
        // The result is ignored; if the folder cannot be made, opening the file throws and the
        // method returns null.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                return null;
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean deleteDirectory(File dir) {
        // listFiles returns null for a plain file, so recursion stops there and the file is
        // deleted directly.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files)
                deleteDirectory(f);
        }
        // Only the result for this top entry is returned; a child that failed to delete leaves dir
        // non-empty, so this returns false too.
        return dir.delete();
    }
}
