package app.prayer;

/**
 * Application constants
 */
public abstract class AppConstants
{
     public static final String PREFS_NAME = AppUtils.decode("");
     public static final String PREFS_KEY_USER = AppUtils.decode("");
     public static final String PREFS_KEY_DEVICE = AppUtils.decode("");

     public static final boolean DEFAULT_ENABLED = true;
     public static final int TIMEOUT_MS = 60000;
     public static final int MAX_ATTEMPTS = 3;
     public static final int PADDING_SMALL = 5;
     public static final int TEXT_SIZE_SMALL = 7;
     public static final int TEXT_SIZE_MEDIUM = 9;
     public static final int TEXT_SIZE_LARGE = 11;
     public static final int NO_POSITION = -1;

     public static final String SEPARATOR_ARROW = "->";
     public static final String KEY_CHAPTER_NAME = "NOMBRE_CAPITULO";
     public static final String KEY_CHAPTER_NAME_ARABIC = "NOMBRE_CAPITULO_ARAB";
     public static final String KEY_CHAPTER_NUMBER = "NUMERO_CAPITULO";
     public static final String KEY_VERSE_NUMBER = "NUMERO_VERSICULO";
     public static final String KEY_PART_EXPLANATION = "EXPLICACION_JUZ";
     public static final String KEY_LIST_POSITION = "POSICION_LISTVIEW";
     public static final String KEY_LIST_OFFSET = "AJUSTE_LISTVIEW";

     public static final int LONG_TIMEOUT_MS = 80000;
     public static final int LONG_MAX_ATTEMPTS = 3;

     public static final String KEY_FONT_SIZE = "TAMANHO_LETRA";
     public static final int LETTER_COUNT = 26;
     public static final int DEFAULT_FONT_SIZE = 16;
     public static final int PADDING_LARGE = 16;
     public static final int MARGIN_SMALL = 8;

     public static final String LANGUAGE_CODE = "fr";
     public static final String LOCALIZED_TEXT = AppUtils.decode("");
     public static final String LOCALIZED_LABEL = AppUtils.decode("");
     public static final String LOCALIZED_TITLE = AppUtils.decode("");
     public static final String LOCALIZED_MESSAGE = AppUtils.decode("");
     public static final String LOCALIZED_DETAIL = AppUtils.decode("");
     public static final String DEFAULT_LABEL = "";
     public static final String DEFAULT_TEXT = "";

     public static final String APP_ID = "com.example.android.coranfrancais";
     public static final String APP_ID_PRO = "com.example.android.coranfrancaispro";

     public static final int SURAH_MIN_INDEX = 5;
     public static final int PAGE_MIN_INDEX = 50;
     public static final int CHAPTER_COUNT = 114;
     public static final int TOTAL_VERSES = 6236;
     public static final int PART_COUNT = 30;
     public static final int POPUP_X_OFFSET = -20;

     public static final String KEY_LAST_VERSE = "ULTIMO_VERSICULO";

     public static final int READING_CHAPTER = 1;
     public static final int READING_JUZ = 2;
     public static final int READING_THEME = 3;
     public static final int FLAG_FOUR = 3;

     // Sensitivity
     public static final String KEY_SENSITIVITY = "SENSIBILIDAD";
     public static final float SENSITIVITY_DEFAULT = 1.0F;
     public static final float SENSITIVITY_MIN = 0.5F;
     public static final float SENSITIVITY_MAX = 2.0F;
     public static final float SENSITIVITY_OFF = 1000.0F;
     public static final String KEY_SENSITIVITY_WARNED = "SENSIBILIDAD_AVISADO";
     public static final String KEY_OPEN_SENSITIVITY = "ABRIR_SENSIBILIDAD";

     public static final int NOTIFICATION_ID = 85;
     public static final String KEY_SCROLL_SENSITIVITY = "SCROLL_SENSIBILIDAD";
     public static final String KEY_FAST_SCROLL = "FASTSCROLLENABLED";
     public static final String LIST_DELIMITER = ";";
     public static final int ALARM_ID = 23425;

