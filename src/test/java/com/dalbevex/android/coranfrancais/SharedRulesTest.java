/*
 * Direct checks of AppUtils rules that the screens rely on, called with the app context and no
 * activity. Each test walks one rule with values at and around its bounds: font size steps, the
 * free favourites limit, notes joined to verse text, accent- and case-insensitive search,
 * one-based consent bits, and the intervals before an interstitial or a reload of the times is
 * due. Tests that touch verses call loadData first.
 */
package com.dalbevex.android.coranfrancais;

import android.content.Context;

import org.junit.Test;

import java.util.ArrayList;

import app.prayer.AppConstants;
import app.prayer.AppUtils;
import data.Verse;
import prefs.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shared rules in AppUtils and its neighbours that the screens rest on. */
public class SharedRulesTest extends AppTest {
    @Test
    public void fontSizeStepsStopAtTheBoundsAndAreStored() {
        Context c = context();
        // Setting the size it already has returns false, so the result tells whether anything
        // changed.
        assertFalse(AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, c));
        // One step up from the default is stored under KEY_FONT_SIZE.
        assertTrue(AppUtils.increaseFontSize(c));
        assertEquals(AppConstants.DEFAULT_FONT_SIZE + AppConstants.FONT_SIZE_STEP,
                PreferenceUtils.getPreferences(c).getInt(AppConstants.KEY_FONT_SIZE, 0));
        assertTrue(AppUtils.setFontSize(AppConstants.MAX_FONT_SIZE - 1, c));
        // From MAX - 1 the step lands exactly on MAX; the next increase returns false and leaves
        // MAX in place.
        assertTrue(AppUtils.increaseFontSize(c));
        assertFalse(AppUtils.increaseFontSize(c));
        assertEquals(AppConstants.MAX_FONT_SIZE, AppUtils.getFontSize(c));
        assertTrue(AppUtils.setFontSize(AppConstants.MIN_FONT_SIZE, c));
        // At MIN a decrease returns false and changes nothing.
        assertFalse(AppUtils.decreaseFontSize(c));
        assertEquals(AppConstants.MIN_FONT_SIZE, AppUtils.getFontSize(c));
    }

    @Test
    public void favouritesRoundTripAndTheFreeLimit() throws Exception {
        loadData();
        Context c = context();
        // Fills the free quota with verses 1 to FREE_FAVORITES_LIMIT of chapter 2; every add up to
        // the limit succeeds.
        for (int v = 1; v <= AppConstants.FREE_FAVORITES_LIMIT; v++)
            assertTrue(AppUtils.addFavorite(2, c, v));
        assertTrue(AppUtils.isFavorite(2, c, 1));
        // One past the limit is refused and not stored; removing a favourite frees a slot, so the
        // same add then succeeds.
        assertFalse(AppUtils.addFavorite(2, c, 255));
        assertFalse(AppUtils.isFavorite(2, c, 255));
        assertTrue(AppUtils.removeFavorite(2, c, 1));
        assertFalse(AppUtils.isFavorite(2, c, 1));
        assertTrue(AppUtils.addFavorite(2, c, 255));
        assertTrue(AppUtils.isFavorite(2, c, 255));
    }

    @Test
    public void noteRoundTripAndTheVerseTextWithAndWithoutIt() throws Exception {
        loadData();
        Context c = context();
        // The bare verse text, kept to check how the formatted copy ends.
        String text = AppUtils.getVerse(2, c, 255).text;
        assertTrue(AppUtils.saveNote(c, 2, 255, "Ayat al-Kursi"));
        assertTrue(AppUtils.hasNote(2, c, 255));
        assertEquals("Ayat al-Kursi", AppUtils.getVerse(2, c, 255).note);
        String plain = AppUtils.getVerseText(2, 255, false, c);
        // Without notes, the text holds the reference " 2:255" followed by a newline and ends with
        // the verse; with notes, the note follows after a blank line.
        assertTrue(plain, plain.contains(" 2:255\n") && plain.endsWith(text));
        assertEquals(plain + "\n\nAyat al-Kursi", AppUtils.getVerseText(2, 255, true, c));
        assertTrue(AppUtils.deleteNote(2, c, 255));
        assertFalse(AppUtils.hasNote(2, c, 255));
        // After deletion the note reads as an empty string, not null, and the text with notes
        // equals the plain text.
        assertEquals("", AppUtils.getVerse(2, c, 255).note);
        assertEquals(plain, AppUtils.getVerseText(2, 255, true, c));
    }

    @Test
    public void searchIgnoresAccentsAndCase() throws Exception {
        loadData();
        for (String query : new String[]{"MISERICORDIEUX", "misericordieux", "Miséricordieux"}) {
            // The range 1 to TOTAL_VERSES covers every verse; each spelling must find the same two
            // verses, 1 and 3, in that order.
            ArrayList<Verse> found = AppUtils.queries.searchVerses(query, 1, AppConstants.TOTAL_VERSES);
            assertEquals(query, 2, found.size());
            assertEquals(1, found.get(0).verse);
            assertEquals(3, found.get(1).verse);
        }
    }

    @Test
    public void consentBitsAreOneBased() {
        // 754 zeros and then one "1" make a string of length 755 whose only set character is at
        // index 754, which is consent position 755 counted from 1.
        String bits = new String(new char[754]).replace('\0', '0') + "1";
        assertTrue(AppUtils.hasConsent(755, bits));
        assertFalse(AppUtils.hasConsent(754, bits));
        // 756 lies past the end and gives false, as does any position in an empty string.
        assertFalse(AppUtils.hasConsent(756, bits));
        // Position 1 reads the first character, which is '1' in "10".
        assertTrue(AppUtils.hasConsent(1, "10"));
        assertFalse(AppUtils.hasConsent(1, ""));
    }

    @Test
    public void interstitialAndConfigurationReloadWaitTheirIntervals() {
        Context c = context();
        long now = System.currentTimeMillis();
        // The first call is due and records now, so a call one millisecond short of the interval
        // is refused and one at exactly the interval is allowed; the daily reload check follows
        // the same rule with DAY_MS.
        assertTrue(AppUtils.isInterstitialDue(c, now));
        assertFalse(AppUtils.isInterstitialDue(c, now + AppConstants.DEFAULT_INTERSTITIAL_INTERVAL - 1));
        assertTrue(AppUtils.isInterstitialDue(c, now + AppConstants.DEFAULT_INTERSTITIAL_INTERVAL));
        assertTrue(AppUtils.shouldReloadTimes(c, now));
        assertFalse(AppUtils.shouldReloadTimes(c, now + AppConstants.DAY_MS - 1));
        assertTrue(AppUtils.shouldReloadTimes(c, now + AppConstants.DAY_MS));
    }
}
