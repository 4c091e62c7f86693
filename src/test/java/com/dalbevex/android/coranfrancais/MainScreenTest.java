/*
 * Checks the main screen's navigation. Each button, popup row, options-menu item and launch extra
 * is triggered, and the intent it starts is read back from the activity's shadow. tap finds a
 * Button by exact text through the recursive find, next takes the next started intent and checks
 * its target class, and save writes string preferences such as the last-read verse before a tap.
 * Other tests steer ConsentInformation.setState or advance the main looper by time to check the
 * consent wait, the consent petition and ad setup through initStarted.
 */
package com.dalbevex.android.coranfrancais;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.ump.ConsentInformation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.prayer.AppConstants;
import app.prayer.AppUtils;
import prefs.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: each button, menu row and redirect opens the right screen with the right extras. */
public class MainScreenTest extends AppTest {


    private static void tap(Activity activity, int label) {
        // The search is depth first from the decor view and returns the first Button whose text
        // equals the label exactly.
        Button button = find(activity.getWindow().getDecorView(), activity.getString(label));
        // The label is the failure message, so a missing button names itself.
        assertNotNull(activity.getString(label), button);
        button.performClick();
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        // The instanceof test in the condition skips the loop for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static Intent next(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one;
        // null means nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void save(String key, String value) {
        PreferenceUtils.getPreferences(context()).edit().putString(key, value).commit();
    }

    private static SQLiteDatabase db() {
        // This reads the database handle held by AppUtils.queries, so queries must be open first.
        return (SQLiteDatabase) AppUtils.queries.database;
    }

    private static Intent launcher() {
        return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
    }

    private static void assertSearchOfAllChapters(CoranActivity main) {
        assertEquals(new ComponentName(main, CoranActivity.class), SearchRecorder.from);
        assertEquals(-1, SearchRecorder.appData.getInt(AppConstants.KEY_CHAPTER_NUMBER, 0));
        // from is cleared so a later check cannot pass on an earlier search.
        SearchRecorder.from = null;
    }

    private static void selectPopupRow(CoranActivity main, int position) {
        main.findViewById(R.id.botonPuntosInicio).performClick();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView rows = popup.getContentView().findViewById(R.id.listView1);
        // The row view is built through the adapter rather than passed as null. The popup must be
        // showing before the click and closed after it.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        assertFalse(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void continueReopensTheSavedChapterJuzOrThemeAtItsVerse() throws Exception {
        CoranActivity main = startMain();
        // KEY_LAST_VERSE holds three numbers joined by ';'. "1;2;5" opens chapter 2 at verse 5,
        // "2;3;4" opens juz 3 at verse 4, and "3;2;6" opens theme 2 at verse 6.
        save(AppConstants.KEY_LAST_VERSE, "1;2;5");
        tap(main, R.string.lbl_continuer);
        Intent chapter = next(main, VersiculosCapituloActivity.class);
        assertEquals(2, chapter.getIntExtra(AppConstants.KEY_CHAPTER_NUMBER, 0));
        assertEquals(5, chapter.getIntExtra(AppConstants.KEY_VERSE_NUMBER, 0));
        // The chapter-name extra must equal the contenido column of chapter 2 in capitulos.
        assertEquals(DatabaseUtils.stringForQuery(db(), "SELECT contenido FROM capitulos WHERE capitulo = 2", null),
                chapter.getStringExtra(AppConstants.KEY_CHAPTER_NAME));

        save(AppConstants.KEY_LAST_VERSE, "2;3;4");
        tap(main, R.string.lbl_continuer);
        Intent juz = next(main, VersiculosJuzActivity.class);
        assertEquals(3, juz.getIntExtra(AppConstants.KEY_CHAPTER_NUMBER, 0));
        assertEquals(4, juz.getIntExtra(AppConstants.KEY_VERSE_NUMBER, 0));

        save(AppConstants.KEY_LAST_VERSE, "3;2;6");
        tap(main, R.string.lbl_continuer);
        Intent theme = next(main, VersiculosTemaActivity.class);
        // The theme-name extra must equal the nombre column of the temas row with _id 2.
        assertEquals(DatabaseUtils.stringForQuery(db(), "SELECT nombre FROM temas WHERE _id = 2", null),
                theme.getStringExtra(AppConstants.KEY_THEME_NAME));
        assertEquals(6, theme.getIntExtra(AppConstants.KEY_VERSE_NUMBER, 0));
    }