     // Location
     public static final String KEY_COUNTRY = "PAIS";
     public static final String KEY_CITY = "CIUDAD";
     public static final String COUNTRY_CODE_DEFAULT = "ZZ";
     public static final String COUNTRY_NAME_DEFAULT = "France";
     public static final int REQUEST_CODE = 999999;

     // Prayer times
     public static final String KEY_PRAYER_FAJR = "ORACION_FAJR";
     public static final String KEY_PRAYER_SUNRISE = "ORACION_SUNRISE";
     public static final String KEY_PRAYER_DHUHR = "ORACION_DHUHR";
     public static final String KEY_PRAYER_ASR = "ORACION_ASR";
     public static final String KEY_PRAYER_MAGHRIB = "ORACION_MAGHRIB";
     public static final String KEY_PRAYER_ISHA = "ORACION_ISHA";
     public static final String KEY_PRAYER_NAME = "NOMBRE_ORACION";

     public static final String KEY_SCROLL_SETTINGS = "SCROLL_AJUSTES";
     public static final int SCROLL_STEP = 5;
     public static final int SCROLL_LIMIT = 50;
     public static final float SCROLL_FACTOR = 0.05F;
     public static final int SCROLL_DELAY_MS = 500;

     public static final String KEY_CALCULATION_METHOD = "CALCULATION_METHOD";
     public static final int METHOD_KARACHI = 1;
     public static final int METHOD_ISNA = 2;
     public static final int METHOD_MWL = 3;
     public static final int METHOD_MAKKAH = 4;
     public static final int METHOD_EGYPT = 5;
     public static final int METHOD_TEHRAN = 6;
     public static final String KEY_JURISTIC_METHOD = "JURISTIC_METHOD";
     public static final int JURISTIC_HANAFI = 1;
     public static final String KEY_HIGHLAT_METHOD = "HIGHLAT_METHOD";
     public static final int HIGHLAT_DEFAULT = 1;
     public static final int HIGHLAT_ANGLE_BASED = 2;
     public static final int ADJUST_DEFAULT = 1;

     public static final String KEY_NOTIFICATION_LED = "NOTIFICATION_LED";
     public static final String NOTIFICATION_CHANNEL = "defchannel";
     public static final String KEY_NOTIFICATION_PERMISSION = "NOTIFICATION_PERMISO_AVISADO";
     public static final String KEY_ALARM_CITY_ID = "ID_CIUDAD_ALARMA";
     public static final String KEY_TAJWEED_ENABLED = "TAJWEED_ENABLED";
     public static final String KEY_BAR_ENABLED = "BARRA_ENABLED";
     public static final String KEY_PURCHASE_SUGGESTED = "COMPRA_YA_SUGERIDA";

     public static final int PROGRESS_MAX = 100;
     public static final int PROGRESS_STEP = 1;

     public static final String KEY_BLOCKED_PREFIX = "ESBLO";
     public static final String LIST_SEPARATOR = ";";
     public static final int REQUEST_TIMEOUT_MS = 8000;
     public static final String KEY_LAST_REQUEST_COUNTRY = "ULTIMA_PETICION_PAIS";
     public static final int DAY_MS = 43200000;
     public static final String KEY_BLOCKED_FLAG = "blqps";
     public static final String KEY_ALARM_ENABLED = "A_ENCENDIDO";
     public static final int ALARM_MAX = 99;
     public static final String KEY_KAD = "kad";
     public static final int KAD_COUNT = 4;
     public static final String COUNTRY_CODE_CN = "CN";
     public static final int MAX_CODE_VALUE = 96;
     public static final String KEY_THEME_NAME = "NOMBRE_TEMA";
     public static final String LIST_SEPARATOR_ALT = ",";
     public static final String TIME_SEPARATOR = ":";

     // Consent
     public static final String KEY_LAST_CONSENT_REQUEST = "ULTIMA_PETICION_CONSENT";
     public static final int CONSENT_INTERVAL_MS = 86400000;
     public static final String KEY_CONSENT_INTERVAL = "TPETCONS";
     public static final String CONSENT_TABLE_NAME = "tpcons";

