package com.dalbevex.android.coranfrancais;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import app.dialog.ActivityClickListener;
import app.dialog.ActivityHolder;
import app.dialog.ActivityRunnable;
import app.dialog.CancelClickListener;
import app.dialog.ConfigLoadTask;
import app.dialog.ConsentUpdateListener;
import app.dialog.DatabaseInitTask;
import app.dialog.ProgressCancelListener;
import app.dialog.AdLoadCallback;
import app.dialog.UiHandler;

import ui.MessageRunnable;

import data.ChapterInfo;
import data.City;
import data.JuzInfo;
import data.Theme;
import data.PrayerTime;
import data.VerseLoader;

import app.permission.PermissionChecker;
import app.permission.PermissionRequester;

import prefs.PreferenceUtils;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

import quran.db.QuranQueries;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoranActivity extends Activity {

	// -------------------------------------------------------------------------
	// * VARIABLES DE LA CLASE
	// -------------------------------------------------------------------------
	public final AtomicBoolean initStarted = new AtomicBoolean(false);

	public static final int defaultValue = 0;

	// Variables globales
	public ProgressDialog mProgressDialog;
	public DatabaseInitTask mDbTask;
	public UiHandler uiHandler;
	public ConfigLoadTask mLeerConfigtask;
	public UiHandler timesHandler;
	// Interstitial ads
	public InterstitialAd interstitialAd;

	// UMP
	public boolean needsDataReload = false;
	public ProgressDialog mProgConsent;
	public Handler handlerUMP;
	public ConsentInformation consentInformation;

	// -------------------------------------------------------------------------
	// * FUNCIONES DE INICIALIZACIÓN DE LA ACTIVIDAD
	// -------------------------------------------------------------------------

	/**
	 * Crea y devuelve el diálogo de bienvenida. Se muestra el menú Información -> Bienvenida
	 */
	public final AlertDialog createWelcomeDialog() {
		final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.bienvenido));

		SpannableString Smensaje = new SpannableString(getApplicationContext().getString(R.string.primeravez));
		Linkify.addLinks(Smensaje, Linkify.WEB_URLS);
		builder.setMessage(Smensaje);

		builder.setIcon(R.drawable.biblia);

		builder.setPositiveButton(getString(R.string.ok), new CancelClickListener(9));

		return builder.create();
	}

	public final AlertDialog createProDialog() {
		final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.googleplay));

		SpannableString Smensaje = new SpannableString(getApplicationContext().getString(R.string.vaaserpro));
		builder.setMessage(Smensaje);

		// set positive button
		builder.setPositiveButton(getString(R.string.continuar),
				new ActivityClickListener(this, 2));

		// set negative button
		builder.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(12));

		return builder.create();
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biblia_en_espanol);  // Establece el layout de la actividad a 'activity_biblia_en_espanol.xml'

		// Consent is requested before the status is read below, so the read may still see a stored
		// UNKNOWN or REQUIRED before the update answers.
		requestConsent();

		//------------------------------------------------------
		// Consent
		// Mientras se recoge el consentimiento se muestra un diálogo de espera
		int consent = UserMessagingPlatform.getConsentInformation(this).getConsentStatus();

		// The waiting dialog cannot be cancelled by the user; the delayed runnable after
		// CONSENT_TIMEOUT stops the wait if the consent flow never answers.
		if (AppUtils.isConsentRequired(getApplicationContext()) &&
				(consent == ConsentInformation.ConsentStatus.UNKNOWN || consent == ConsentInformation.ConsentStatus.REQUIRED)) {
			String mess = getString(R.string.pleasewait);
			String title = getString(R.string.gathconsent);
			mProgConsent = new ProgressDialog(this);
			mProgConsent.setTitle(title);
			mProgConsent.setMessage(mess);
			mProgConsent.setCanceledOnTouchOutside(false);  // Evitar que se cancele el diálogo al tocar fuera
			mProgConsent.setIndeterminate(true);  // Barra de progreso indeterminada
			mProgConsent.setCancelable(false);
			mProgConsent.setOnCancelListener(new ProgressCancelListener(this, 5));
			handlerUMP = new Handler(Looper.getMainLooper());
			handlerUMP.postDelayed(
					new ActivityRunnable(this, 1),
					AppConstants.CONSENT_TIMEOUT);
			// Showing a dialog on a finishing activity would throw.
			if (!isFinishing()) mProgConsent.show();
		}

		//------------------------------------------------------
		// Leer configuración de horarios
		Calendar date = Calendar.getInstance();
		// Prayer times are reloaded only when shouldReloadTimes says so for the current time, not
		// on every creation.
		if (AppUtils.shouldReloadTimes(getApplicationContext(), date.getTimeInMillis())) startTimesTask();

		//------------------------------------------------------
		// Comprobar si hay que cargar algo en la base de datos
		loadDatabase();

		//------------------------------------------------------
		// Creación del menú y eventos
		// Menú desplegable. Usa Map e ImageButton

		// Textos e iconos del menú desplegable
		String[] textos = {
				getString(R.string.busqueda), getString(R.string.menuInformacion), getString(R.string.settings),
				getString(R.string.menuComprarPro), getString(R.string.privacy)};
		int[] imagenes = {
				R.drawable.buscaremergente,
				R.drawable.infoemergente,
				R.drawable.ajustesemergente,
				R.drawable.emergentepro,
				R.drawable.privemergente
		};

		// Keys and view ids are paired by position: icono1 goes to R.id.icono1 and texto1 to
		// R.id.texto1.
		String[] from = {"icono1", "texto1"};
		int[] to = {R.id.icono1, R.id.texto1};
		int longi = textos.length;

		ArrayList<HashMap<String, String>> opcionesMenu = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> opcionMenu;
		// textos and imagenes must have the same length and order, since the same index picks a
		// menu text and its icon.
		for (int i = 0; i < longi; i++) {
			opcionMenu = new HashMap<String, String>();  // Para cada uno de los textos creo un map<String,String>
			opcionMenu.put("texto1", textos[i]);  // Introduzco un texto concreto
			opcionMenu.put("ign", "");
			// The drawable id is stored as text because each menu row is a map of strings.
			opcionMenu.put("icono1", Integer.toString(imagenes[i]));  // Introduzco su correspondiente imagen como texto
			opcionesMenu.add(opcionMenu);  // Se añade a la lista del menú
		}
		final ImageButton botonPuntos = (ImageButton) findViewById(R.id.botonPuntosInicio);
		botonPuntos.setOnClickListener(new ActivityHolder(
				this, opcionesMenu, from, to, botonPuntos, 4));

		//------------------------------------------------------
		/* Aplicar el color seleccionado en ajustes */
		AppUtils.applyThemeColor(getApplicationContext(), findViewById(android.R.id.content));

		//------------------------------------------------------
		// Si se comprueba que se ha llegado a esta actividad por un extra, comprobar el extra y redirigir al activity correcto
		pendingAction = AppConstants.ACTION_NONE;
		fromPrayerIntent = false; openSettingsFromIntent = false;
		// A missing extra or a null bundle throws here and is read as "not from a prayer
		// notification".
		try {
			Intent callerIntent = getIntent();
			Bundle packageFromCaller = callerIntent.getExtras();
			String elemento = packageFromCaller.getString(AppConstants.KEY_PRAYER_NAME);
			// Only the six known prayer names count; any other value leaves fromPrayerIntent
			// false.
			fromPrayerIntent = (elemento.equalsIgnoreCase(AppConstants.PRAYER_FAJR)) || (elemento.equalsIgnoreCase(AppConstants.PRAYER_SUNRISE))
					|| (elemento.equalsIgnoreCase(AppConstants.PRAYER_DHUHR)) || (elemento.equalsIgnoreCase(AppConstants.PRAYER_ASR))
					|| (elemento.equalsIgnoreCase(AppConstants.PRAYER_MAGHRIB)) || (elemento.equalsIgnoreCase(AppConstants.PRAYER_ISHA));
		} catch (Exception e) {
			fromPrayerIntent = false;
		}
		try {
			Intent callerIntent = getIntent();
			Bundle packageFromCaller = callerIntent.getExtras();
			// getInt gives 0 when the key is absent, so only OPEN_SETTINGS_VALUE opens the
			// settings screen.
			int elemento = packageFromCaller.getInt(AppConstants.KEY_OPEN_SENSITIVITY);
			if (elemento == AppConstants.OPEN_SETTINGS_VALUE) {
				openSettingsFromIntent = true;
			}
		} catch (Exception e) {
			openSettingsFromIntent = false;
		}

		//------------------------------------------------------
		// Se accedió desde la notificación de un rezo: recrear el último estado de lectura
		if (fromPrayerIntent && !needsDataReload) openPendingScreen();

		//------------------------------------------------------
		// Si no, abrir los ajustes cuando lo indica el intent
		else if (openSettingsFromIntent && !needsDataReload) {
			Intent abrirAjustes;
			Bundle b = new Bundle();
			abrirAjustes = new Intent(CoranActivity.this, AjustesActivity.class);
			b.putBoolean(AppConstants.KEY_SCROLL_SENSITIVITY, true);
			abrirAjustes.putExtras(b);
			startActivity(abrirAjustes);
		}
	}


	/* (non-Javadoc)
	 * Llamar a la función de inflado que llena el menu contextual con las opciones de menu_inicio.xml
	 *
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_inicio, menu);
		return true;
	}


	/* (non-Javadoc)
	 * Menú de información en esquina superior derecha de la interfaz
	 *
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		Dialog dialog;
		switch (item.getItemId()) {
			case R.id.menu_informacion:
				dialog = createWelcomeDialog();
				dialog.show();
				((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
				return true;
			case R.id.menu_compartir:
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.descargaAplicacion));
				sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.descarga) + " " + getString(R.string.urlplay));
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, getString(R.string.enviara)));
				return true;
			case R.id.menu_comprar_pro:
				dialog = createProDialog();
				dialog.show();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	// -------------------------------------------------------------------------
	// * FUNCIÓN ONCLICK ASOCIADAS A CADA EVENTO DE CLIC EN EL LAYOUT DE LA ACTIVIDAD
	// Se configura el objeto onclick de cada elemento en el layout
	// -------------------------------------------------------------------------

	/**
	 * Función onclick del botón BUSCAR EN CORÁN
	 *
	 * @param v
	 */
	public void funcionIniciarBusqueda(View v) {
		onSearchRequested();
	}

	/**
	 * Función onclick del botón CONTINUAR/INICIO
	 *
	 * @param v
	 */
	public void funcionContinuar(View v) {
		if (!maybeShowPetition()) {
			pendingAction = AppConstants.ACTION_CONTINUE;
			showInterstitialOrGo();
		}
	}

	/**
	 * Función onclick del botón EL CORÁN
	 *
	 * @param v
	 */
	public void funcionCapitulos(View v) {
		if (!maybeShowPetition()) {
			pendingAction = AppConstants.ACTION_CHAPTERS;
			showInterstitialOrGo();
		}
	}

	/**
	 * Función onclick del botón AYUDA ESPIRITUAL
	 *
	 * @param v
	 */
	public void funcionAjiza(View v) {
		if (!maybeShowPetition()) {
			pendingAction = AppConstants.ACTION_AJIZA;
			showInterstitialOrGo();
		}
	}

	/**
	 * Función onclick del botón NOTAS
	 *
	 * @param v
	 */
	public void funcionNotas(View v) {
		if (!maybeShowPetition()) startActivity(new Intent(CoranActivity.this, NotasActivity.class));
	}

	/**
	 * Función onclick del botón FAVORITOS
	 *
	 * @param v
	 */
	public void funcionFavoritos(View v) {
		if (!maybeShowPetition()) {
			pendingAction = AppConstants.ACTION_FAVORITES;
			showInterstitialOrGo();
		}
	}


	/**
	 * Función onclick del botón TEMAS
	 *
	 * @param v
	 */
	public void funcionTemas(View v) {
		if (!maybeShowPetition()) {
			pendingAction = AppConstants.ACTION_THEMES;
			showInterstitialOrGo();
		}
	}

	/**
	 * Función onclick del botón PLAYLISTS.
	 *
	 * @param v
	 */
	public void funcionAudioManager(View v) {
		if (!maybeShowPetition()) startActivity(new Intent(CoranActivity.this, AudioManagerActivity.class));
	}

	/**
	 * Función onclick del footer (valorar). Carga el popup de confirmación.
	 */
	public void funcionValorar(View v) {
		final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.googleplay));

		SpannableString Smensaje = new SpannableString(getApplicationContext().getString(R.string.vaaser));
		builder.setMessage(Smensaje);

		// set positive button
		builder.setPositiveButton(getString(R.string.continuar),
				new ActivityClickListener(this, 1));

		// set negative button
		builder.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(11));

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Función onclick del footer (ajustes).
	 */
	public void funcionSettingsFooter(View v) {
		Intent abrirAjustes;
		Bundle b = new Bundle();
		abrirAjustes = new Intent(CoranActivity.this, AjustesActivity.class);
		b.putBoolean(AppConstants.KEY_SCROLL_SETTINGS, true);  // Parámetro necesario para saber que ha llegado desde el footer
		abrirAjustes.putExtras(b);
		startActivity(abrirAjustes);
	}


	// -------------------------------------------------------------------------
	// * GESTIÓN DE VARIABLES DE ESTADO
	// -------------------------------------------------------------------------

	public int pendingAction;
	public boolean fromPrayerIntent;
	public boolean openSettingsFromIntent;
	public ProgressDialog mPendingDialog;
	public AlertDialog mPetitionDialog;


	// -------------------------------------------------------------------------
	// * FUNCIONES ASOCIADAS CON PANTALLA DE LECTURA
	// -------------------------------------------------------------------------

	/**
	 * Recrea el último estado de lectura guardado en preferencias
	 * (capítulo, juz o tema, y versículo).
	 */
	public final void openPendingScreen() {
		String lectura = PreferenceUtils.getPreferences(CoranActivity.this).getString(AppConstants.KEY_LAST_VERSE, "");
		// A stored value has three parts: type (1 chapter, 2 juz, 3 theme), id, then
		// verse; an empty or malformed value goes to the "nothing read" branch.
		String[] valoresLectura = lectura.split(AppConstants.LIST_DELIMITER);
		if (valoresLectura.length == 3) {
			Bundle b = new Bundle();
			// A type other than 1, 2 or 3 does nothing; non-numeric parts throw
			// NumberFormatException.
			switch (Integer.parseInt(valoresLectura[0])) {
				case AppConstants.READING_CHAPTER:
					VerseLoader.initDatabase(CoranActivity.this);
					ChapterInfo capit = VerseLoader.getChapter(CoranActivity.this, valoresLectura[1]);
					// When the saved chapter is gone, the white cover is hidden and the saved
					// position is removed so the same failure does not repeat.
					if (capit == null) {
						try {
							findViewById(R.id.pantallablancoprincipal).setVisibility(View.INVISIBLE);
						} catch (Exception e) {
						}
						PreferenceUtils.getPreferences(getApplicationContext()).edit().remove(AppConstants.KEY_LAST_VERSE).commit();
					} else {
						b.putInt(AppConstants.KEY_CHAPTER_NUMBER, capit.number);
						b.putInt(AppConstants.KEY_VERSE_NUMBER, Integer.parseInt(valoresLectura[2]));
						b.putString(AppConstants.KEY_CHAPTER_NAME, capit.name);
						b.putString(AppConstants.KEY_CHAPTER_NAME_ARABIC, capit.arabicName);
						Intent call = new Intent(CoranActivity.this, VersiculosCapituloActivity.class);
						call.putExtras(b);
						startActivity(call);
					}
					break;
				case AppConstants.READING_JUZ:
					ArrayList<JuzInfo> listaJuz = VerseLoader.getSections();
					// The juz list is used only when it holds all PART_COUNT entries; the stored juz
					// number is 1-based, so juz 1 is index 0.
					if (listaJuz.size() != AppConstants.PART_COUNT) {
						try {
							findViewById(R.id.pantallablancoprincipal).setVisibility(View.INVISIBLE);
						} catch (Exception e) {
						}
						PreferenceUtils.getPreferences(getApplicationContext()).edit().remove(AppConstants.KEY_LAST_VERSE).commit();
					} else {
						JuzInfo juz = listaJuz.get(Integer.parseInt(valoresLectura[1]) - 1);
						b.putInt(AppConstants.KEY_CHAPTER_NUMBER, juz.number);
						b.putInt(AppConstants.KEY_VERSE_NUMBER, Integer.parseInt(valoresLectura[2]));
						b.putString(AppConstants.KEY_CHAPTER_NAME, juz.getLabel() + ": " + juz.title);
						b.putString(AppConstants.KEY_PART_EXPLANATION, juz.subtitle);
						Intent callJuz = new Intent(CoranActivity.this, VersiculosJuzActivity.class);
						callJuz.putExtras(b);
						startActivity(callJuz);
					}
					break;
				case AppConstants.READING_THEME:
					VerseLoader.initDatabase(CoranActivity.this);
					int idTema = Integer.parseInt(valoresLectura[1]);
					// Buscar el tema guardado en la tabla de temas
					if (VerseLoader.queries == null) {
						AppUtils.openDatabase(CoranActivity.this);
						VerseLoader.queries = AppUtils.queries;
					}
					QuranQueries temasDB = VerseLoader.queries;
					// The id comes from Integer.parseInt, so only a number can reach the filter
					// text.
					String filtro = "(_id = " + idTema + ")";
					Cursor cursor = ((SQLiteDatabase) temasDB.database).query("temas", (String[]) temasDB.themeColumns, filtro, null, null, null, null);
					cursor.moveToFirst();
					Theme tema;
					// An empty cursor stays after-last after moveToFirst, which means the theme no
					// longer exists.
					if (!cursor.isAfterLast()) {
						tema = QuranQueries.readTheme(cursor);
					} else {
						tema = null;
					}
					cursor.close();
					if (tema == null) {
						try {
							findViewById(R.id.pantallablancoprincipal).setVisibility(View.INVISIBLE);
						} catch (Exception e) {
						}
						PreferenceUtils.getPreferences(getApplicationContext()).edit().remove(AppConstants.KEY_LAST_VERSE).commit();
					} else {
						b.putString(AppConstants.KEY_THEME_NAME, tema.name);
						b.putInt(AppConstants.KEY_VERSE_NUMBER, Integer.parseInt(valoresLectura[2]));
						Intent intentTema = new Intent(CoranActivity.this, VersiculosTemaActivity.class);
						intentTema.putExtras(b);
						startActivity(intentTema);
					}
					break;
			}
		} else {
			// From a prayer notification with no saved reading, the message is skipped and the
			// main screen simply stays.
			if (!fromPrayerIntent) {
				try {
					findViewById(R.id.pantallablancoprincipal).setVisibility(View.INVISIBLE);
				} catch (Exception e) {
				}
				showMessage(getString(R.string.noleido));
			}
		}
	}

	// -------------------------------------------------------------------------
	// * EVENTOS DIVERSOS (ONPAUSE, ONRESUME, ONREQUESTPERMISSIONRESULT, ONSEARCHREQUESTED)
	// -------------------------------------------------------------------------

	/**
	 * Evento OnPause. Establece a false la variable global de actividad iniciada
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public final void onPause() {
		super.onPause();
		AppUtils.isInForeground = false;  // Variable general que indica que la app está al momento en pantalla
	}


	/**
	 * Evento OnResume. Establece a true la variable global de actividad iniciada
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public final void onResume() {
		super.onResume();
		AppUtils.isInForeground = true; // Variable general que indica que la app está al momento en pantalla

		// Eliminar cualquier notificación que pueda haber
		try {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Opening the main screen clears every notification the app has posted, including
			// prayer alerts.
			mNotificationManager.cancelAll();
		} catch (Exception ex) {
		}

		// Comprobar versión GooglePlayServices
		if (!AppUtils.isPlayServicesAvailable(this)) {
			showMessage(getString(R.string.gpserror));
		}

		// Cargar publi
		if (interstitialAd == null) {
			if (!AppUtils.isProVersion(getApplicationContext()) && AppUtils.canShowAds(getApplicationContext())) {
				AdRequest adRequest = new AdRequest.Builder().build();
				if (AppUtils.isPlayServicesAvailable(this)) {
					InterstitialAd.load(CoranActivity.this, AppConstants.INTERSTITIAL_AD_UNIT_ID, adRequest, new AdLoadCallback(this, 2));
				}
			}
		}
	}


	/**
	 * CALLBACK del diálogo de solicitud de permiso al usuario.
	 * Si concede el permiso muestra el mensaje de confirmación, sino muestra el de error.
	 *
	 * @see android.app.Activity#onRequestPermissionsResult(int, java.lang.String[], int[])
	 */
	@Override
	public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case PermissionRequester.REQUEST_CODE:  // Permiso de notificaciones
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showMessage(getString(R.string.permok));
				} else {
					showMessage(getString(R.string.permdeny));
				}
				break;
		}
	}

	/**
	 * Evento OnRestart. Vuelve a leer los horarios y comprueba la base de datos
	 *
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	public final void onRestart() {
		super.onRestart(); // Siempre primero

		// Mostrar pantalla blanca si hay una acción pendiente
		if (pendingAction != AppConstants.ACTION_NONE) {
			try {
				findViewById(R.id.pantallablancoprincipal).setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}

		// Quitar mantener la pantalla encendida
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//------------------------------------------------------
		// Volver a leer datos de horarios de oración
		Calendar date = Calendar.getInstance();
		if (AppUtils.shouldReloadTimes(getApplicationContext(), date.getTimeInMillis())) startTimesTask();

		//------------------------------------------------------
		// Comprobar si hay que cargar algo en la base de datos
		loadDatabase();
	}

	/**
	 * Evento OnSearchRequested(). Lanza la búsqueda en todos los capítulos.
	 */
	@Override
	public final boolean onSearchRequested() {
		// Get the targeted SearchManager, so we can interact with it
		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		if (searchManager != null) {
			// Set-up the appSearchData Bundle to pass the chapter filter to the Search Activity.
			Bundle appSearchData = new Bundle();
			// -1 asks the search screen to look in all chapters.
			appSearchData.putInt(AppConstants.KEY_CHAPTER_NUMBER, -1);  // -1 indica todos los capitulos
			searchManager.startSearch(null, false, new ComponentName(this, CoranActivity.class), appSearchData, false);
			return true;
		} else {
			return false;
		}
	}

	// -------------------------------------------------------------------------
	// * EVENTOS DEL CICLO DE VISIBILIDAD DE ACTIVIDAD
	// -------------------------------------------------------------------------

	/**
	 * Evento OnStart.
	 * Cargar fecha y ordenar lista de próximos rezos.
	 * Colorear semáforo
	 *
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public final void onStart() {
		super.onStart();  // Siempre es lo primero

		//------------------------------------------------------
		// Cajas de texto para mostrar próxima hora de oración y semáforo de aviso
		final TextView cuadroTextoHoraOracion = (TextView) findViewById(R.id.principalSiguienteRezo);

		DateFormat sdfHora = new SimpleDateFormat("HH:mm", AppUtils.getLocale());
		DateFormat sdfFecha = new SimpleDateFormat("EEEE", AppUtils.getLocale());

		View cuadroSemaforo = findViewById(R.id.semaforoNotis);

		//------------------------------------------------------
		// Leer datos de ciudad para cálculo de oraciones
		City ciudad = null; int id_ciudad;
		try {
			id_ciudad = AppUtils.getCityId(this);
			if (id_ciudad != AppConstants.NO_CITY) {
				AppUtils.openDatabase(this);
				ciudad = AppUtils.queries.findCityById(id_ciudad);
			}
		} catch (Exception e) {
		}

		// Times are shown only when a city is set and was found in the database; a failed lookup
		// counts as no city.
		if (AppUtils.getCityId(this) != AppConstants.NO_CITY && ciudad != null) {

			// Cargar TimeZone y datos de ciudad
			sdfHora.setTimeZone(AppUtils.getTimeZone(this));
			sdfFecha.setTimeZone(AppUtils.getTimeZone(this));

			// Cargar dos días de rezos con hora local
			Date hoy =  new Date();
			Calendar hoycal = Calendar.getInstance(AppUtils.getTimeZone(getApplicationContext()));
			hoycal.setTime(hoy);
			ArrayList<PrayerTime> soloHoy = AppUtils.getPrayerTimes(getApplicationContext(), hoycal);
			// Carga los tiempos de rezos del día siguiente para cuando desde ahora ya no haya mas rezos hasta las 00 horas de mañana
			Calendar maniana = Calendar.getInstance(AppUtils.getTimeZone(this));
			// Tomorrow is derived from today in the city's time zone, so a prayer after midnight
			// is still found when none are left today.
			maniana.setTime(hoycal.getTime());
			maniana.add(Calendar.DAY_OF_MONTH, 1);
			ArrayList<PrayerTime> soloManiana = AppUtils.getPrayerTimes(this, maniana);

			// Combinar los rezos de hoy y mañana
			ArrayList<PrayerTime> dos_dias = new ArrayList<>();
			dos_dias.addAll(soloHoy);
			dos_dias.addAll(soloManiana);

			// Cargar en lista de objetos PrayerTime los próximos rezos. En el elemento 0 va el más cercano a la hora actual, en el 1 el siguiente...
			ArrayList<PrayerTime> listaRezos = new ArrayList<>();

			// Encuentra el próximo rezo y lo devuelve en un objeto PrayerTime
			PrayerTime siguiente = AppUtils.findNextPrayer(dos_dias, hoycal, this);
			if (siguiente != null) listaRezos.add(siguiente);

			// Recorre la lista y ordena el resto de rezos a partir del siguiente
			AppUtils.fillNextPrayers(listaRezos, hoycal, this);

			//------------------------------------------------------
			// Permisos para mostrar notificaciones
			boolean permissionDenied = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU & PermissionChecker.checkSelfPermission(this,
					Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED);
			// True while the explanation has not been shown; once it has, the app never asks
			// again.
			boolean explanationNotShown = !(PreferenceUtils.getPreferences(this).getBoolean(AppConstants.KEY_NOTIFICATION_PERMISSION, false));
			if (permissionDenied & explanationNotShown) {
				// Si ya se ha mostrado la explicación alguna otra vez, no volver a preguntar

				// ASK THE USER - Should we show an explanation and request the permission?
				if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
					// Mostrar diálogo explicativo del permiso

					// Apuntar en cache que se le ha preguntado una vez
					PreferenceUtils.getPreferences(this).edit().putBoolean(AppConstants.KEY_NOTIFICATION_PERMISSION, true).commit();

					final android.app.AlertDialog.Builder myAlert =
							new android.app.AlertDialog.Builder(this);
					myAlert.setTitle(getString(R.string.dialogopermiso));
					SpannableString Smensaje = new SpannableString(getApplicationContext().getString(R.string.explicacionpermisonotis));
					myAlert.setMessage(Smensaje);
					// Si la acción es positiva, solicita el permiso
					myAlert.setPositiveButton(getString(R.string.okthanks), new ActivityClickListener(this, 3));
					// Cancelar el diálogo
					myAlert.setNegativeButton(getString(R.string.nothanks), new CancelClickListener(13));
					AlertDialog dialog = myAlert.create();
					dialog.show();
				} else {
					// No. request the permission. The result will be received in onRequestPermissionsResult() callback method
					try {
						PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS});
					} catch (Exception e) {
					}
				}
			}  // Fin módulo de permisos

			//------------------------------------------------------
			// Mostrar primer rezo y colorear semáforo
			if (siguiente != null) {

				//------------------------------------------------------
				// Establecer textos de los rezos y los tiempos
				String Snombre1 = siguiente.name;

				boolean isharamadan;
				String ramadansign = "";
				isharamadan = PreferenceUtils.getPreferences(this).getInt(AppConstants.KEY_CALCULATION_METHOD, AppConstants.DEFAULT_CALCULATION_METHOD) == AppConstants.METHOD_MAKKAH;
				// Comparison by reference works only if the name is the same string instance as
				// the constant.
				if (isharamadan && (Snombre1 == AppConstants.PRAYER_ISHA)) ramadansign = " (" + getString(R.string.isharamadan) + ")";

				cuadroTextoHoraOracion.setText((Snombre1.equals(AppConstants.PRAYER_FAJR) ? getString(R.string.fajr) : (Snombre1.equals(AppConstants.PRAYER_SUNRISE) ? getString(R.string.sunrise) :
						(Snombre1.equals(AppConstants.PRAYER_DHUHR) ? getString(R.string.dhuhr) : (Snombre1.equals(AppConstants.PRAYER_ASR) ? getString(R.string.asr) : (Snombre1.equals(AppConstants.PRAYER_MAGHRIB) ? getString(R.string.maghrib) : (Snombre1.equals(AppConstants.PRAYER_ISHA) ? getString(R.string.isha) : " "))))))
						+ ": " + sdfFecha.format(listaRezos.get(0).time.getTime()) + ", " + sdfHora.format(listaRezos.get(0).time.getTime()) + ramadansign);

				//------------------------------------------------------
				// Colorear color de fondo de caja
				cuadroSemaforo.setBackgroundResource(R.drawable.recuadronotison);

				//------------------------------------------------------
				// Si no hay permisos, cambiar el color para indicar que no se notificará nada
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// From Android 7 on, disabled notifications turn the box to the "no permission"
				// colour even if a prayer is due.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mNotificationManager != null
						&& !mNotificationManager.areNotificationsEnabled()) {
					cuadroSemaforo.setBackgroundResource(R.drawable.recuadronotissinperm);
				}
			} else {  // else siguiente==null
				// No hay próximo rezo
				cuadroTextoHoraOracion.setText(getString(R.string.pleaseconfigure));
				cuadroSemaforo.setBackgroundResource(R.drawable.recuadronotisoff);
			}  // Fin bloque siguiente==null
		} else {
			// Si no hay ciudad seleccionada
			cuadroTextoHoraOracion.setText(getString(R.string.pleaseconfigure));
		}
	}


	/**
	 * (non-Javadoc)
	 * Evento OnStop. Quitar ventanas modales y detener tareas si las hubiera
	 *
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public final void onStop() {
		super.onStop();

		// Quitar mantener la pantalla encendida
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Detener diálogo de progreso si lo hubiera
		try {
			// Dialogs and tasks are closed on stop so nothing keeps using a window that is no
			// longer shown; each step has its own try so one failure does not skip the rest.
			if (mProgressDialog != null) mProgressDialog.dismiss();
		} catch (Exception e2) {
		}

		// Cancelar task si se está ejecutando y no ha concluido
		try {
			if (mDbTask != null) {
				mDbTask.cancel(true);
			}
		} catch (Exception e) {
		}

		// Detener diálogo de progreso si lo hubiera
		try {
			if (mPendingDialog != null) mPendingDialog.dismiss();
		} catch (Exception e2) {
		}

		// Cancelar task si se está ejecutando y no ha concluido
		try {
			if (mLeerConfigtask != null) {
				mLeerConfigtask.cancel(true);
			}
		} catch (Exception e) {
		}

		// Ocultar pantalla blanca
		try {
			findViewById(R.id.pantallablancoprincipal).setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}

		// Cerrar diálogo de petición si se estaba mostrando
		try {
			if (mPetitionDialog != null && mPetitionDialog.isShowing()) mPetitionDialog.dismiss();
		} catch (Exception e2) {
		}

		// Diálogo de consentimiento, si lo hubiera que cerrar
		try {
			if (mProgConsent != null && mProgConsent.isShowing()) mProgConsent.dismiss();
		} catch (Exception e2) {
		}
	}

	// -------------------------------------------------------------------------
	// * FUNCIONES DEL MÉTODO ONSTART() DE LA ACTIVIDAD
	// -------------------------------------------------------------------------

	/**
	 * Ejecuta la tarea de carga de los horarios
	 */
	public final void startTimesTask() {
		mLeerConfigtask = new ConfigLoadTask(this);
		try {
			timesHandler = new UiHandler(this, Looper.getMainLooper(), 0);
			mLeerConfigtask.execute();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Muestra el anuncio intersticial si procede o, si no, ejecuta la acción pendiente
	 */
	public final void showInterstitialOrGo() {
		// With no ad loaded, or when no ad is due, the action runs at once; otherwise the white
		// cover hides the screen while the ad shows.
		if (interstitialAd != null) {
			Calendar anunciocal = Calendar.getInstance();
			if (!AppUtils.isProVersion(getApplicationContext()) && AppUtils.canShowAds(getApplicationContext()) && AppUtils.isInterstitialDue(getApplicationContext(), anunciocal.getTimeInMillis())) {
				try {
					findViewById(R.id.pantallablancoprincipal).setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
				interstitialAd.show(CoranActivity.this);
			} else {
				runPendingAction();
			}
		} else {
			runPendingAction();
		}
	}

	/**
	 * Lanza las pantallas indicadas por pendingAction
	 */
	public final void runPendingAction() {
		// pendingAction is cleared before starting the screen so the action runs only once.
		if (pendingAction == AppConstants.ACTION_CHAPTERS) {
			pendingAction = AppConstants.ACTION_NONE;
			Intent call = new Intent(CoranActivity.this, CapitulosCoranActivity.class);
			startActivity(call);
		} else if (pendingAction == AppConstants.ACTION_AJIZA) {
			pendingAction = AppConstants.ACTION_NONE;
			Intent call = new Intent(CoranActivity.this, AjizaActivity.class);
			startActivity(call);
		} else if (pendingAction == AppConstants.ACTION_CONTINUE) {
			pendingAction = AppConstants.ACTION_NONE;
			openPendingScreen();
		} else if (pendingAction == AppConstants.ACTION_FAVORITES) {
			pendingAction = AppConstants.ACTION_NONE;
			Intent call = new Intent(CoranActivity.this, FavoritosActivity.class);
			startActivity(call);
		} else if (pendingAction == AppConstants.ACTION_THEMES) {
			pendingAction = AppConstants.ACTION_NONE;
			Intent call = new Intent(CoranActivity.this, TemasActivity.class);
			startActivity(call);
		}
	}

	/**
	 * Muestra un mensaje desde el hilo de UI
	 *
	 * @param message Mensaje a mostrar
	 */
	public final void showMessage(String message) {
		runOnUiThread(new MessageRunnable(8, this, message));
	}

	/**
	 * Comprueba el número de registros de la BBDD y compara con las constantes.
	 * Si los versículos no coinciden se borran y recrean las tablas; si falla alguna comprobación
	 * se lanza la tarea de carga de datos.
	 */
	public final void loadDatabase() {
		AppUtils.openDatabase(getBaseContext());
		QuranQueries quranHelper = AppUtils.queries;
		boolean loadAll = true;

		/* Comprobar que en la base de datos existen todos los capítulos y versículos */
		int numVersiculos = 0;
		try {
			numVersiculos = (int) DatabaseUtils.queryNumEntries((SQLiteDatabase) quranHelper.database, "versiculos");
		} catch (Exception e) {
		}
		// Both verses and chapters must match their expected counts exactly; a failed count query
		// leaves numVersiculos at 0, which counts as a mismatch.
		boolean okVersiculos = false;  if (numVersiculos==AppConstants.TOTAL_VERSES && quranHelper.countChapters()==AppConstants.CHAPTER_COUNT) okVersiculos=true;

		/* Comprobar la versión del texto árabe */
		int version = PreferenceUtils.getPreferences(getBaseContext()).getInt("VERSION_TEXTO_ARABE", 0);
		boolean okVersion = version == AppConstants.ARABIC_TEXT_VERSION;

		/* Comprobar que en la base de datos existen todas las ciudades */
		int numCiudades = 0;
		try {
			numCiudades = (int) DatabaseUtils.queryNumEntries((SQLiteDatabase) quranHelper.database, "ciudades");
		} catch (Exception e) {
		}
		boolean okCiudades = false;  if (numCiudades==AppConstants.NUM_CITIES) okCiudades=true;

		/* Comprobar que en la base de datos existen todos los temas */
		int numTemas = quranHelper.countThemes();
		boolean okTemas = false;  if (numTemas==AppConstants.NUM_THEMES) okTemas=true;

		// Si se cumplen las cuatro, no cargar nada
		if (okVersiculos && okVersion && okCiudades && okTemas) {
			loadAll = false;
		}

		// onCreate reads this flag right after the call to hold back the prayer or settings
		// redirect while data is still being loaded.
		needsDataReload = loadAll;
		if (loadAll) {

			// Si fallan los versículos, borrar todas las tablas y recrearlas
			if (!okVersiculos) {
				AppUtils.openDatabase(getApplicationContext());
				quranHelper = AppUtils.queries;
				try {
					if (quranHelper.quranDbHelper != null) {
						SQLiteDatabase db = (SQLiteDatabase) quranHelper.database;
						db.execSQL("DROP TABLE IF EXISTS capitulos");
						db.execSQL("DROP TABLE IF EXISTS versiculos");
						db.execSQL("DROP TABLE IF EXISTS ciudades");
						db.execSQL("DROP TABLE IF EXISTS temas");
						quranHelper.quranDbHelper.onCreate(db);
					}
				} catch (Exception ex) {
				}
			}

			// Lanzar el task de carga de datos básicos de la aplicación
			mDbTask = new DatabaseInitTask(CoranActivity.this, 1);
			try {
				// The handler is created before execute so the task can post back to it as soon as
				// it runs.
				uiHandler = new UiHandler(this, Looper.getMainLooper(), 1);
				mDbTask.execute();
			} catch (Exception ignored) {
			}
		}
	}

	// -------------------------------------------------------------------------
	// * FUNCIONES DE AYUDAS A DIFERENTES PROCESOS (INTERSTITIAL ADS, UMP)
	// -------------------------------------------------------------------------

	public final void initAds() {
		// Inicializar los anuncios una sola vez
		if (!initStarted.getAndSet(true)) {
			// 1. Lanzar inicialización en un hilo de fondo
			Thread initThread = new Thread(new ActivityRunnable(this, 0));
			initThread.start();
			try {
				// 2. Inicializar Meta Audience Network si no lo está
				if (!AudienceNetworkAds.isInitialized(this)) AudienceNetworkAds.buildInitSettings(this).initialize();
			} catch (Exception ignored) {}
		}
	}

	/**
	 * Comprueba si hay que mostrar la petición de consentimiento de anuncios.
	 * Sólo se muestra en entorno GDPR cuando no hay consentimiento suficiente y ha pasado el intervalo configurado.
	 *
	 * @return true si se ha mostrado el diálogo de petición
	 */
	public final boolean maybeShowPetition() {
		// The whole check applies only where the stored GDPR flag is 1; elsewhere no petition is
		// ever shown and the caller goes ahead.
		if (PreferenceUtils.getPreferences(this).getInt("IABTCF_gdprApplies", 0) == 1) {
			SharedPreferences sharedPref = PreferenceUtils.getPreferences(this);
			String purposeConsents = sharedPref.getString("IABTCF_PurposeConsents", "");
			String vendorConsents = sharedPref.getString("IABTCF_VendorConsents", "");
			String vendorLegitimateInterests = sharedPref.getString("IABTCF_VendorLegitimateInterests", "");
			String purposeLegitimateInterests = sharedPref.getString("IABTCF_PurposeLegitimateInterests", "");
			// Vendor 755 is tested both for consent and for legitimate interest, since either can
			// allow a purpose below.
			boolean hasVendorConsent = AppUtils.hasConsent(755, vendorConsents);
			boolean hasVendorLegitimateInterest = AppUtils.hasConsent(755, vendorLegitimateInterests);

			// El propósito 1 debe tener consentimiento
			boolean storageAllowed = hasVendorConsent;
			for (int purpose : Arrays.asList(1)) {
				if (!AppUtils.hasConsent(purpose, purposeConsents)) {
					storageAllowed = false;
					break;
				}
			}

			// Basta con que alguno de los propósitos 2, 7, 9 o 10 esté permitido
			boolean adsAllowed = false;
			if (storageAllowed) {
				// One allowed purpose is enough: either its legitimate interest together with the
				// vendor's, or its consent together with the vendor's consent.
				for (int purpose : Arrays.asList(2, 7, 9, 10)) {
					if ((AppUtils.hasConsent(purpose, purposeLegitimateInterests) && hasVendorLegitimateInterest)
							|| (AppUtils.hasConsent(purpose, purposeConsents) && hasVendorConsent)) {
						adsAllowed = true;
						break;
					}
				}
			}
			if (adsAllowed) {
				return false;
			}

			// Mostrar la petición sólo cuando ha pasado el intervalo desde la última
			long now = Calendar.getInstance().getTimeInMillis();
			long lastPetition = PreferenceUtils.getPreferences(this).getLong(AppConstants.KEY_LAST_CONSENT_REQUEST, 0L);
			boolean showPetition;
			// The first time, only the current time is saved and nothing is shown, so the first
			// petition waits one full interval.
			if (lastPetition == 0L) {
				PreferenceUtils.getPreferences(this).edit().putLong(AppConstants.KEY_LAST_CONSENT_REQUEST, now).commit();
				showPetition = false;
			} else if (now > PreferenceUtils.getPreferences(this).getInt(AppConstants.KEY_CONSENT_INTERVAL, AppConstants.CONSENT_INTERVAL_MS) + lastPetition) {
				PreferenceUtils.getPreferences(this).edit().putLong(AppConstants.KEY_LAST_CONSENT_REQUEST, now).commit();
				showPetition = true;
			} else {
				showPetition = false;
			}
			if (!showPetition) {
				return false;
			}

			// An earlier petition still on screen is closed so only one is ever held in
			// mPetitionDialog.
			if (mPetitionDialog != null && mPetitionDialog.isShowing()) mPetitionDialog.dismiss();

			final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.tituloPeticion));
			builder.setMessage(new SpannableString(AppUtils.formatText(getApplicationContext().getString(R.string.peticion))));
			builder.setIcon(R.drawable.biblia);
			builder.setPositiveButton(getString(R.string.si), new ActivityClickListener(this, 0));
			builder.setNegativeButton(getString(R.string.no), new CancelClickListener(10));
			mPetitionDialog = builder.create();
			mPetitionDialog.setCanceledOnTouchOutside(false);
			// A dialog shown on a finishing activity would throw, so in that case false is
			// returned and the caller goes on with its action.
			if (!isFinishing()) {
				mPetitionDialog.show();
				return true;
			}
			return false;
		}
		return false;
	}

	public final void requestConsent() {
		// Comprobar la antigüedad del TCString
		int gdprApplies = PreferenceUtils.getPreferences(this).getInt("IABTCF_gdprApplies", 0);
		if (gdprApplies == 1) {
			SharedPreferences sharedPref = PreferenceUtils.getPreferences(this);
			String tcString = sharedPref.getString("IABTCF_TCString", "");
			// Strings shorter than 10 characters cannot hold the date field read below, so they
			// are dropped instead of being decoded.
			if (tcString.length() < 10) { // TCString no válido
				sharedPref.edit().remove("IABTCF_TCString").apply();
			} else {
				// Characters 1..6 of the TC string hold the creation time as six base64
				// characters; the loop folds them into one number, 6 bits per character.
				String dateStr = tcString.substring(1, 7);  // Decodificar la fecha (Base64)
				long dateMs = 0L;
				for (int i = 0; i < dateStr.length(); i++) {
					// A character outside this alphabet yields indexOf -1, which still shifts the
					// value but lowers it; the result is only used for an age check, so no error
					// is raised.
					dateMs = dateMs * 64 + "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(dateStr.charAt(i));
				}
				// The decoded value counts tenths of a second, so it is multiplied by 100 to get
				// milliseconds before subtracting from the current time; dividing by 86,400,000
				// turns the difference into whole days.
				long diffDays = (System.currentTimeMillis() - (dateMs * 100L)) / (1000L * 60 * 60 * 24);
				// A string older than 365 days is removed so the consent form can ask again; a
				// newer one is kept as it is.
				if (diffDays > 365) { // Consent outdated
					sharedPref.edit().remove("IABTCF_TCString").apply();
					Log.v("CONSENT", "Consent outdated");
				}
			}

		}

		// Configuración del consentimiento
		ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		consentInformation.requestConsentInfoUpdate(
				this,
				params,
				new ConsentUpdateListener(this),
				new ConsentUpdateListener(this)
		);
		// Ads are initialised right away when earlier consent already allows them; otherwise this
		// depends on the callbacks registered above.
		if (consentInformation.canRequestAds()) {
			initAds();
		}
	}
}