    @Test
    public void continueWithNothingSavedSaysNothingWasRead() throws Exception {
        CoranActivity main = startMain();
        tap(main, R.string.lbl_continuer);
        // With no saved verse, a tap only shows the not-read toast and starts nothing.
        assertEquals(main.getString(R.string.noleido), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void listButtonsOpenTheirScreens() throws Exception {
        CoranActivity main = startMain();
        // Labels and screens are paired by index, and next checks each started screen in turn.
        int[] labels = {R.string.lbl_chapitres, R.string.lbl_juz, R.string.lbl_themes, R.string.favoritos,
                R.string.notas, R.string.lbl_audio};
        Class<?>[] screens = {CapitulosCoranActivity.class, AjizaActivity.class, TemasActivity.class,
                FavoritosActivity.class, NotasActivity.class, AudioManagerActivity.class};
        for (int i = 0; i < labels.length; i++) {
            tap(main, labels[i]);
            next(main, screens[i]);
        }
    }

    @Test
    public void searchButtonSearchesAllChaptersOnTheSearchScreen() throws Exception {
        CoranActivity main = startMain();
        tap(main, R.string.lbl_rechercher);
        assertSearchOfAllChapters(main);
        Bundle meta = main.getPackageManager().getApplicationInfo(main.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // The manifest's meta-data names BusquedaVersiculosActivity as the default searchable, so
        // a search started from the main screen is handled there.
        assertEquals(BusquedaVersiculosActivity.class.getName(), meta.getString("android.app.default_searchable"));
    }

    @Test
    public void footerOpensSettingsAtNotificationsAndRateOpensTheStorePage() throws Exception {
        CoranActivity main = startMain();
        tap(main, R.string.settings);
        // The footer's settings button asks for the scroll-to-notifications extra.
        assertTrue(next(main, AjustesActivity.class).getBooleanExtra(AppConstants.KEY_SCROLL_SETTINGS, false));

        tap(main, R.string.lbl_noter);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.vaaser), shadowOf(rate).getMessage().toString());
        // The rate dialog's positive button opens the store page of APP_ID with ACTION_VIEW.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + AppConstants.APP_ID, store.getDataString());
    }

    @Test
    public void popupRowsSearchInformSettingsProAndPrivacy() throws Exception {
        ConsentInformation.setState(ConsentInformation.ConsentStatus.NOT_REQUIRED, false);
        CoranActivity main = startMain();
        // Popup rows: 0 searches, 1 informs, 2 opens settings, 3 offers Pro and 4 opens the
        // privacy options.
        selectPopupRow(main, 0);
        assertSearchOfAllChapters(main);

        selectPopupRow(main, 1);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.bienvenido), shadowOf(info).getTitle().toString());
        // The info message uses LinkMovementMethod, so links in it respond to taps.
        assertTrue(((TextView) info.findViewById(android.R.id.message)).getMovementMethod() instanceof LinkMovementMethod);

        selectPopupRow(main, 2);
        // Settings opened from the popup carry no extras, unlike the footer button.
        assertNull(next(main, AjustesActivity.class).getExtras());

        selectPopupRow(main, 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + AppConstants.APP_ID_PRO, shadowOf(main).getNextStartedActivity().getDataString());

