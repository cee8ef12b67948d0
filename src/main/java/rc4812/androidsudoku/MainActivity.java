/*
 * Runs the full-screen Sudoku screen. On creation it goes full screen, attaches the shared
 * SudokuGame to this activity, restores language and settings once, prepares sound, starts the
 * game and sets up banner and three-tier interstitial ads. On a fresh start it checks the network,
 * then queries the install referrer and requests a consent information update. One Handler runs
 * delayed runnables that hide the system bars or show the action bar, and a tap on the decor view
 * switches between the two using uiVisible. Lifecycle callbacks pass resume, pause, back and
 * destroy on to the game.
 */
package rc4812.androidsudoku;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.gms.internal.consent_sdk.zzc;

import app.consent.integration.ConsentFormManager;
import app.consent.integration.ReferrerListener;
import app.consent.integration.ReferrerState;
import app.consent.integration.UpdateFailureHandler;
import app.consent.integration.UpdateSuccessHandler;
import app.consent.sdk.ConsentDebugSettings;
import app.consent.sdk.ConsentRequestParameters;
import app.ads.AdManager;
import app.ads.InterstitialManager;
import app.controls.SudokuGame;
import app.localization.LocalizedStrings;
import app.localization.SoundManager;
import app.localization.UiUtils;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
	public static final int DEFAULT_FLAG = 0;

	public SudokuGame sudokuGame;
	/**
	 * True while the bars count as shown; hideSystemUi clears it and the showing branch of the
	 * decor view tap sets it, so it chooses what the next tap does.
	 */
	public boolean uiVisible;
	public ConsentFormManager consentHelper = null;
	public ReferrerState referrerHelper = null;

	/**
	 * Created with the activity on the main thread, so all posted runnables run on the UI thread
	 * and can be cancelled with removeCallbacks.
	 */
	public final Handler handler = new Handler();

	@SuppressLint("InlinedApi")
	public final Runnable hideSystemUiRunnable = new Runnable() {
		@Override
		public void run() {
			// Starts from the current flags so bits already set are kept; the immersive sticky
			// flags are added only on KitKat and later.
			int flag = getWindow().getDecorView().getSystemUiVisibility()
				| View.SYSTEM_UI_FLAG_LOW_PROFILE;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				flag |= View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN;
			getWindow().getDecorView().setSystemUiVisibility(flag);
		}
	};

	public final Runnable showActionBarRunnable = new Runnable() {
		@Override
		public void run() {
			// getSupportActionBar returns null when there is no support action bar, hence the
			// check.
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.show();
			}
		}
	};

	public final Runnable hideBarsRunnable = new Runnable() {
		@Override
		public void run() {
			// Posted from onPostCreate as its own callback so it can be removed and posted again
			// without touching hideSystemUiRunnable.
			hideSystemUi();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.TranslucentTheme);
		// Passing null means the superclass restores no saved state, though savedInstanceState is
		// still checked below to skip referrer and consent on recreation.
		super.onCreate(null);

		// Window features must be requested before any content is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		enterFullscreen();

		sudokuGame = SudokuGame.getInstance();
		// The game is a shared instance, so its activity reference is replaced on every creation
		// to point at the current one.
		sudokuGame.activity = this;
		handleFirstLoad();
		handleSoundPlayer();

		sudokuGame.initGame();

		SudokuGame game = sudokuGame;
		AdManager adManager = game.adManager = new AdManager(game);
		// With eCPM off the banner floor is 0.0; otherwise it is the second entry of the remote
		// floors array.
		if (!game.remoteConfig.ecpmEnabled) {
			adManager.setupBanners(R.string.admob_bannerNormal_id, R.string.admob_bannerECPM_id,
				R.string.admob_bannerECPM_HIGH_id, 0.0F);
		} else {
			float floor = game.remoteConfig.getEcpmFloors()[1];
			game.adManager.setupBanners(R.string.admob_bannerNormal_id, R.string.admob_bannerECPM_id,
				R.string.admob_bannerECPM_HIGH_id, floor);
		}
		AdManager ads = game.adManager;
		// A manager left from an earlier activity is reused, but its three slots are replaced
		// below, numbered 1 to 3 from low to high, and loading starts with the high slot.
		if (ads.interstitialManager == null) {
			ads.interstitialManager = new InterstitialManager(ads.game, ads);
		}
		InterstitialManager interstitials = ads.interstitialManager;
		interstitials.lowSlot = interstitials.new AdUnit(R.string.admob_interNormal_id, 1);
		interstitials.mediumSlot = interstitials.new AdUnit(R.string.admob_interECPM_id, 2);
		interstitials.highSlot = interstitials.new AdUnit(R.string.admob_interECPM_HIGH_id, 3);
		interstitials.load(interstitials.highSlot);
		InterstitialManager interstitialManager = game.adManager.interstitialManager;
		if (interstitialManager != null) {
			interstitialManager.interval = 120000L;
		}
		if (interstitialManager != null) {
			interstitialManager.maxAttempts = 3;
		}

		// Referrer and consent run only on a fresh start, not when the activity is recreated from
		// saved state.
		if (savedInstanceState == null) {
			initReferrerHelper();
			initConsentHelper();
		}

		// Set after enterFullscreen has already cleared it through hideSystemUi, so the first tap
		// takes the hide branch.
		uiVisible = true;

		getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (uiVisible) {
					hideSystemUi();
				} else {
					// Replaces all flags with the two layout flags only, so the bars come back
					// while the layout stays full screen; the pending hide is cancelled and the
					// action bar appears after 300 ms.
					getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

					uiVisible = true;
					handler.removeCallbacks(hideSystemUiRunnable);
					handler.postDelayed(showActionBarRunnable, 300);
				}
			}
		});
	}

	public final void enterFullscreen() {
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// On Android P and later, content may extend into the display cutout along the short
			// edges.
			window.getAttributes().layoutInDisplayCutoutMode =
				WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		hideSystemUi();

		// Keeps the screen on until onPause clears it; because focus gain calls this method again,
		// the flag comes back on return.
		window.setFlags(
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		window.setFlags(
			WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
			WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

	private void handleFirstLoad() {
		// The dirty flag makes this run once per game instance; it is set at the end, so later
		// activities keep the values already loaded.
		if (!sudokuGame.dirty && this != null) {
			LocalizedStrings strings = new LocalizedStrings(this);
			String language;
			try {
				Locale locale = Locale.getDefault();
				language = locale.getLanguage();
				// Examples: zh_TW or zh_HK gives zh_tw, zh_CN gives zh, Indonesian gives in, an
				// empty language gives en.
				if (!language.equals("")) {
					if (language.equals(new Locale("zh").getLanguage())) {
						String localeName = locale.toString();
						language = localeName.equals(Locale.TRADITIONAL_CHINESE.toString())
							|| localeName.toLowerCase().contains("zh_hk")
							|| localeName.toLowerCase().contains("zh_tw") ? "zh_tw" : "zh";
					} else if (language.equals(new Locale("id").getLanguage())) {
						language = "in";
					}
				} else {
					language = "en";
				}
			} catch (Exception ignored) {
				language = "en";
			}
			try {
				// If loading or applying the properties throws, the stored language falls back to
				// en.
				strings.applyProperties(strings.loadProperties(language, "UTF-8"));
			} catch (Exception ignored) {
				language = "en";
			}
			sudokuGame.language = !language.equals("") ? language : "en";

			SharedPreferences preferences =
				UiUtils.getPreferences(sudokuGame.activity, "settings_sudoku");

			preferences.getBoolean("PRIMERA_VEZ", true);

			// Defaults when a key is missing: VI 0, SC false, EI 39, TV true, TC and TL false, SND
			// true.
			short visorType = (short) preferences.getInt("VI", 0);
			boolean smallScreen = preferences.getBoolean("SC", false);
			int level = preferences.getInt("EI", 39);
			boolean[] modeEnabled = new boolean[]{
				preferences.getBoolean("TV", true),
				preferences.getBoolean("TC", false),
				preferences.getBoolean("TL", false)
			};
			boolean soundEnabled = preferences.getBoolean("SND", true);

			sudokuGame.visorType = visorType;
			sudokuGame.smallScreen = smallScreen;
			sudokuGame.modeEnabled = modeEnabled;
			sudokuGame.soundEnabled = soundEnabled;
			sudokuGame.level = level;

			// Stored level outside the allowed range falls back to the default
			if (level < UiUtils.smallSizes[0]
				|| level > UiUtils.largeSizes[1]) {
				// Both bounds are inclusive; for example a stored 5 below smallSizes[0] is
				// replaced by 39.
				sudokuGame.level = 39;
			}

			sudokuGame.dirty = true;
		}
	}

	private void handleSoundPlayer() {
		// The first call creates and loads the sound manager; later calls only point it at this
		// activity and make the volume keys control the music stream.
		if (sudokuGame.soundPlayer == null) {
			try {
				sudokuGame.soundPlayer = new SoundManager(sudokuGame.activity);
			} finally {
				sudokuGame.soundPlayer.loadSounds();
			}
		} else {
			sudokuGame.soundPlayer.activity = sudokuGame.activity;
			sudokuGame.soundPlayer.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
	}

	private void initConsentHelper() {
		consentHelper = new ConsentFormManager(MainActivity.this);
		// Any failure while checking connectivity leaves this false, so the consent request is
		// skipped without an error.
		boolean networkAvailable = false;
		try {
			ConnectivityManager connectivityManager =
				(ConnectivityManager) consentHelper.activity.getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				networkAvailable = true;
			}
		} catch (Exception ignored) {
		}
		if (!networkAvailable) {
			return;
		}
		try {
			ConsentDebugSettings.Builder debugBuilder = new ConsentDebugSettings.Builder(consentHelper.activity);
			// Debug geography: EEA
			debugBuilder.debugGeography = 1;
			debugBuilder.testDeviceHashes.add("A26D70ACBE909CF56D9317897D5225FA");
			debugBuilder.testDeviceHashes.add("210FBCEABBF3C6E4B5027D67A4E04CEA");
			debugBuilder.testDeviceHashes.add("40235544328A55A227A6D77E30D69151");
			debugBuilder.testDeviceHashes.add("3D1076DF44CC76C15BA9755B711F8D07");
			debugBuilder.testDeviceHashes.add("E581ADC2C819E75F8B759B7946C54FC5");
			debugBuilder.testDeviceHashes.add("08D2A3CAC2A1EFAD1610B15A5F437F9B");
			debugBuilder.testDeviceHashes.add("5562E84B0D0E2D9FC8066DE05B10BC0A");
			ConsentDebugSettings debugSettings = debugBuilder.build();

			ConsentRequestParameters.Builder paramsBuilder = new ConsentRequestParameters.Builder();
			// The request carries the debug settings and the test-device flag; its result arrives
			// later through the success or failure handler, both built on consentHelper.
			paramsBuilder.isTestDevice = true;
			paramsBuilder.debugSettings = debugSettings;
			ConsentRequestParameters params = new ConsentRequestParameters(paramsBuilder, null);

			// The consent information object is stored on the helper before the update request
			// that uses it.
			consentHelper.consentInformation = zzc
				.zza(consentHelper.activity)
				.zza();
			consentHelper.consentInformation.requestConsentInfoUpdate(
				consentHelper.activity,
				params,
				new UpdateSuccessHandler(consentHelper),
				new UpdateFailureHandler(consentHelper)
			);
		} catch (Exception ignored) {
		}
	}

	private void initReferrerHelper() {
		referrerHelper = new ReferrerState(MainActivity.this);
		boolean networkAvailable = false;
		try {
			ConnectivityManager connectivityManager =
				(ConnectivityManager) referrerHelper.activity.getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				networkAvailable = true;
			}
		} catch (Exception ignored) {
		}
		// The referrer is queried only when online and when the isFirstRun preference, which
		// defaults to true, is still true.
		if (networkAvailable) {
			networkAvailable = referrerHelper.activity
				.getSharedPreferences("ReferrerClient", Context.MODE_PRIVATE)
				.getBoolean("isFirstRun", true);
		}
		if (networkAvailable) {
			try {
				AppCompatActivity context = referrerHelper.activity;
				if (context == null) {
					throw new IllegalArgumentException("Please provide a valid Context.");
				}
				InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
				referrerHelper.referrerClient = client;
				// The connection result goes to ReferrerListener, and the client is kept on the
				// helper so onDestroy can end the connection.
				client.startConnection(new ReferrerListener(referrerHelper));
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Removing first leaves at most one pending hide, which runs 100 ms after creation
		// finishes.
		handler.removeCallbacks(hideBarsRunnable);
		handler.postDelayed(hideBarsRunnable, 100);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Full screen is applied again each time focus returns, for example after a dialog closes.
		if (hasFocus) enterFullscreen();
	}

	/**
	 * Hides the action bar at once, cancels any pending show and schedules the flag change 300 ms
	 * later; exceptions are ignored, so uiVisible may stay unchanged.
	 */
	public final void hideSystemUi() {
		try {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
			uiVisible = false;
			handler.removeCallbacks(showActionBarRunnable);
			handler.postDelayed(hideSystemUiRunnable, 300);
		} catch (Exception ignored) {
		}
	}

	public final void clearKeepScreenOn() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onBackPressed() {
		// With a game present, back is handled by the game and the default finish never runs.
		if (sudokuGame != null) {
			sudokuGame.onExitPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		/*
		 * 	A NullPointerException while dispatching is ignored and the event counts as handled
		 */
		boolean dispatch;

		try {
			// Events that are null or have source 0 are counted as handled and never dispatched.
			if (ev == null) {
				return true;
			} else if (ev.getSource() == 0) {
				return true;
			} else {
				dispatch = super.dispatchTouchEvent(ev);
			}
		} catch (NullPointerException e0) {
			dispatch = true;
		}

		return dispatch;
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
		} catch (Exception ignored) {
		} finally {
			if (sudokuGame != null) {
				// The finally block runs even if super.onResume throws, so ads are always resumed
				// on resume.
				sudokuGame.resumeAds();
			}
		}
	}

	@Override
	public void onPause() {
		try {
			super.onPause();
		} catch (Exception ignored) {
		} finally {
			// These run in finally, so the screen flag is cleared and the game paused even when
			// super.onPause throws, which is then ignored.
			clearKeepScreenOn();
			if (sudokuGame != null) {
				sudokuGame.pauseGame();
			}
		}
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
		} finally {
			// The finally block still runs if super.onDestroy throws; the referrer connection is
			// ended only when the client exists and is ready.
			if (referrerHelper != null) {
				InstallReferrerClient client = referrerHelper.referrerClient;
				if (client != null && client.isReady()) {
					try {
						referrerHelper.referrerClient.endConnection();
					} catch (Exception ignored) {
					}
				}
			}
			if (sudokuGame != null) {
				sudokuGame.onDestroy();
			}
		}
	}
}
