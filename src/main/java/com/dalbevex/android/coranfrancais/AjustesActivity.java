/*
 * Serves a settings screen that loads saved preferences into spinners, check boxes and a font-size
 * slider, and shows the chosen city's prayer times for today or tomorrow. Each resume runs
 * onResume, then setupViews, then selectSavedCity, then selectCity, which fills the time rows and
 * schedules the next notification. The many public fields hold shared state that the listener
 * classes get through the activity reference passed to them. Views are only assigned in
 * setupViews, so selectCity and the dialog helpers rely on it having run first. showNearbyCities
 * searches the city table around given coordinates, stores the nearest cities and offers them in a
 * pick-list dialog.
 */
package com.dalbevex.android.coranfrancais;

import common.Chapter;
import ui.MessageRunnable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;


import app.dialog.CancelClickListener;
import app.dialog.SettingsCheckListener;
import dialog.CityClickListener;
import app.dialog.DialogDismissHandler;
import app.dialog.FontSizeSeekListener;
import app.dialog.LanguageSelectListener;
import app.dialog.LocationFetchTask;
import app.dialog.SettingsDialogListener;
import app.dialog.SettingsSpinnerListener;

import data.City;
import data.PrayerTime;

import quran.db.QuranQueries;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

import prefs.PreferenceUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AjustesActivity extends Activity{

	/**
	 * True shows today's times with a countdown to the next one; false shows tomorrow's. onCreate
	 * and the today radio button set it to true, the tomorrow button to false.
	 */
	public boolean showToday;
	public Spinner citySpinner;
	public Spinner countrySpinner;
	public Spinner calculationMethodSpinner;
	public Spinner jurisprudenceSpinner;
	public Spinner highLatitudeSpinner;
	public Spinner sensitivitySpinner;
	public Spinner contrastSpinner;
	public CheckBox fastScrollCheckBox;
	public CheckBox notificationLedCheckBox;
	public CheckBox fajrCheckBox;
	public CheckBox sunriseCheckBox;
	public CheckBox dhuhrCheckBox;
	public CheckBox asrCheckBox;
	public CheckBox maghribCheckBox;
	public CheckBox ishaCheckBox;
	public SeekBar fontSizeSeekBar;
	/**
	 * now and calendar are rebuilt in onResume, onRadioButtonClicked and selectCity, so they hold
	 * the moment of the last refresh rather than a live clock.
	 */
	public Date now;
	public Calendar calendar;
	public TextView fajrTime;
	public TextView sunriseTime;
	public TextView dhuhrTime;
	public TextView asrTime;
	public TextView maghribTime;
	public TextView ishaTime;
	public TextView selectedDateTime;
	public TextView selectedRegion;
	public TextView selectedCoords;
	public RadioButton todayRadio;
	public RadioButton tomorrowRadio;
	public AlertDialog cityDialog;
	/**
	 * True only when no city id was saved at creation; setupViews uses it once to show a
	 * first-time message and scroll to notifications, then clears it.
	 */
	public boolean firstRun;
	/**
	 * Filled by showNearbyCities, nearest first and at most MAX_NEARBY_CITIES long; element i
	 * matches row i of the city dialog.
	 */
	public ArrayList nearbyCities;
	public static final int DEFAULT_INDEX = 0;

	/**
	 * Cities of the current country, backing citySpinner; selectSavedCity and selectCity look
	 * cities up in it by position.
	 */
	public ArrayList cities;
	public City selectedCity;
	/**
	 * Both coordinates default to 0 until something assigns them.
	 */
	public double latitude = 0;
	public double longitude = 0;
	public DialogDismissHandler locationTimeoutHandler;
	public ProgressDialog progressDialog;
	public LocationFetchTask locationTask;

	// TEXTO DE EJEMPLO EN AJUSTES

	public TextView sampleText;
	/**
	 * Arabic sample line, drawn ARABIC_FONT_OFFSET larger than the first sample so both follow the
	 * same slider value.
	 */
	public TextView sampleText2;

	/**
	 * Static, and works on the activity passed in. It runs three phases on one list: a widening
	 * box query, trimming of the farthest cities, and a sort by distance. It ends by storing the
	 * list in the activity and then showing either an error message or the selection dialog.
	 */
	public static void showNearbyCities(AjustesActivity ajustesActivity, double latitude,double longitude){
		// AÑADIDO PARA CALCULAR LA CIUDAD MAS CERCANA
		double wantedDistance = AppConstants.SEARCH_DISTANCE_KM; // km
		int maxCities = AppConstants.MAX_NEARBY_CITIES;

		// The query below reads the shared AppUtils.queries handle, so the database must be opened
		// first.
		AppUtils.openDatabase(ajustesActivity);
		ArrayList nearbyCities = new ArrayList();
		int increment = 1;
		// Each pass widens the search box by one step until enough cities are found or
		// MAX_SEARCH_STEPS passes have run. With a search distance of 50 km, pass 1 uses ±50 km and
		// pass 3 uses ±150 km around the coordinates, in degrees (111.32 km a degree of latitude).
		do{
			QuranQueries cityDatabase = AppUtils.queries;
			double searchDistance = increment * wantedDistance / 111.32;
			// A degree of longitude shrinks with latitude, so the box is widened by
			// 1/cos(latitude). At 60° the cosine is 0.5, so the longitude half-width is twice the
			// latitude half-width in degrees.
			double lonDistance = searchDistance / Math.cos(Math.toRadians(latitude));
			// Each pass starts a fresh list, so only the last and widest box's results survive the
			// loop.
			nearbyCities = new ArrayList();
			String selection = "((latitud BETWEEN " + latitude + "- " + searchDistance + " AND " + latitude + "+ " + searchDistance + ") AND (longitud BETWEEN " + longitude
					+ "- " + lonDistance + " AND " + longitude + "+ " + lonDistance + "))";
			Cursor cursor = ((SQLiteDatabase) cityDatabase.database)
					.query("ciudades", (String[]) cityDatabase.cityColumns, selection, null, null, null, null, Integer.valueOf(AppConstants.CITY_QUERY_LIMIT).toString());
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				nearbyCities.add(QuranQueries.readCity(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			increment++;
		}
		while(nearbyCities.size()<maxCities && increment<=AppConstants.MAX_SEARCH_STEPS);
		// SOLO SE ACEPTAN M CIUDADES COMO MAXIMO
		if(nearbyCities.size()>maxCities){
			// Each round scans the whole list for the single city farthest from the coordinates
			// and removes it, until exactly maxCities remain.
			do{
				double farDistance = Double.MIN_VALUE;
				int farPosition = Integer.MIN_VALUE;
				int position = 0;
				for(Object objectTemp : nearbyCities) {
					City city = (City)objectTemp;
					double distance = AppUtils.distanceKm(city.latitude, city.longitude, latitude, longitude);
					if(distance>farDistance){
						farDistance = distance;
						farPosition = position;
					}
					position++;
				}
				// Removes by index: farPosition is an int, so this calls remove(int) and not
				// remove(Object).
				nearbyCities.remove(farPosition);
			}while(nearbyCities.size()>maxCities);
		}
		// CALCULO DISTANCIAS
		double distanceArray[] = null;
		// Builds one distance per city in list order; any failure here drops the sort and keeps
		// the list in its current order.
		try{
			distanceArray = new double[nearbyCities.size()];
			int posActual = 0;
			for(Object objectTemp : nearbyCities) {
				City city = (City)objectTemp;
				double distance = AppUtils.distanceKm(city.latitude, city.longitude, latitude, longitude);
				distanceArray[posActual] = distance;
				posActual++;
			}
		}
		catch(Exception ex){
			distanceArray = null;
		}
		// ORDENO LAS CIUDADES SEGUN SU DISTANCIA
		if(distanceArray!=null){
			Arrays.sort(distanceArray);
			City[] orderedCities = new City[nearbyCities.size()];
			for(Object objectTemp : nearbyCities) {
				City city = (City)objectTemp;
				double distance = AppUtils.distanceKm(city.latitude, city.longitude, latitude, longitude);
				// binarySearch finds the slot of this distance in the sorted array. For example,
				// with sorted distances [3, 5, 5, 9], two cities at 5 both step back to index 1;
				// the first takes slot 1 and the second moves on to slot 2.
				int position = Arrays.binarySearch(distanceArray, distance);
				// Cities at the same distance take the free slots of their run, from its first.
				while(position>0 && distanceArray[position-1]==distance) position--;
				while(orderedCities[position]!=null) position++;
				orderedCities[position] = city;
			}
			// Rebuilt from the array, so the list is ordered nearest first and has the same size
			// as before.
			nearbyCities = new ArrayList(Arrays.asList(orderedCities));
		}

		// Stored before the dialog is built, because the loops below and the click listener read
		// the activity's copy.
		ajustesActivity.nearbyCities = nearbyCities;

		// The empty case posts its message to the UI thread; the dialog branch below calls show
		// directly.
		if (nearbyCities.size()==0){
			String errorMessage = ajustesActivity.getString(R.string.errorlocation);
			ajustesActivity.runOnUiThread(new MessageRunnable(4, ajustesActivity, errorMessage));
		}
		else{
			// CREO LA LISTA PARA LUEGO MOSTRARLA
			String nombreLocaciones[] = new String[nearbyCities.size()];
			// Sized from the activity's list, which is the same object as the local list assigned
			// just above.
			String nombreLocacionesDistancia[] = new String[ajustesActivity.nearbyCities.size()];

			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppUtils.getLocale());
			// Shows up to two decimals. For example, 12.5 km is shown as "12.5km / 7.77mi", since
			// 12.5 / 1.609344 ≈ 7.767.
			df.applyPattern("###.##");
			int index = 0;
			for(Object objectTemp : ajustesActivity.nearbyCities) {
				City city = (City)objectTemp;
				double distance = AppUtils.distanceKm(city.latitude, city.longitude, latitude, longitude);
				nombreLocaciones[index] = city.name;
				nombreLocacionesDistancia[index] = df.format(distance) + "km" + " / " + df.format(distance/1.609344) + "mi";
				index++;
			}
			// CREO EL DIALOGO PARA PODER ESCOGER ENTRE LAS LOCACIONES
			AlertDialog.Builder builder = new AlertDialog.Builder(ajustesActivity);
			View view = ajustesActivity.getLayoutInflater().inflate(R.layout.listaseleccionarciudad, null); 
			builder.setView(view);
			builder.setTitle(ajustesActivity.getString(R.string.choosecity));
			ListView ciudadeslist = (ListView)view.findViewById(R.id.listViewCiudades);
			// One map per row; the adapter binds only the textoCiudad and textoDistancia keys to
			// the two row views.
			ArrayList miLista = new ArrayList();
			for(int i=0;i<nombreLocaciones.length;i++){
				HashMap hm = new HashMap();
				hm.put("textoCiudad", nombreLocaciones[i]);
				hm.put("ign", "");
				hm.put("textoDistancia",nombreLocacionesDistancia[i]);
				miLista.add(hm);
			}
			String[] from = { "textoCiudad","textoDistancia" };
			int[] to = { R.id.textoCiudad,R.id.textoDistancia};
			ciudadeslist.setAdapter(new SimpleAdapter(ajustesActivity.getBaseContext(), miLista, R.layout.elementolistaciudades, from, to)); 
			// The listener receives the activity, whose nearbyCities list is in the same order as
			// the rows.
			ciudadeslist.setOnItemClickListener(new CityClickListener(ajustesActivity,1));

			// Kept in cityDialog so other code can reach and dismiss the dialog later.
			ajustesActivity.cityDialog = builder.create();
			ajustesActivity.cityDialog.show();
		}
	}

	/**
	 * Resets the contrast spinner to its first entry as a side effect, then returns the dialog
	 * without showing it, so the caller must call show.
	 */
	public static AlertDialog createContrastLimitationDialog(AjustesActivity ajustesActivity){
		// VUELVO AL MODO DIA Y AVISO DE LA LIMITACION
		ajustesActivity.contrastSpinner.setSelection(0);
		AlertDialog.Builder builder = new AlertDialog.Builder(ajustesActivity);
		builder.setTitle(ajustesActivity.getString(R.string.limitacion));
		builder.setMessage(ajustesActivity.getString(R.string.limitacioncontraste));
		// The positive button is handled by SettingsDialogListener mode 1; the negative button by
		// CancelClickListener mode 2.
		builder.setPositiveButton(ajustesActivity.getString(R.string.comprar), new SettingsDialogListener(ajustesActivity, 1));
		builder.setNegativeButton(ajustesActivity.getString(R.string.cancelar), new CancelClickListener(2));
		return builder.create();
	}

	/**
	 * Click handler named in the layout. It only asks for consent; the positive button hands on to
	 * SettingsDialogListener mode 0.
	 */
	public void funcionAutoLocation(View view){
		// PIDO CONFIRMACION AL USUARIO MOSTRANDO LA POLITICA DE PRIVACIDAD
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.confirmacion));
		builder.setMessage(getString(R.string.privacypolicycomplete));
		builder.setPositiveButton(getString(R.string.ok),new SettingsDialogListener(this,0));
		builder.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(1));
		builder.show();
	}

	public void funcionIrAHome(View view) {
		// IR A LA PANTALLA DE TEXTO
		Context context = view.getContext();
		Intent intent = new Intent(context, CoranActivity.class);
		// CLEAR_TOP removes any activities above an existing CoranActivity in the task instead of
		// stacking a new copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajustes);	
		AppUtils.applyThemeColor(getApplicationContext(), findViewById(android.R.id.content)); 
		showToday = true;

		// A saved city id decides whether this is a first run; the flag is only consumed later in
		// setupViews.
		if (AppUtils.getCityId(this)!=AppConstants.NO_CITY){
			firstRun = false;
		}
		else{
			firstRun = true;
		}
	}

	/**
	 * Both cases refresh the clock and re-run selectSavedCity, which redraws the time rows; only
	 * showToday differs between them.
	 */
	public void onRadioButtonClicked(View view) {
		// Check which radio button was clicked
		switch(view.getId()) { 
		case R.id.radioVerHoy:
			showToday = true;
			now = new Date();
			calendar = Calendar.getInstance();
			calendar.setTime(now);
			this.selectSavedCity();
			break;
		case R.id.radioVerManana:
			showToday = false;
			now = new Date();
			calendar = Calendar.getInstance();
			calendar.setTime(now);
			this.selectSavedCity();
			break;
		}
	}

	/**
	 * Needs setupViews to have run, since it writes to the spinners, the text views and the radio
	 * buttons. It saves the city, formats the date and times in the city's time zone, highlights
	 * the next prayer, and schedules a notification for it.
	 */
	public final void selectCity(City city) {
		// Save city in preferences
		selectedCity = city;
		int cityId = selectedCity.id;
		// commit writes synchronously, so the id is stored before the times are computed from it.
		PreferenceUtils.getPreferences(this).edit().putInt(AppConstants.KEY_ALARM_CITY_ID, cityId).commit();
		// Select city in spinner
		citySpinner.setSelection(cities.indexOf(selectedCity));
		Locale current = null;
		// Get data
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			current = this.getResources().getConfiguration().getLocales().get(0);
		} 
		else {
			current = this.getResources().getConfiguration().locale;
		}
		String timeFormat = "HH:mm";
		// The time rows use a fixed 24-hour pattern with the app locale; the long date-time and
		// date-only formats follow the device locale.
		DateFormat df = new SimpleDateFormat(timeFormat,AppUtils.getLocale());
		DateFormat dfLarge= DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM,java.text.DateFormat.SHORT, current);
		DateFormat dfOnlyDate= DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, current);
		// Ajusto time zones
		df.setTimeZone(AppUtils.getTimeZone(this));
		dfLarge.setTimeZone(AppUtils.getTimeZone(this));
		dfOnlyDate.setTimeZone(AppUtils.getTimeZone(this));
		// Calculo la fecha actual con la zona horaria local
		now = new Date();
		// The calendar is built in the city's zone, so today's and tomorrow's prayer times are for
		// the city's current day.
		calendar = Calendar.getInstance(AppUtils.getTimeZone(this));
		calendar.setTime(now);
		Date currentDate = calendar.getTime();
		String DLSTime = "";
		// Compruebo si estoy en horario de verano de la ubicacion a calcular
		if(AppUtils.getTimeZone(this).inDaylightTime(currentDate)){
			DLSTime = " (DST)";
		}
		ArrayList todayTimes = AppUtils.getPrayerTimes(this, calendar);
		// Muestro fecha y hora de la ciudad
		selectedDateTime.setText(dfLarge.format(now) + DLSTime);
		selectedRegion.setText(selectedCity.region);
		selectedCoords.setText(selectedCity.latitude+", "+selectedCity.longitude);
		// Calculo las horas para mañana
		Calendar tomorrowCalendar = Calendar.getInstance(AppUtils.getTimeZone(this));
		tomorrowCalendar.setTime(calendar.getTime());
		// Copies today's instant and moves it forward one calendar day in the same zone, giving
		// the date for tomorrow's times.
		tomorrowCalendar.add(Calendar.DATE, 1);
		ArrayList tomorrowTimes = AppUtils.getPrayerTimes(this, tomorrowCalendar);

		todayRadio.setText(dfOnlyDate.format(calendar.getTime()));
		tomorrowRadio.setText(dfOnlyDate.format(tomorrowCalendar.getTime()));
		// DETERMINO LA SIGUIENTE HORA PARA RESALTARLA
		int nextPositionInt = Integer.MAX_VALUE;
		int[] timeDifferences = null;
		if(todayTimes.size()>=1){
			timeDifferences = new int[todayTimes.size()];
			int index = 0;
			for(Object objectTemp : todayTimes) {
				PrayerTime prayerTime = (PrayerTime)objectTemp;
				// Integer division truncates toward zero. For example, 90,500 ms ahead gives 1
				// minute, and a prayer 30 s past gives 0, so it still counts as upcoming.
				long millis = prayerTime.time.getTimeInMillis() - calendar.getTimeInMillis();
				int minutes = (int) (millis / (1000*60));
				timeDifferences[index] = minutes;
				index++;
			}

			if(timeDifferences!=null){
				if (timeDifferences.length>=1){
					// IGNORO LA POSICION 4 DE LA LISTA
					int smallestPositive = Integer.MAX_VALUE;
					int position = 0;
					for(int timeDifference:timeDifferences){
						// Index 4 has no row on screen, since the rows use 0, 1, 2, 3, 5 and 6, so
						// it cannot be the highlighted time. Among the rest, the smallest
						// difference of 0 or more wins.
						if (timeDifference<smallestPositive && timeDifference>=0 && position!=4){
							smallestPositive = timeDifference;
							nextPositionInt = position;
						}
						position++;
					}
				}
			}		
		}
		// LEYENDA DE RAMADAN SEGUN EL METODO DE CALCULO
		String ramadanLegend = "";
		int calculationMethod = PreferenceUtils.getPreferences(this).getInt(AppConstants.KEY_CALCULATION_METHOD, AppConstants.DEFAULT_CALCULATION_METHOD);
		// The Isha suffix is added only under the Makkah calculation method, both today and
		// tomorrow.
		if (calculationMethod == AppConstants.METHOD_MAKKAH) {
			ramadanLegend = " (" + this.getString(R.string.isharamadan) + ")";
		}
		if (showToday) {
			if (nextPositionInt == 0) {
				fajrTime.setText(df.format(((PrayerTime) todayTimes.get(0)).time.getTime()) + " " + AppUtils.formatMinutes(timeDifferences[0], this, 0));
			} 
			else {
				fajrTime.setText(df.format(((PrayerTime) todayTimes.get(0)).time.getTime()));
			}

			if (nextPositionInt == 1) {
				sunriseTime.setText(df.format(((PrayerTime) todayTimes.get(1)).time.getTime()) + " " + AppUtils.formatMinutes(timeDifferences[1], this, 0));
			} 
			else {
				sunriseTime.setText(df.format(((PrayerTime) todayTimes.get(1)).time.getTime()));
			}

			if (nextPositionInt == 2) {
				dhuhrTime.setText(df.format(((PrayerTime) todayTimes.get(2)).time.getTime()) + " " + AppUtils.formatMinutes(timeDifferences[2], this, 0));
			} 
			else {
				dhuhrTime.setText(df.format(((PrayerTime) todayTimes.get(2)).time.getTime()));
			}

			if (nextPositionInt == 3) {
				asrTime.setText(df.format(((PrayerTime) todayTimes.get(3)).time.getTime()) + " " + AppUtils.formatMinutes(timeDifferences[3], this, 0));
			} 
			else {
				asrTime.setText(df.format(((PrayerTime) todayTimes.get(3)).time.getTime()));
			}

			if (nextPositionInt == 5) {
				maghribTime.setText(df.format(((PrayerTime) todayTimes.get(5)).time.getTime()) + " " + AppUtils.formatMinutes(timeDifferences[5], this, 0));
			} 
			else {
				maghribTime.setText(df.format(((PrayerTime) todayTimes.get(5)).time.getTime()));
			}

			if (nextPositionInt == 6) {
				ishaTime.setText(df.format(((PrayerTime) todayTimes.get(6)).time.getTime()) + " "+ AppUtils.formatMinutes(timeDifferences[6], this, 0) + ramadanLegend);
			} 
			else {
				ishaTime.setText(df.format(((PrayerTime) todayTimes.get(6)).time.getTime()) + ramadanLegend);
			} 
			// nextPositionInt stays at Integer.MAX_VALUE when every shown time today has passed.
			// Isha then shows the time elapsed since it, formatted with ELAPSED_FORMAT. For
			// example, at 23:10 with Isha at 21:40, it shows 90 minutes elapsed.
			if (nextPositionInt > 6) {
				long millis = calendar.getTimeInMillis() - ((PrayerTime) todayTimes.get(6)).time.getTimeInMillis();
				int minutes = (int) (millis / (1000 * 60));
				ishaTime.setText(df.format(((PrayerTime) todayTimes.get(6)).time.getTime()) + " " + AppUtils.formatMinutes(minutes, this, AppConstants.ELAPSED_FORMAT) + ramadanLegend);
			}
		} 
		else {
			// In tomorrow mode only Fajr gets a countdown, measured from now to tomorrow's Fajr,
			// so it can be many hours long.
			long millis = ((PrayerTime) tomorrowTimes.get(0)).time.getTimeInMillis() - calendar.getTimeInMillis();
			int minutes = (int) (millis / (1000 * 60));
			fajrTime.setText(df.format(((PrayerTime) tomorrowTimes.get(0)).time.getTime()) + " " + AppUtils.formatMinutes(minutes, this, 0));
			sunriseTime.setText(df.format(((PrayerTime) tomorrowTimes.get(1)).time.getTime()));
			dhuhrTime.setText(df.format(((PrayerTime) tomorrowTimes.get(2)).time.getTime()));
			asrTime.setText(df.format(((PrayerTime) tomorrowTimes.get(3)).time.getTime()));
			maghribTime.setText(df.format(((PrayerTime) tomorrowTimes.get(5)).time.getTime()));
			ishaTime.setText(df.format(((PrayerTime) tomorrowTimes.get(6)).time.getTime()) + ramadanLegend);
		}
		// GENERO LA NOTFIICACION SI ES NESESARIO
		// Uno los tiempos para poder comparar los de mañana si no quedan mas para hoy
		ArrayList allTimes = new ArrayList();
		allTimes.addAll(todayTimes);
		allTimes.addAll(tomorrowTimes);

		ArrayList nextPrayers = new ArrayList();
		PrayerTime nextprayertime = AppUtils.findNextPrayer(allTimes,calendar, this);
		if (nextprayertime != null) {
			nextPrayers.add(nextprayertime);
		}
		// At most one prayer is passed in, the next one found, or an empty list when none is
		// found.
		AppUtils.scheduleNotifications(nextPrayers,calendar, this);
	}

	/**
	 * Runs on every onResume, so adapters, listeners and selections are rebuilt from preferences
	 * each time the screen returns.
	 */
	public final void setupViews() {
		// SETEO EL DESLIZADOR DEL TAMAÑO DE FUENTE
		int maxFont = AppConstants.MAX_FONT_SIZE;
		int minFont = AppConstants.MIN_FONT_SIZE;
		fontSizeSeekBar = (SeekBar)findViewById(R.id.seekBarFuente);
		// The slider runs from 0 to maxFont - minFont and stores an offset above minFont.
		fontSizeSeekBar.setMax(maxFont - minFont);
		// The terms reduce to the saved size minus minFont. For example, with minFont 12 and a
		// saved size of 20 the progress is 8, and the next line sets the sample back to 12 + 8 =
		// 20.
		fontSizeSeekBar.setProgress(minFont + AppUtils.getFontSize(this) - minFont - minFont);		
		// Texto de ejemplo
		sampleText = (TextView)findViewById(R.id.textoEjemploAjustes);
		sampleText.setTextSize(minFont + fontSizeSeekBar.getProgress());
		// Texto de ejemplo2
		sampleText2 = (TextView)findViewById(R.id.textoEjemploAjustes2);
		sampleText2.setTextSize(minFont + AppConstants.ARABIC_FONT_OFFSET + fontSizeSeekBar.getProgress());
		String text = getString(R.string.bismillah_arab);
		sampleText2.setText(AppUtils.formatArabic(text));
		AppUtils.applyArabicFont(this, sampleText2);
		// AÑADIR LISTENER DE TEXTO
		fontSizeSeekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));
		sensitivitySpinner = (Spinner)findViewById(R.id.spinnerSensibilidad);
		ArrayList spinnerArraySensibilidad = new ArrayList();
		spinnerArraySensibilidad.add(this.getString(R.string.sensibilidadalta));
		spinnerArraySensibilidad.add(this.getString(R.string.sensibilidadmedia));
		spinnerArraySensibilidad.add(this.getString(R.string.sensibilidadbaja));
		spinnerArraySensibilidad.add(this.getString(R.string.sensibilidadapagada));
		ArrayAdapter sensibilidadadapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,spinnerArraySensibilidad);
		sensibilidadadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sensitivitySpinner.setAdapter(sensibilidadadapter);

		// The stored value is matched by exact float equality against four constants; any other
		// value leaves the spinner on its default first item.
		float sensibilidadswipe = PreferenceUtils.getPreferences(this).getFloat(AppConstants.KEY_SENSITIVITY, AppConstants.SENSITIVITY_OFF);
		if(sensibilidadswipe == AppConstants.SENSITIVITY_MIN){
			sensitivitySpinner.setSelection(0);
		}
		else if(sensibilidadswipe == AppConstants.SENSITIVITY_DEFAULT){
			sensitivitySpinner.setSelection(1);
		}
		else if(sensibilidadswipe == AppConstants.SENSITIVITY_MAX){
			sensitivitySpinner.setSelection(2);
		}
		else if(sensibilidadswipe == AppConstants.SENSITIVITY_OFF){
			sensitivitySpinner.setSelection(3);
		}	
		// AÑADO LISTENER PARA QUE SEPA LO QUE HAY QUE HACER AL DECIDIR LA SENSIBILIDAD DE SWIPE
		sensitivitySpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this, 1));

		contrastSpinner = (Spinner)findViewById(R.id.spinnerContraste);
		ArrayList contrastSpinnerArray = new ArrayList();
		contrastSpinnerArray.add(this.getString(R.string.mododia));
		contrastSpinnerArray.add(this.getString(R.string.modonoche));
		contrastSpinnerArray.add(this.getString(R.string.modobn));
		ArrayAdapter contrastAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,contrastSpinnerArray);
		contrastAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		contrastSpinner.setAdapter(contrastAdapter);
		// Contrast is not read back from preferences here; the spinner always opens on the first
		// entry.
		contrastSpinner.setSelection(0);

		contrastSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this, 2));

		// setear el checkbox de scroller rapido
		fastScrollCheckBox = (CheckBox)findViewById(R.id.checkBoxFastScroll);
		boolean fastScrollSetting = PreferenceUtils.getPreferences(this).getBoolean(AppConstants.KEY_FAST_SCROLL, true);

		fastScrollCheckBox.setChecked(fastScrollSetting);
		// Check-box codes 0 to 5 are the six prayers in display order; 6 is fast scroll and 7 is
		// the notification light.
		fastScrollCheckBox.setOnClickListener(new SettingsCheckListener(this, 6));
		// setear el checkbox de luz en las notificaciones
		notificationLedCheckBox = (CheckBox)findViewById(R.id.checkBoxNotificationLed);
		boolean ledSetting = PreferenceUtils.getPreferences(this).getBoolean(AppConstants.KEY_NOTIFICATION_LED, true);

		notificationLedCheckBox.setChecked(ledSetting);
		notificationLedCheckBox.setOnClickListener(new SettingsCheckListener(this, 7));

		fajrTime = (TextView)findViewById(R.id.horaFajr);
		sunriseTime = (TextView)findViewById(R.id.horaSunrise);
		dhuhrTime = (TextView)findViewById(R.id.horaDhuhr);
		asrTime = (TextView)findViewById(R.id.horaAsr);
		maghribTime = (TextView)findViewById(R.id.horaMaghrib);
		ishaTime = (TextView)findViewById(R.id.horaIsha);

		selectedDateTime = (TextView)findViewById(R.id.textViewFechaHoraCiudadElegida);
		selectedRegion = (TextView)findViewById(R.id.textViewRegionCiudadElegida);
		selectedCoords = (TextView)findViewById(R.id.textViewCoordenadasCiudadElegida);

		todayRadio = (RadioButton)findViewById(R.id.radioVerHoy);
		todayRadio.setChecked(showToday);

		tomorrowRadio = (RadioButton)findViewById(R.id.radioVerManana);
		tomorrowRadio.setChecked(!showToday);

		countrySpinner = (Spinner)findViewById(R.id.spinnerPais);
		// The country and city queries below read the shared AppUtils.queries handle, which must
		// be opened first.
		AppUtils.openDatabase(this);

		// LEO LOS PAISES DISTINTOS DE LA TABLA DE CIUDADES
		QuranQueries cityDatabase = AppUtils.queries;
		ArrayList countries = new ArrayList();
		String[] countryColumns = {"pais"};
		// The first argument asks for distinct rows, so each country appears once, in whatever
		// order the database returns.
		Cursor cursor = ((SQLiteDatabase) cityDatabase.database).query(true, "ciudades", countryColumns, null, null, null, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			countries.add(new String(cursor.getString(0)));
			cursor.moveToNext();
		}
		cursor.close();
		ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countries);
		countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(countryAdapter);

		countrySpinner.setOnItemSelectedListener(new LanguageSelectListener(this, countries));

		String country = AppUtils.getCountry(this);
		// The match ignores case; when no entry matches, the loop ends with index equal to the
		// count, which the next check turns into 0.
		int index = 0;	for (index = 0; index < countrySpinner.getCount(); index++) {
			if (countrySpinner.getItemAtPosition(index).toString().equalsIgnoreCase(country)) {
				break; // terminar el ciclo
			}
		}
		// SI NO SE ENCUENTRA EL PAIS, SELECCIONO EL PRIMERO
		if (index >= countrySpinner.getCount()) {
			index = 0;
		}
		countrySpinner.setSelection(index);

		citySpinner = (Spinner)findViewById(R.id.spinnerCiudad);
		// Generate city spinner
		cities = AppUtils.getCities(this, AppUtils.getCountry(this));
		ArrayAdapter cityAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, cities);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		// Selects the saved city before the city listener is attached below.
		this.selectSavedCity();

		citySpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this, 3));
		calculationMethodSpinner = (Spinner)findViewById(R.id.spinnerMetCal);
		ArrayList metodocalspinnerArray = new ArrayList();
		metodocalspinnerArray.add(this.getString(R.string.calJarafi));
		metodocalspinnerArray.add(this.getString(R.string.calKarachi));
		metodocalspinnerArray.add(this.getString(R.string.calISNA));
		metodocalspinnerArray.add(this.getString(R.string.calMWL));
		metodocalspinnerArray.add(this.getString(R.string.calMakkah));
		metodocalspinnerArray.add(this.getString(R.string.calEgypt));
		metodocalspinnerArray.add(this.getString(R.string.calTehran));
		ArrayAdapter metodoCalculoAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,metodocalspinnerArray);
		metodoCalculoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		calculationMethodSpinner.setAdapter(metodoCalculoAdapter);
		int calculationMethod = PreferenceUtils.getPreferences(this).getInt(AppConstants.KEY_CALCULATION_METHOD, AppConstants.DEFAULT_CALCULATION_METHOD);


		// The saved value is used directly as the spinner position, so the list order above must
		// match the method constants. Values outside 0..METHOD_TEHRAN leave the default selection.
		if (calculationMethod >= 0 && calculationMethod <= AppConstants.METHOD_TEHRAN)
			calculationMethodSpinner.setSelection(calculationMethod);
		calculationMethodSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this, 4));
		jurisprudenceSpinner = (Spinner)findViewById(R.id.spinnerMetJur);
		ArrayList juriSpinnerArray = new ArrayList();
		juriSpinnerArray.add(this.getString(R.string.calShafii));
		juriSpinnerArray.add(this.getString(R.string.calHanafi));
		ArrayAdapter juriSpinnierAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,juriSpinnerArray);
		juriSpinnierAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		jurisprudenceSpinner.setAdapter(juriSpinnierAdapter);


		int jurisprudence = PreferenceUtils.getPreferences(this).getInt(AppConstants.KEY_JURISTIC_METHOD, 0);
		// Same rule as the calculation method: the position equals the stored constant, checked
		// against 0..JURISTIC_HANAFI.
		if (jurisprudence >= 0 && jurisprudence <= AppConstants.JURISTIC_HANAFI)
			jurisprudenceSpinner.setSelection(jurisprudence);

		jurisprudenceSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this, 5));
		highLatitudeSpinner = (Spinner)findViewById(R.id.spinnerMetHighLat);
		ArrayList metodoLatalturaSpinnerArray = new ArrayList();
		metodoLatalturaSpinnerArray.add(this.getString(R.string.calMidnight));
		metodoLatalturaSpinnerArray.add(this.getString(R.string.calOneseventh));
		metodoLatalturaSpinnerArray.add(this.getString(R.string.calAngleBased));
		ArrayAdapter metodoLatitudAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,metodoLatalturaSpinnerArray);
		metodoLatitudAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		highLatitudeSpinner.setAdapter(metodoLatitudAdapter);

		int highLatitudeMethod = PreferenceUtils.getPreferences(this).getInt(AppConstants.KEY_HIGHLAT_METHOD, 0);
		if (highLatitudeMethod >= 0 && highLatitudeMethod <= AppConstants.HIGHLAT_ANGLE_BASED)
			highLatitudeSpinner.setSelection(highLatitudeMethod);

		highLatitudeSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this,0));

		// CONFIGURACION DE CHECKBOXES
		fajrCheckBox = (CheckBox)findViewById(R.id.checkBoxFajr);
		boolean calcFajr = PreferenceUtils.getPreferences(this).getBoolean(AppConstants.KEY_PRAYER_FAJR, true);
		fajrCheckBox.setChecked(calcFajr);		
		fajrCheckBox.setOnClickListener(new SettingsCheckListener(this, 0));


		sunriseCheckBox = (CheckBox)findViewById(R.id.checkBoxSunrise);
		// Sunrise defaults to off; the other five prayers default to on.
		boolean calcSunrise = PreferenceUtils.getPreferences(this).getBoolean(AppConstants.KEY_PRAYER_SUNRISE, false);
		sunriseCheckBox.setChecked(calcSunrise);
		sunriseCheckBox.setOnClickListener(new SettingsCheckListener(this, 1));


		dhuhrCheckBox = (CheckBox)findViewById(R.id.checkBoxDhuhr);
		boolean calcDhuhr = PreferenceUtils.getPreferences(this).getBoolean(AppConstants.KEY_PRAYER_DHUHR, true);
		dhuhrCheckBox.setChecked(calcDhuhr);
		dhuhrCheckBox.setOnClickListener(new SettingsCheckListener(this, 2));


		asrCheckBox = (CheckBox)findViewById(R.id.checkBoxAsr);
		boolean calcAsr = PreferenceUtils.getPreferences(this).getBoolean(AppConstants.KEY_PRAYER_ASR, true);
		asrCheckBox.setChecked(calcAsr);
		asrCheckBox.setOnClickListener(new SettingsCheckListener(this, 3));


		maghribCheckBox = (CheckBox)findViewById(R.id.checkBoxMaghrib);
		boolean calcMaghrib = PreferenceUtils.getPreferences(this).getBoolean(AppConstants.KEY_PRAYER_MAGHRIB, true);
		maghribCheckBox.setChecked(calcMaghrib);
		maghribCheckBox.setOnClickListener(new SettingsCheckListener(this, 4));


		ishaCheckBox = (CheckBox)findViewById(R.id.checkBoxIsha);
		boolean calcIsha = PreferenceUtils.getPreferences(this).getBoolean(AppConstants.KEY_PRAYER_ISHA, true);
		ishaCheckBox.setChecked(calcIsha);
		ishaCheckBox.setOnClickListener(new SettingsCheckListener(this, 5));
		// VERIFICO SI DEBO IR A LA SECCION DE NOTIFICACIONES

		try{
			// The extras choose where to scroll. The notifications section is used for
			// KEY_SCROLL_SETTINGS or a first run; the sensitivity section only when neither
			// applies and KEY_SCROLL_SENSITIVITY is set.
			Bundle b = getIntent().getExtras();
			boolean irANoti = false;
			boolean irASensibilidad = false;
			if(b!=null){
				irANoti = b.getBoolean(AppConstants.KEY_SCROLL_SETTINGS);
				irASensibilidad = b.getBoolean(AppConstants.KEY_SCROLL_SENSITIVITY);
			}
			if(!irANoti && firstRun==false){
				if(irASensibilidad){
					// APLICO AUTOSCROLL
					ScrollView scroll = (ScrollView)findViewById(R.id.layoutMedioAjustes); 
					LinearLayout destino = (LinearLayout)findViewById(R.id.linearLayoutSensibilidadSwipeAjustes);
					// Posted so the scroll runs after the layout pass has measured the target
					// view.
					scroll.post(new Chapter(scroll,destino,3,false));
				}				
			}
			else{
				if(firstRun){
					final String notificationsenabledStringFinal = this.getString(R.string.notificationfirsttime);
					runOnUiThread(new MessageRunnable(4, this,notificationsenabledStringFinal));
				}
				// Cleared here so later resumes neither repeat the first-time message nor force
				// the notifications scroll.
				firstRun = false;
				// APLICO AUTOSCROLL
				ScrollView scroll = (ScrollView)findViewById(R.id.layoutMedioAjustes); 
				TextView destino = (TextView)findViewById(R.id.textViewNotisCaps);
				scroll.post(new Chapter(scroll,destino,2,false));
			}
		}
		catch(Exception ex){
			
		}
		// Quito los extras ya procesados
		getIntent().removeExtra(AppConstants.KEY_SCROLL_SETTINGS);
		getIntent().removeExtra(AppConstants.KEY_SCROLL_SENSITIVITY);
	}

	/**
	 * Finds the saved city id in the spinner by linear search; an id that is not found leaves
	 * position 0, the first city.
	 */
	public final void selectSavedCity() {
		try{
			// OBTENGO EL ID DE LA CIUDAD GUARDADA
			int savedCityPosition = 0;
			int savedCityID = AppUtils.getCityId(this);

			int index = 0;
			for (index = 0; index < citySpinner.getCount(); index++) {
				City city = (City)citySpinner.getItemAtPosition(index);
				if(city.id==savedCityID){
					savedCityPosition = index;
					break;// terminar el ciclo
				}
			}
			City savedCity = (City)cities.get(savedCityPosition);
			this.selectCity(savedCity);
		} catch(Exception ex){
			if(cities!=null){
				if(cities.size()>0){
					selectCity((City)cities.get(0)); // RESETEO A LA PRIMERA CIUDAD
				}
			}
		}	
	}
	
	@Override
	public final void onResume(){
		super.onResume();
		now = new Date();
		calendar = Calendar.getInstance();
		calendar.setTime(now);
		// Views are built here rather than in onCreate, so every return to the screen redraws
		// times for the current moment.
		setupViews();
		try {
			NotificationManager nm = (NotificationManager) this
					.getSystemService(Activity.NOTIFICATION_SERVICE);
			// cancelAll clears the notifications this app has posted while the settings screen is
			// open; a failure is ignored.
			nm.cancelAll();		
		} catch (Exception ex) {
		}
	}

	@Override
	public final void onStop(){
		super.onStop();
		// Clears keep-screen-on so it does not stay in force after the screen is left.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The dialog and task may never have been created, hence the null checks; errors on
		// teardown are ignored.
		try{ if(progressDialog != null) progressDialog.dismiss();}
		catch(Exception ex){
		}
		// Cancelo la tarea de ubicacion
		try{ if(locationTask != null) locationTask.cancel(true);
		}
		catch(Exception ex){ }
	}
}
