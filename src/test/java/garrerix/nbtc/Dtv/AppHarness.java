/*
 * Base for the Robolectric tests. resetApp clears the app's static holders before each test,
 * startApp drives the splash into the map screen, and the remaining helpers feed GPS readings and
 * taps and idle the looper for the subclasses. JUnit runs this class's @Before before a subclass's
 * own, so static state is always cleared before a subclass starts the app. The server and its work
 * directory live in static fields and outlast a single test; a test that stops the server sets the
 * field to null so the next reset starts a fresh one on stubs/data.
 */
package garrerix.nbtc.Dtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import garrerix.nbtc.Dtv.Service.SaveResult;
import garrerix.nbtc.Dtv.about.User;
import garrerix.nbtc.Dtv.fragment.BaseFragment;
import garrerix.nbtc.Dtv.fragment.BaseFragmentManager;
import garrerix.nbtc.Dtv.permission.PermissionHelper;
import garrerix.nbtc.Dtv.switchLayer.MyBaseMap;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * What the tests share: the replacement server on the port R.string.jsonConfig names, a clean
 * app state, the start-up a user goes through, and ways to wait, tap and read the screen. All
 * tests draw with real bitmaps, so they share one sandbox and with it one server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHarness {
    /**
     * Fixed port the stub server listens on; other tests build their REST addresses from it.
     */
    static final int PORT = 18080;
    /**
     * Null means no server is running, which resetApp takes as the cue to start one.
     */
    static StubServer server;
    static File workDir;

    protected Context app;
    /** The map screen's controller, to recreate it as a turn of the device does. */
    static ActivityController<MapActivity> mapScreen;

    /**
     * Stops any running server first, because the new one binds the same port, then gives it a
     * fresh temporary work directory.
     */
    static void startServer(File dataDir) throws Exception {
        if (server != null)
            server.stop();
        workDir = Files.createTempDirectory("stub-work").toFile();
        server = StubServer.start(PORT, dataDir, workDir);
    }

    /** Restarts the server on a copy of its data files, with a text in one of them changed. */
    static void startServerWith(String file, String from, String to) throws Exception {
        // Copies only the plain files of stubs/data, not subdirectories, then rewrites the named
        // file as UTF-8 with every occurrence of from replaced by to.
        Path data = Files.createTempDirectory("changed-data");
        for (File f : new File("stubs/data").listFiles()) {
            if (f.isFile())
                Files.copy(f.toPath(), data.resolve(f.getName()));
        }
        String text = new String(Files.readAllBytes(data.resolve(file)), "UTF-8");
        Files.write(data.resolve(file), text.replace(from, to).getBytes("UTF-8"));
        startServer(data.toFile());
    }

    @Before
    public void resetApp() throws Exception {
        // Starts the default server only when none runs, so a server started by startServerWith
        // stays up into later tests unless its test stops it and nulls the field.
        if (server == null)
            startServer(new File("stubs/data"));
        app = RuntimeEnvironment.getApplication();
        // Grants every permission in PermissionHelper.permissionNeeded, so no permission prompt
        // interrupts start-up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.permissionNeeded);
        // These statics survive between tests in the shared sandbox, so the fragment stack,
        // pending requests, layer lists, user and lookup tables are all reset here.
        BaseFragmentManager.mFragmentStack.clear();
        MapViewHolder.getInstance().asynList.clear();
        MapViewHolder.baseMap = new ArrayList<MyBaseMap>();
        MapViewHolder.mapLayers = new HashMap<>();
        MapViewHolder.mapLayerIndex = new ArrayList<>();
        User.instance = null;
        // With the lookup tables null, the first feedback form of a test loads them from the
        // server.
        SaveResult.LUT_STABLE = SaveResult.LUT_ANTENNA = SaveResult.LUT_DOOR = null;
    }

    @After
    public void idleAfter() {
        // Runs whatever the test left queued on the main looper before the next test resets state.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while background tasks run. */
    static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 15 seconds of wall-clock time; each round idles the main looper so posted
        // results of background work get delivered, then sleeps 10 ms so background threads can
        // progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Start-up as a user sees it: the splash, then the map screen it opens. */
    MapActivity startApp() {
        // setup runs the splash through create, start and resume; Robolectric records the intent
        // it fires instead of launching, and that intent starts the map screen below.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda, which can capture only
        // effectively final locals.
        waitFor("the map screen to be started", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        mapScreen = Robolectric.buildActivity(MapActivity.class, next[0]).setup();
        MapActivity map = mapScreen.get();
        // The map layers load through requests tracked in asynList; returning earlier would let
        // tests see a half-loaded map.
        waitFor("the map layers to load", () -> MapViewHolder.getInstance().asynList.isEmpty());
        return map;
    }

    /** A fix from the GPS, two seconds after the one before. */
    static void giveLocation(double lat, double lon) {
        // Idling for two seconds moves SystemClock forward, so the elapsed-realtime stamp set
        // below differs from the previous reading's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        loc.setAccuracy(5);
        loc.setTime(System.currentTimeMillis());
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(loc);
    }

    /** A tap a second after whatever came before, so that two taps are not a double tap. */
    static void tap(View view, float x, float y) {
        // DOWN and UP at the same point 50 ms apart form a single tap rather than a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the map at the screen point over the given place. */
    static void tapMapAt(double lat, double lon) {
        // Centring without animation puts the place under the view's middle at once, so tapping
        // the centre hits it.
        MapViewHolder.mMapView.centerAt(lat, lon, false);
        tap(MapViewHolder.mMapView, MapViewHolder.mMapView.getWidth() / 2f, MapViewHolder.mMapView.getHeight() / 2f);
    }

    static BaseFragment top() {
        return BaseFragmentManager.getInstance().PeekFragment();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts a view shows, visible ones only, joined by " | ". */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden view hides its whole subtree, because its children are never visited.
        if (view == null || view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are skipped, and the separator is added only once something has been
        // collected, so a single text comes back with no separator.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
