// The start (stubs/run): the replacement server, then the app under Robolectric from its launcher activity to the map screen.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import garrerix.nbtc.Dtv.MapActivity;
import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.SplashScreenActivity;
import garrerix.nbtc.Dtv.fragment.BaseFragmentManager;
import garrerix.nbtc.Dtv.switchLayer.MyBaseMap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        StubServer server = Boolean.getBoolean("noServer") ? null
                : StubServer.start(18080, new File("stubs/data"), new File("target/stub-work"));
        try {
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            print("screen", splash);
            String[] asked = shadowOf(splash).getLastRequestedPermission() == null ? null
                    : shadowOf(splash).getLastRequestedPermission().requestedPermissions;
            if (asked != null) {
                System.out.println("permissions asked: " + Arrays.toString(asked) + " -> granted");
                shadowOf(splash.getApplication()).grantPermissions(asked);
                int[] granted = new int[asked.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, granted);
            }
            Intent next = null;
            Dialog dialog = null;
            for (long end = System.currentTimeMillis() + 20000; next == null && dialog == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
                if (next != null && next.getComponent() == null)
                    next = null; // the system's permission prompt, answered above
                dialog = ShadowDialog.getLatestDialog();
            }
            if (next == null) {
                print("dialog", dialog);
                return;
            }
            MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
            for (long end = System.currentTimeMillis() + 20000; !MapViewHolder.getInstance().asynList.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20))
                shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            print("screen", map);
            for (MyBaseMap b : MapViewHolder.baseMap)
                System.out.println("  base map: " + b.name + (b.isVisible ? " (shown) " : " ") + b.url);
            for (String url : MapViewHolder.mapLayers.keySet())
                System.out.println("  layer: " + url + (MapViewHolder.mMapView.getLayerByURL(url) != null ? " (on the map)" : ""));
            print("dialog", ShadowDialog.getLatestDialog());
            String fix = System.getProperty("location");
            if (fix != null) {
                Location loc = new Location(LocationManager.GPS_PROVIDER);
                loc.setLatitude(Double.parseDouble(fix.split(",")[0]));
                loc.setLongitude(Double.parseDouble(fix.split(",")[1]));
                System.out.println("location fix: " + fix);
                shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
                for (long end = System.currentTimeMillis() + 20000; BaseFragmentManager.getInstance().PeekFragment() == null
                        || !MapViewHolder.getInstance().asynList.isEmpty(); Thread.sleep(20)) {
                    shadowOf(Looper.getMainLooper()).idle();
                    if (System.currentTimeMillis() > end)
                        break;
                }
                Fragment panel = BaseFragmentManager.getInstance().PeekFragment();
                System.out.println("panel: " + (panel == null ? "none" : panel.getClass().getSimpleName()));
                if (panel != null && panel.getView() != null)
                    show(panel.getView(), "  ");
            }
            View root = map.getWindow().getDecorView();
            Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(png));
            File out = new File("target/map-screen.png");
            try (FileOutputStream os = new FileOutputStream(out)) {
                png.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("saved " + out.getPath());
        } finally {
            if (server != null)
                server.stop();
        }
    }

    private static void print(String what, Object screen) {
        View view = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
                : screen instanceof Dialog ? ((Dialog) screen).getWindow().getDecorView() : null;
        System.out.println(what + ": " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (view != null)
            show(view, "  ");
    }

    private static void show(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + "text: " + ((TextView) view).getText());
        if (view instanceof WebView && ((WebView) view).getUrl() != null)
            System.out.println(indent + "page: " + ((WebView) view).getUrl());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                show(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