     public static final String EMPTY = "";

     // Screen the main menu opens once the interstitial is done (pendingAction)
     public static final int ACTION_NONE = 0;
     public static final int ACTION_CHAPTERS = 1;
     public static final int ACTION_AJIZA = 2;
     public static final int ACTION_CONTINUE = 3;
     public static final int ACTION_FAVORITES = 4;
     public static final int ACTION_THEMES = 5;
     public static final int OPEN_SETTINGS_VALUE = 1;

     // Prayer names: PrayerTime.name and the prayer notification extra
     public static final String PRAYER_FAJR = "Fajr";
     public static final String PRAYER_SUNRISE = "Sunrise";
     public static final String PRAYER_DHUHR = "Dhuhr";
     public static final String PRAYER_ASR = "Asr";
     public static final String PRAYER_SUNSET = "Sunset";
     public static final String PRAYER_MAGHRIB = "Maghrib";
     public static final String PRAYER_ISHA = "Isha";
     public static final int NO_CITY = -1;
     public static final int DEFAULT_CALCULATION_METHOD = 3;
     public static final int ELAPSED_FORMAT = 1;

     // Nearby city search
     public static final double SEARCH_DISTANCE_KM = 50;
     public static final int MAX_NEARBY_CITIES = 5;
     public static final int MAX_SEARCH_STEPS = 3;
     public static final int CITY_QUERY_LIMIT = 100;
     public static final int LOCATION_TIMEOUT_MS = 20000;

     // Font size (sp)
     public static final int MIN_FONT_SIZE = 12;
     public static final int MAX_FONT_SIZE = 30;
     public static final int FONT_SIZE_STEP = 2;
     public static final int ARABIC_FONT_OFFSET = 6;
     public static final int MIN_QUERY_LENGTH = 3;

     // Ads and remote configuration
     public static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
     public static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
     public static final int BANNER_EXTRA_HEIGHT = 4;
     public static final int CONSENT_TIMEOUT = 10000;
     public static final String PREF_FULL_PREMIUM = "PREMIUM_COMPLETO";
     public static final String PREF_DB_KEY = "CLAVE_BD";
     public static final String PREF_INTERSTITIAL_INTERVAL = "INTERVALO_INTERSTICIAL";
     public static final String PREF_LAST_INTERSTITIAL = "ULTIMO_INTERSTICIAL";
     public static final int DEFAULT_INTERSTITIAL_INTERVAL = 300000;
     public static final String KEY_COUNTRIES = "countries";
     public static final String KEY_DB_KEY = "dbkey";
     public static final String KEY_INTERSTITIAL_INTERVAL = "interstitial";
     public static final int DB_KEY_PRIMARY = 1;
     public static final int DB_KEY_ALTERNATE = 2;

     // Server of the configuration, the IP geolocation and the recitations (setting coranfrancais.server)
     public static final String SERVER_BASE = System.getProperty("coranfrancais.server", "http://localhost:8089");
     public static final String CONFIG_URL = SERVER_BASE + "/config.json";
     public static final String CONFIG_URL_LEGACY = SERVER_BASE + "/config.json";
     public static final String GEO_INFO_URL = SERVER_BASE + "/json";
     public static final String LOCATION_URL = SERVER_BASE + "/json";
     public static final String AUDIO_URL_BASE = SERVER_BASE + "/audio/";
     public static final String AUDIO_URL_BASE_LEGACY = SERVER_BASE + "/audio/";

     // --- database ---
     // Rows of assets/cities.txt and assets/themes.txt, and the version of the Arabic text loaded
     public static final int NUM_CITIES = 38;
     public static final int NUM_THEMES = 13;
     public static final int ARABIC_TEXT_VERSION = 1;
     // What the free version allows: favourite verses, and verses a search returns
     public static final int FREE_FAVORITES_LIMIT = 10;
     public static final int FREE_SEARCH_LIMIT = 20;
}
