/*
 * Drives the search panel of the map screen under Robolectric against the app that AppHarness
 * starts. Each test opens a fresh panel from the search row, types into its field, and checks
 * which panel ends on top. Coordinates in three notations produce a single result row. Words fetch
 * suggestions from the server, and Enter runs a server search when no suggestion is listed. The
 * asynList of MapViewHolder is read as the set of requests still running, which lets tests wait
 * for replies and count searches.
 */
package garrerix.nbtc.Dtv;

import static garrerix.nbtc.Dtv.AntennaTest.shown;
import static garrerix.nbtc.Dtv.AntennaTest.waitForPanel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.esri.core.geometry.Geometry;

import garrerix.nbtc.Dtv.CustomDialog.DialogHelp;
import garrerix.nbtc.Dtv.antenna.ShowAntennaTitleAndPointFragment;
import garrerix.nbtc.Dtv.antenna.ShowAntennaTitleFragment;
import garrerix.nbtc.Dtv.antenna.ShowNoAntennaFragment;
import garrerix.nbtc.Dtv.search.QueryAntennaByKeyword;
import garrerix.nbtc.Dtv.search.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppHarness {
    /**
     * Started afresh before each test; only the QueryAntennaByKeyword test uses it, as that task's
     * context.
     */
    MapActivity map;

    @Before
    public void start() {
        map = startApp();
    }

    /**
     * Clicks the static search row of MapViewHolder and returns the panel once it is shown; tests
     * call it again after a result panel has replaced the previous search panel.
     */
    SearchFragment openSearch() {
        MapViewHolder.llySearch.performClick();
        return waitForPanel(SearchFragment.class);
    }

    static EditText field(SearchFragment search) {
        return search.getView().findViewById(R.id.edt_search);
    }

    static ListView suggestions(SearchFragment search) {
        return search.getView().findViewById(R.id.liv_auto_complete);
    }

    /**
     * Sends a whole key press, down then up, so a listener acting on either action of
     * KEYCODE_ENTER sees it.
     */
    static void enter(EditText field) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void coordinatesInEachFormGoToTheAntennaOfThatPoint() {
        // Each row pairs a query with its expected station. The degree-minute row gives 13 +
        // 45.5/60 ≈ 13.758 and 100 + 30.25/60 ≈ 100.504, about the decimal row's point. The DMS
        // row gives 13 + 49/60 + 12/3600 = 13.82 and 100 + 3/60 + 36/3600 = 100.06, a point under
        // a different station.
        String[][] cases = {{"13.75,100.5", "สถานีกรุงเทพมหานคร"}, {"13 45.5 100 30.25", "สถานีกรุงเทพมหานคร"},
                {"13°49'12.0\"N 100°3'36.0\"E", "สถานีนครปฐม"}};
        for (String[] c : cases) {
            SearchFragment search = openSearch();
            field(search).setText(c[0]);
            // A coordinate text is echoed verbatim as the single result row, and clicking that row
            // is what opens the station.
            assertEquals(c[0], shown(search, R.id.txv_auto_result));
            search.getView().findViewById(R.id.lly_auto_result).performClick();
            ShowAntennaTitleAndPointFragment panel = waitForPanel(ShowAntennaTitleAndPointFragment.class);
            assertEquals(c[1], shown(panel, R.id.txv_stn_name));
        }
    }

    @Test
    public void suggestionsComeFromTheServerAndAPickFindsItsAntenna() {
        SearchFragment search = openSearch();
        field(search).setText("Pathum");
        // Suggestions arrive asynchronously, so the list is polled until both rows are present
        // before its text is read.
        waitFor("suggestions", () -> suggestions(search).getCount() == 2);
        assertEquals("เขตปทุมวัน (Pathum Wan) | จังหวัดปทุมธานี (Pathum Thani)", texts(suggestions(search)));
        // Position 0, the Pathum Wan district, lies under a station. Position 1, picked below on a
        // fresh panel, lies under none and ends on the no-antenna panel with the not-found
        // message.
        suggestions(search).performItemClick(null, 0, 0);
        ShowAntennaTitleAndPointFragment panel = waitForPanel(ShowAntennaTitleAndPointFragment.class);
        assertEquals("สถานีกรุงเทพมหานคร", shown(panel, R.id.txv_stn_name));

        SearchFragment again = openSearch();
        field(again).setText("Pathum");
        waitFor("suggestions", () -> suggestions(again).getCount() == 2);
        suggestions(again).performItemClick(null, 1, 1);
        ShowNoAntennaFragment none = waitForPanel(ShowNoAntennaFragment.class);
        assertEquals(Config.notFoundStationMsg, shown(none, R.id.txv_message));
    }

    @Test
    public void enterTakesTheFirstSuggestionOrTheServersFirstResult() {
        SearchFragment search = openSearch();
        field(search).setText("นครปฐม");
        // Enter is pressed only once suggestions are listed, so it takes the first suggestion
        // rather than searching the server.
        waitFor("suggestions", () -> suggestions(search).getCount() > 0);
        enter(field(search));
        assertEquals("สถานีนครปฐม", shown(waitForPanel(ShowAntennaTitleAndPointFragment.class), R.id.txv_stn_name));

        // two letters ask for no suggestions; Enter searches the server, and Bang Rak comes first
        SearchFragment again = openSearch();
        field(again).setText("Ba");
        // Lets pending work run first, so the zero count shows that no suggestion request filled
        // the list, not merely that a reply was still on its way.
        idle();
        assertEquals(0, suggestions(again).getCount());
        enter(field(again));
        assertEquals("สถานีกรุงเทพมหานคร", shown(waitForPanel(ShowAntennaTitleAndPointFragment.class), R.id.txv_stn_name));
    }

    @Test
    public void textThatMatchesNothingSaysNoResult() {
        SearchFragment search = openSearch();
        field(search).setText("Chiang Mai");
        // Suggestions were fetched but none matched, so the no-result label shows and the list
        // stays empty.
        waitFor("the no-result text", () -> search.getView().findViewById(R.id.txv_no_result).getVisibility() == View.VISIBLE);
        assertEquals(0, suggestions(search).getCount());
        // Two letters fetch no suggestions, so this Enter goes to the server search. Its empty
        // answer shows the same label and keeps the search panel on top instead of opening a
        // result panel.
        field(search).setText("xy");
        enter(field(search));
        waitFor("the no-result text", () -> search.getView().findViewById(R.id.txv_no_result).getVisibility() == View.VISIBLE);
        assertTrue(top() instanceof SearchFragment);
    }

    @Test
    public void helpOpensTheDialogAndBackLeavesTheScreen() {
        SearchFragment search = openSearch();
        search.getView().findViewById(R.id.imv_help).performClick();
        assertTrue(latestDialog() instanceof DialogHelp);
        assertTrue(latestDialog().isShowing());
        // Hidden first so that the check after Back proves Back makes the main menu visible again.
        MapViewHolder.llyMainMenu.setVisibility(View.GONE);
        search.getView().findViewById(R.id.lly_back).performClick();
        idle();
        // Back closes the search panel and leaves no panel above the map.
        assertNull(top());
        assertEquals(View.VISIBLE, MapViewHolder.llyMainMenu.getVisibility());
    }

    @Test
    public void queryAntennaByKeywordOpensTheStationOrNotFound() {
        // A one-element array, because the anonymous listeners may only capture effectively final
        // locals; they store or clear the polygon there for the test to read.
        final Geometry[] found = new Geometry[1];
        new QueryAntennaByKeyword(map, new QueryAntennaByKeyword.FindPolygonListener() {
            public void onComplete(Geometry g) {
                found[0] = g;
            }

            public void onNotFound() {
            }
        }).execute("สถานีฉะเชิงเทรา");
        // A found station opens the title-only panel, and onComplete has received its geometry by
        // the time the array is checked.
        ShowAntennaTitleFragment panel = waitForPanel(ShowAntennaTitleFragment.class);
        assertEquals("สถานีฉะเชิงเทรา", shown(panel, R.id.txv_stn_name));
        assertTrue(found[0] != null);

        new QueryAntennaByKeyword(map, new QueryAntennaByKeyword.FindPolygonListener() {
            public void onComplete(Geometry g) {
            }

            public void onNotFound() {
                found[0] = null;
            }
        }).execute("สถานีเชียงใหม่");
        // The not-found case reuses the title panel class. The wait therefore requires onNotFound
        // to have run and a different panel with its view created. That panel's title holds
        // notShowTitleMsg and its read-more text holds notFoundStationMsg.
        waitFor("the not-found panel", () -> found[0] == null && top() != panel && top() instanceof ShowAntennaTitleFragment && top().getView() != null);
        assertEquals(Config.notShowTitleMsg, shown(top(), R.id.txv_stn_name));
        assertEquals(Config.notFoundStationMsg, shown(top(), R.id.txv_readmore));
    }

    @Test
    public void oneEnterSearchesOnceAndAnEmptyLateReplyEmptiesTheList() {
        SearchFragment search = openSearch();
        field(search).setText("นครปฐม");
        // Waiting for asynList to drain ensures the suggestion request has finished, so the single
        // entry counted after Enter is the search that Enter started.
        waitFor("suggestions", () -> suggestions(search).getCount() > 0 && MapViewHolder.getInstance().asynList.isEmpty());
        enter(field(search));
        assertEquals(1, MapViewHolder.getInstance().asynList.size());
        waitForPanel(ShowAntennaTitleAndPointFragment.class);

        // the reply for "Pathum" fills the list after the text has grown past any match; the empty
        // reply for "Pathumx", held back as a slow network would, leaves no rows to pick or Enter
        SearchFragment again = openSearch();
        // Holds the blocking task below until the first reply is in.
        java.util.concurrent.CountDownLatch slow = new java.util.concurrent.CountDownLatch(1);
        field(again).setText("Pathum");
        // SERIAL_EXECUTOR runs one task at a time in order, so this blocker holds back what is
        // queued behind it, the Pathumx request. The 15-second limit bounds the wait if the latch
        // is never released.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                slow.await(15, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        });
        field(again).setText("Pathumx");
        waitFor("the first reply", () -> suggestions(again).getCount() == 2);
        // Releasing the latch lets the delayed Pathumx reply land after the Pathum rows are shown.
        // That empty reply must clear them and show the no-result label.
        slow.countDown();
        waitFor("the second reply", () -> MapViewHolder.getInstance().asynList.isEmpty());
        assertEquals(0, suggestions(again).getCount());
        assertEquals(View.VISIBLE, again.getView().findViewById(R.id.txv_no_result).getVisibility());
    }
}
