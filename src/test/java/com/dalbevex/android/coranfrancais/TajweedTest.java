/*
 * Drives TajweedActivity and the reading screen VersiculosCapituloActivity under Robolectric.
 * Helpers turn a raw sample into the DataSource the media player shadow records, read which
 * drawable resource an image button was built from, and collect the foreground colours of a
 * Spanned text. The tests check that each rule's sample shares a colour with its explanation and
 * that the six play buttons switch sound and stop image. They also check that the two checkboxes
 * store preferences that the reading screen applies after a pause and resume, that the tajweed
 * notice appears once, and how the reading screen's popup opens the screen.
 */
package com.dalbevex.android.coranfrancais;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

import app.prayer.AppConstants;
import prefs.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tajweed screen: its rules, their samples, its options as the reading screen follows them, and how it is opened. */
public class TajweedTest extends AppTest {
    /**
     * SOUNDS and BUTTONS are parallel arrays: index i pairs a raw sample with the button that
     * plays it, and the play test relies on that order.
     */
    static final int[] SOUNDS = {R.raw.ghunna, R.raw.ikhfaa, R.raw.idgham, R.raw.gris, R.raw.iqlab, R.raw.qalqala};
    static final int[] BUTTONS = {R.id.botonPlayGhunna, R.id.botonPlayIkhfaa, R.id.botonPlayIdgham, R.id.botonPlayGris, R.id.botonPlayIqlab, R.id.botonPlayQalqala};

    /**
     * Builds a DataSource from the resource's descriptor, start offset and length so it can be
     * compared with the source the player recorded. try-with-resources closes the descriptor
     * afterwards.
     */
    static DataSource source(int sound) throws Exception {
        try (AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getResources().openRawResourceFd(sound)) {
            return DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        }
    }