        // The user agrees in the privacy options form: ads are set up once it closes.
        assertFalse(main.initStarted.get());
        ConsentInformation.setState(ConsentInformation.ConsentStatus.NOT_REQUIRED, true);
        selectPopupRow(main, 4);
        assertTrue(main.initStarted.get());
    }

    @Test
    public void optionsMenuInformsSharesAndOffersPro() throws Exception {
        CoranActivity main = startMain();
        // clickMenuItem returns true only when the menu item was handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_informacion));
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.bienvenido), shadowOf(info).getTitle().toString());
        assertTrue(((TextView) info.findViewById(android.R.id.message)).getMovementMethod() instanceof LinkMovementMethod);

        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_compartir));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.enviara), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the download string, a space, then the store URL string.
        assertEquals(main.getString(R.string.descarga) + " " + main.getString(R.string.urlplay), send.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_comprar_pro));
        assertEquals(main.getString(R.string.vaaserpro), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withACityTheNotificationPermissionIsExplainedThenAsked() throws Exception {
        loadData();
        // With a stored city id and the rationale flag set, startup shows the explanation dialog
        // first; the permission flag is already stored as true by then.
        PreferenceUtils.getPreferences(context()).edit().putInt(AppConstants.KEY_ALARM_CITY_ID, 1).commit();
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        CoranActivity main = startMain();
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dialogopermiso), shadowOf(explanation).getTitle().toString());
        assertTrue(PreferenceUtils.getPreferences(context()).getBoolean(AppConstants.KEY_NOTIFICATION_PERMISSION, false));
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same request code, 33, is passed back to onRequestPermissionsResult below.
        assertEquals(33, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        main.onRequestPermissionsResult(33, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted result shows the permission-ok toast.
        assertEquals(main.getString(R.string.permok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void prayerNotificationReopensTheLastReading() throws Exception {
        loadData();
        save(AppConstants.KEY_LAST_VERSE, "1;2;5");
        // Launching with a prayer name reopens the last reading as the continue button does:
        // "1;2;5" gives chapter 2 at verse 5.
        CoranActivity main = startMain(launcher().putExtra(AppConstants.KEY_PRAYER_NAME, AppConstants.PRAYER_FAJR));
        Intent chapter = next(main, VersiculosCapituloActivity.class);
        assertEquals(2, chapter.getIntExtra(AppConstants.KEY_CHAPTER_NUMBER, 0));
        assertEquals(5, chapter.getIntExtra(AppConstants.KEY_VERSE_NUMBER, 0));
    }

    @Test
    public void openSettingsExtraOpensSettingsAtSensitivityOnceTheDataIsLoaded() throws Exception {
        // The sensitivity extra opens settings asking to scroll to the sensitivity section.
        CoranActivity main = startMain(launcher().putExtra(AppConstants.KEY_OPEN_SENSITIVITY, AppConstants.OPEN_SETTINGS_VALUE));
        assertTrue(next(main, AjustesActivity.class).getBooleanExtra(AppConstants.KEY_SCROLL_SENSITIVITY, false));
    }

    @Test
    public void consentWaitEndsWhenTheConsentFlowAnswersOrAfterTheTimeout() throws Exception {
        loadData();
        // IABTCF_gdprApplies set to 1 is the IAB TCF flag saying GDPR applies, which makes the
        // screen wait for consent.
        PreferenceUtils.getPreferences(context()).edit().putInt("IABTCF_gdprApplies", 1).commit();
        ConsentInformation.setState(ConsentInformation.ConsentStatus.UNKNOWN, false);
        // Only create() runs, so the consent progress dialog is checked before any queued message
        // is handled.
        CoranActivity answered = Robolectric.buildActivity(CoranActivity.class, launcher()).create().get();
        assertTrue(answered.mProgConsent.isShowing());
        // Idling delivers the consent answer, which hides the progress dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(answered.mProgConsent.isShowing());

        CoranActivity silent = Robolectric.buildActivity(CoranActivity.class, launcher()).create().get();
        assertTrue(silent.mProgConsent.isShowing());
        // The consent SDK never answers: its pending answer is dropped.
        Message answer = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        while (!(answer.getCallback() != null && answer.getCallback().getClass().getName().startsWith("com.google.android.ump")))
            answer = ReflectionHelpers.getField(answer, "next");
        answer.getTarget().removeCallbacks(answer.getCallback());
        // With timeout T, the dialog still shows after T/2 and is gone after a further T, at 3T/2
        // in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.CONSENT_TIMEOUT / 2));
        assertTrue(silent.mProgConsent.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.CONSENT_TIMEOUT));
        assertFalse(silent.mProgConsent.isShowing());
    }

    @Test
    public void withoutAdConsentThePetitionWaitsOneIntervalThenOpensThePrivacyOptions() throws Exception {
        loadData();
        PreferenceUtils.getPreferences(context()).edit().putInt("IABTCF_gdprApplies", 1).commit();
        ConsentInformation.setState(ConsentInformation.ConsentStatus.NOT_REQUIRED, false);
        CoranActivity main = startMain();
        // The first time only the time is saved and the screen opens.
        tap(main, R.string.notas);
        next(main, NotasActivity.class);
        // The saved time is moved back by one interval plus 1 ms, so the next tap finds the last
        // request more than an interval old.
        long saved = PreferenceUtils.getPreferences(main).getLong(AppConstants.KEY_LAST_CONSENT_REQUEST, 0);
        PreferenceUtils.getPreferences(main).edit().putLong(AppConstants.KEY_LAST_CONSENT_REQUEST, saved - AppConstants.CONSENT_INTERVAL_MS - 1).commit();
        tap(main, R.string.notas);
        // The second tap starts no screen and shows the consent petition instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        AlertDialog petition = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.tituloPeticion), shadowOf(petition).getTitle().toString());
        // "Oui" opens the privacy options form; the user agrees there and ads are set up.
        ConsentInformation.setState(ConsentInformation.ConsentStatus.NOT_REQUIRED, true);
        petition.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.initStarted.get());
    }

    @Test
    public void withNoAdFilledTheScreenStillOpensAndTheCoverIsHiddenOnReturn() throws Exception {
        loadData();
        ActivityController<CoranActivity> controller = Robolectric.buildActivity(CoranActivity.class, launcher()).setup();
        CoranActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no ad filled, interstitialAd stays null and the tap opens the chapter list
        // directly.
        assertNull(main.interstitialAd);
        tap(main, R.string.lbl_chapitres);
        next(main, CapitulosCoranActivity.class);
        // After a full pause-to-resume round trip, the white cover over the main screen is
        // invisible.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.pantallablancoprincipal).getVisibility());
    }

    @Test
    public void configurationIsStoredWithoutMakingTheAppPro() throws Exception {
        CoranActivity main = startMain();
        assertEquals(AppConstants.DB_KEY_PRIMARY, PreferenceUtils.getPreferences(context()).getInt(AppConstants.PREF_DB_KEY, 0));
        assertEquals(120000, PreferenceUtils.getPreferences(context()).getInt(AppConstants.PREF_INTERSTITIAL_INTERVAL, 0));
        // The default of true means this passes only if the flag is stored and false.
        assertFalse(PreferenceUtils.getPreferences(context()).getBoolean(AppConstants.PREF_FULL_PREMIUM, true));
        assertFalse(AppUtils.isProVersion(main));
    }
}
