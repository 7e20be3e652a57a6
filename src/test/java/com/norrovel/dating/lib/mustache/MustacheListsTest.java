/*
 * Robolectric tests for the option lists reached through MustacheManager and the
 * MustacheDataPickDialog they open. Lists are read from asset files by MustacheUtils.getData into
 * a LinkedHashMap that keeps file order. The dialog tests show a list on a bare FragmentActivity,
 * idle the main looper and fetch the dialog by its tag, then tap rows by label through
 * performItemClick. The listener writes each callback into events as a string, so one assertion
 * checks both the order and the content of what the dialog hands back.
 */
package com.norrovel.dating.lib.mustache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.dialog.MustacheDataPickDialog;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.mustache.utils.MustacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The option lists load from the assets, and the pick dialog hands back what the user taps.
 */
@RunWith(RobolectricTestRunner.class)
public class MustacheListsTest {
    private FragmentActivity activity;
    /**
     * One string per listener callback, in call order; JUnit's fresh instance per test keeps it
     * empty at the start of each test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // A bare FragmentActivity, set up only to supply the fragment manager the dialogs are
        // shown on.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void listFileIsReadInFileOrder() {
        LinkedHashMap<String, String> env = MustacheUtils.getInstance().getData(RuntimeEnvironment.getApplication(), "environment.mustache");
        // Keys come back in the order the file lists them, which the LinkedHashMap keeps.
        assertEquals("[1, 2, 3]", env.keySet().toString());
        assertEquals("http://127.0.0.1:8081/", env.get(MustacheManager.MustacheEnvironment.ENV_MS));
        // An asset that does not exist yields an empty map rather than an exception.
        assertTrue(MustacheUtils.getInstance().getData(RuntimeEnvironment.getApplication(), "no_such.mustache").isEmpty());
    }

    @Test
    public void everyListOfTheManagerHasEntries() throws Exception {
        MustacheManager manager = MustacheManager.getInstance();
        // Checks each public no-argument getter returning a MustacheBase, so a list added to the
        // manager is covered without changing this test.
        for (Method m : MustacheManager.class.getMethods()) {
            // the country list comes from the database, the years are computed
            if (m.getParameterCount() == 0 && MustacheBase.class.isAssignableFrom(m.getReturnType())
                    && !m.getName().equals("getCountry") && !m.getName().equals("getPositiveSince")) {
                MustacheBase list = (MustacheBase) m.invoke(manager);
                assertFalse(m.getName(), list.getCacheDataMap().isEmpty());
            }
        }
    }

    @Test
    public void withNoCountryDatabaseTheCountryListIsEmpty() {
        // With no country database, init must leave the country list empty rather than fail.
        App.getInstance().countryDbUtils = null;
        MustacheCountry country = new MustacheCountry();
        country.init(App.getInstance());
        assertTrue(country.getCacheDataList().isEmpty());
    }

    @Test
    public void bitKeysAreSummedAndSplit() {
        MustacheManager.MustacheMatchGender matchGender = MustacheManager.getInstance().getMatchGender();
        // Key "3" is the sum of keys 1 and 2, so getKeysByTotal splits it into "1,2" and getData
        // joins their labels with ", ".
        assertEquals("1,2", matchGender.getKeysByTotal("3", 1));
        assertEquals("Women, Men", matchGender.getData("3", 1));
        MustacheManager.MustacheHeight height = MustacheManager.getInstance().getHeight();
        assertTrue(height.getData(height.defaultKey).contains("170 cm"));
        // The body-type filter starts with "0" selected.
        assertEquals("0", MustacheManager.getInstance().getFilterBodyType().selected);
    }

    @Test
    public void multipleChoiceGivesJoinedKeysAndTheirSum() {
        MustacheManager.MustacheMatchGender matchGender = MustacheManager.getInstance().getMatchGender();
        // Cleared so no row starts preselected.
        matchGender.selected = "";
        matchGender.showDataPickDialog(activity.getSupportFragmentManager(), "Seeking", true, listener());
        MustacheDataPickDialog dialog = shownDialog();
        // Taps toggle rows: Women on, Men on, Women off, Women on, which leaves Women and Men
        // selected.
        click(dialog, "Women");
        click(dialog, "Men");
        click(dialog, "Women");
        click(dialog, "Women");
        // Confirm hands back the joined keys "1,2", their labels, their sum 3 as commitId, and two
        // entries.
        dialog.getView().findViewById(R.id.tvConfirm).performClick();
        // Idling runs the pending dismissal, so the fragment is gone by the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[picked 1,2 | Women, Men | 3 | 2 entries]", events.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MustacheDataPickDialog"));
    }

    @Test
    public void singleChoicePicksOnTapWithThePreselectionChecked() {
        MustacheManager.MustacheGender gender = MustacheManager.getInstance().getGender();
        // Key "1" is preselected, which the list shows as the "Woman" row checked.
        gender.selected = "1";
        gender.showDataPickDialog(activity.getSupportFragmentManager(), "Gender", false, listener());
        MustacheDataPickDialog dialog = shownDialog();
        ListView lvData = dialog.getView().findViewById(R.id.lvData);
        // Single choice hides the confirm button, since a tap picks at once.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.tvConfirm).getVisibility());
        // Asks the adapter for the row's view to read its checked state.
        assertTrue(((Checkable) lvData.getAdapter().getView(indexOf(dialog, "Woman"), null, lvData)).isChecked());
        click(dialog, "Man");
        // The tap picks key 2 immediately, with commitId equal to that key and one entry.
        assertEquals("[picked 2 | Man | 2 | 1 entries]", events.toString());
    }

    @Test
    public void maximumAndCancel() {
        MustacheManager.MustacheLanguage language = MustacheManager.getInstance().getLanguage();
        language.selected = "";
        // The int argument 2 sets the maximum, which the second title line reports.
        language.showDataPickDialog(activity.getSupportFragmentManager(), R.string.STDs, true, listener(), 2, false, false);
        MustacheDataPickDialog dialog = shownDialog();
        TextView tvTitle2 = dialog.getView().findViewById(R.id.tvTitle2);
        assertEquals("You can select a maximum of 2", tvTitle2.getText().toString());
        click(dialog, "English");
        click(dialog, "French");
        // The third tap goes past the maximum, so it is refused with a toast carrying the same
        // text.
        click(dialog, "German");
        assertEquals("You can select a maximum of 2", ShadowToast.getTextOfLatestToast());
        // Cancel reports only back(), with no pick.
        dialog.getView().findViewById(R.id.tvCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[back]", events.toString());
    }

    @Test
    public void searchNarrowsTheList() {
        MustacheManager.MustacheOccupation occupation = MustacheManager.getInstance().getOccupation();
        // The trailing booleans turn on the search field.
        occupation.showDataPickDialog(activity.getSupportFragmentManager(), R.string.STDs, false, listener(), true, true);
        MustacheDataPickDialog dialog = shownDialog();
        ListView lvData = dialog.getView().findViewById(R.id.lvData);
        // Before a search the list starts with "Accountant".
        assertEquals("Accountant", entryAt(lvData, 0).getValue());
        ((TextView) dialog.getView().findViewById(R.id.etSearch)).setText("MOD");
        // "MOD" in upper case still matches "Model", leaving one row.
        assertEquals(1, lvData.getAdapter().getCount());
        // Position 0 is counted in the filtered list.
        lvData.performItemClick(null, 0, 0);
        assertEquals("[picked 8388608 | Model | 8388608 | 1 entries]", events.toString());
        // isModel recognizes the key the pick returned.
        assertTrue(occupation.isModel("8388608"));
    }

    private OnMustacheDataPickedListener listener() {
        return new OnMustacheDataPickedListener() {
            @Override
            public void back() {
                events.add("back");
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> data, String pickedKey, String pickedValue, long commitId) {
                // Formats a pick as "picked key | label | commitId | N entries", so one string
                // compares everything the callback received.
                events.add("picked " + pickedKey + " | " + pickedValue + " | " + commitId + " | " + data.size() + " entries");
            }
        };
    }

    private MustacheDataPickDialog shownDialog() {
        // The show is committed asynchronously; idling the main looper first lets
        // findFragmentByTag see the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (MustacheDataPickDialog) activity.getSupportFragmentManager().findFragmentByTag("MustacheDataPickDialog");
    }

    @SuppressWarnings("unchecked")
    private static Map.Entry<String, String> entryAt(ListView lvData, int position) {
        // The adapter's items are key-to-label entries.
        return (Map.Entry<String, String>) lvData.getAdapter().getItem(position);
    }

    private static int indexOf(MustacheDataPickDialog dialog, String label) {
        ListView lvData = dialog.getView().findViewById(R.id.lvData);
        for (int i = 0; i < lvData.getAdapter().getCount(); i++) {
            if (label.equals(entryAt(lvData, i).getValue())) {
                return i;
            }
        }
        // A missing label fails the test instead of clicking a wrong row.
        throw new AssertionError("no row " + label);
    }

    private static void click(MustacheDataPickDialog dialog, String label) {
        ListView lvData = dialog.getView().findViewById(R.id.lvData);
        // performItemClick with a null view still reaches the list's item-click listener.
        lvData.performItemClick(null, indexOf(dialog, label), 0);
    }
}