    static int image(Activity a, int button) {
        // getCreatedFromResId gives the drawable's resource id, so callers compare the result
        // against R.drawable ids.
        return shadowOf(((ImageButton) a.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    static int[] colours(CharSequence text) {
        // Text without spans yields an empty array, so coloured gives false and colours(...)[0]
        // throws instead of returning a colour.
        if (!(text instanceof Spanned)) return new int[0];
        return Arrays.stream(((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class)).mapToInt(ForegroundColorSpan::getForegroundColor).toArray();
    }

    static boolean coloured(CharSequence text) {
        return colours(text).length > 0;
    }

    /** The Arabic text of the reading screen's first row. */
    static CharSequence firstVerse(VersiculosCapituloActivity reader) {
        ListView verses = reader.verseListView;
        // Passing no recycled view makes the adapter build a fresh first row, so its text reflects
        // the adapter's state at the time of the call.
        return ((TextView) verses.getAdapter().getView(0, null, verses).findViewById(R.id.row_arabic)).getText();
    }

    static Intent chapter(int number) {
        return new Intent(context(), VersiculosCapituloActivity.class).putExtra(AppConstants.KEY_CHAPTER_NUMBER, number);
    }

    @Test
    public void eachRuleShowsItsSampleInTheColourOfItsExplanation() {
        ActivityController<TajweedActivity> c = Robolectric.buildActivity(TajweedActivity.class).setup();
        // The second pass runs after a pause and resume, so the same checks cover a return to the
        // screen.
        for (int pass = 0; pass < 2; pass++) {
            TajweedActivity t = c.get();
            TextView[][] rules = {{t.explGhunna, t.textArabGhunna}, {t.explIkhfaa, t.textArabIkhfaa}, {t.explIdgham, t.textArabIdgham},
                    {t.explGris, t.textArabGris}, {t.explIqla, t.textArabIqlab}, {t.explQalqala, t.textArabQalqala}};
            for (TextView[] rule : rules) {
                // The explanation's first span colour must be among the sample's colours. For
                // example, an explanation with one green span passes against a sample with spans
                // black and green.
                int colour = colours(rule[0].getText())[0];
                assertTrue(rule[1].getText().toString(), Arrays.stream(colours(rule[1].getText())).anyMatch(x -> x == colour));
                // No literal font tag may remain, which shows the markup became spans and not
                // visible text.
                assertFalse(rule[0].getText().toString().contains("<font"));
            }
            // Coming back to the screen keeps the colours.
            c.pause().resume();
        }
    }

    @Test
    public void eachRulePlaysItsSampleWithAStopImageUntilStoppedOrEnded() throws Exception {
        // The raw samples are known to the stand-in player (a second each), by their place in the package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        for (int sound : SOUNDS)
            ShadowMediaPlayer.addMediaInfo(source(sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        TajweedActivity t = Robolectric.buildActivity(TajweedActivity.class).setup().get();
        for (int i = 0; i < BUTTONS.length; i++) {
            t.findViewById(BUTTONS[i]).performClick();
            // Idling the main looper runs the posted work, so the player is prepared and playing
            // before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(source(SOUNDS[i]), shadowOf(t.mediaPlayer).getDataSource());
            assertTrue(t.mediaPlayer.isPlaying());
            for (int b : BUTTONS)
                assertEquals(b == BUTTONS[i] ? R.drawable.fondostop : R.drawable.fondoplay, image(t, b));
        }
        // The playing rule's button stops it.
        t.findViewById(R.id.botonPlayQalqala).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(t.mediaPlayer).getState());
        assertEquals(R.drawable.fondoplay, image(t, R.id.botonPlayQalqala));
        // A sample played to its end gives the play image back.
        t.findViewById(R.id.botonPlayGris).performClick();
        // Two seconds is past the one-second duration, so the completion event has fired by the
        // time the checks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(t.mediaPlayer).getState());
        assertEquals(R.drawable.fondoplay, image(t, R.id.botonPlayGris));
        // The first slot of sonidoActual is back to 0 once the sample has ended.
        assertEquals(0, t.sonidoActual[0]);
    }

    @Test
    public void theOptionsAreStoredAndTheReadingScreenFollowsThem() throws Exception {
        // loadData fills the database so that chapter 1 has verses to show.
        loadData();
        ActivityController<VersiculosCapituloActivity> reader = Robolectric.buildActivity(VersiculosCapituloActivity.class, chapter(1)).setup();
        View bar = reader.get().findViewById(R.id.layoutBarraTajweedToda);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        TajweedActivity t = started(reader.get(), TajweedActivity.class);
        t.checkBoxTajweed.performClick();
        // The default of true makes the check fail unless false was actually stored.
        assertFalse(PreferenceUtils.getPreferences(t).getBoolean(AppConstants.KEY_TAJWEED_ENABLED, true));
        // The bar option stays disabled while tajweed is off.
        assertFalse(t.checkBoxBarra.isEnabled());
        // The reading screen applies the options on resume, so the test pauses and resumes it
        // before checking.
        reader.pause().resume();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(coloured(firstVerse(reader.get())));

        t.checkBoxTajweed.performClick();
        assertTrue(t.checkBoxBarra.isEnabled());
        t.checkBoxBarra.performClick();
        assertFalse(PreferenceUtils.getPreferences(t).getBoolean(AppConstants.KEY_BAR_ENABLED, true));
        reader.pause().resume();
        // With tajweed on and the bar off, the bar stays hidden while the verse is coloured again,
        // so the two options act apart.
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(coloured(firstVerse(reader.get())));
        // A new TajweedActivity shows the stored bar option, which is now unchecked.
        assertFalse(Robolectric.buildActivity(TajweedActivity.class).setup().get().checkBoxBarra.isChecked());
    }

    @Test
    public void theTajweedNoticeIsShownOnce() throws Exception {
        loadData();
        // The count is taken first because dialogs from earlier work may already be in the shown
        // list.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(VersiculosCapituloActivity.class, chapter(1)).setup();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(context().getString(R.string.limitaciontajweed), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        // Opening a second reading screen, for chapter 2, must add no dialog.
        Robolectric.buildActivity(VersiculosCapituloActivity.class, chapter(2)).setup();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theReadingScreenPopupOpensItForAResultAndDoneGivesCanceled() throws Exception {
        loadData();
        VersiculosCapituloActivity reader = Robolectric.buildActivity(VersiculosCapituloActivity.class, chapter(1)).setup().get();
        reader.findViewById(R.id.botonPuntosListaVersiculos).performClick();
        ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView1);
        // The row at position 6 is the one that opens the tajweed screen, as the asserts that
        // follow check.
        rows.performItemClick(null, 6, 6);
        ShadowActivity.IntentForResult opened = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(1, opened.requestCode);
        assertEquals(TajweedActivity.class.getName(), opened.intent.getComponent().getClassName());
        TajweedActivity t = Robolectric.buildActivity(TajweedActivity.class, opened.intent).setup().get();
        // SettingsTest.clickText clicks the view labelled with the given string, here the done
        // label.
        SettingsTest.clickText(t, R.string.lbl_listo);
        assertTrue(t.isFinishing());
        // Done finishes the screen with RESULT_CANCELED, so the reading screen gets a canceled
        // result for request 1.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(t).getResultCode());
    }
}
