/*
 * Checks records, language, consent, install referrer and ads against a running game, using the
 * game object and tap and idle helpers from AppTestBase. Records are kept in the "records_sudoku"
 * preferences, keyed by level as text, as "best time-average time-best moves-average moves-".
 * Tests seed that line, drive the statistics dialog or solve the board through the UI, then read
 * the line back. Because LocalizedStrings keeps its strings in static fields, each test ends by
 * putting English back so that a language switch cannot leak into the next test.
 */
package rc4812.androidsudoku;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ads.BannerManager;
import app.dialog.OkDialog;
import app.dialog.StatsDialog;
import app.localization.LocalizedStrings;
import app.localization.TimeParser;
import app.ui.controls.StateImageButton;

public class RecordsAndServicesTest extends AppTestBase {

	/** A device with the store's referrer service; the consent stand-in keeps process state, so it starts afresh. */
	@Override
	@Before
	public void launch() {
		try {
			// The field is static, so set takes a null target. Any reflection failure stops setup
			// as an AssertionError, so no test runs against an instance left over from an earlier
			// test.
			java.lang.reflect.Field f = com.google.android.gms.internal.consent_sdk.zzc.class.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Context app = RuntimeEnvironment.getApplication();
		// Installs the store package with its referrer service declared, and returns a plain
		// Binder when that component is bound, so the referrer client can connect while the
		// activity launches.
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		store.versionCode = 80837300;
		ComponentName service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
		ServiceInfo si = new ServiceInfo();
		si.packageName = store.packageName;
		si.name = service.getClassName();
		store.services = new ServiceInfo[] {si};
		shadowOf(app.getPackageManager()).installPackage(store);
		shadowOf((android.app.Application) app).setComponentNameAndServiceForBindService(service, new Binder());
		// Comes last so the package and the binding are already in place when the activity starts.
		super.launch();
	}

	@After
	public void restoreEnglish() throws Exception {
		// Both the default locale and the static strings are reset, because the German tests
		// change both and later tests compare against English text.
		Locale.setDefault(Locale.US);
		new LocalizedStrings(activity).applyProperties(rawProperties("en"));
	}

	static Properties rawProperties(String code) throws Exception {
		Properties p = new Properties();
		// The path is relative to the working directory, so tests must run from the module root.
		// Reading through a UTF-8 Reader keeps non-ASCII letters intact, which Properties.load on
		// a raw stream would read as ISO-8859-1.
		try (InputStreamReader r = new InputStreamReader(new FileInputStream("src/main/res/raw/" + code + ".properties"), "UTF-8")) {
			p.load(r);
		}
		return p;
	}

	SharedPreferences prefs(String name) {
		return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * A row is matched by the button's tag and by its message holding the level as text. If no
	 * button matches, the AssertionError names the tag and level.
	 */
	StateImageButton rowButton(StatsDialog stats, String tag, int level) {
		for (StateImageButton b : stats.buttons)
			if (tag.equals(b.getTag()) && String.valueOf(level).equals(b.getMensaje()))
				return b;
		throw new AssertionError(tag + " " + level);
	}

	void openHomeMenu() {
		tap(game.controlsBottom.homeButton);
		assertNotNull(game.homePanel);
	}

	/** Fills every empty cell with its solution digit through the board and the keypad. */
	void solvePuzzle() {
		for (int r = 0; r < 9; r++)
			for (int c = 0; c < 9; c++)
				if (game.model.grid[c][r] == 0) {
					tap(game.boardView.cells[c][r]);
					tap(game.keypad.cells[game.model.solution[c][r] - 1]);
				}
	}

	@Test
	public void statisticsListRecordsDeleteMarkedOnesAndPlayALevel() {
		// For level 39 this gives best 0:05:00 with 50 moves and average 0:06:00 with 60 moves.
		prefs("records_sudoku").edit().putString("39", "0:05:00-0:06:00-50-60-").putString("45", "0:04:00-0:04:30-40-45-").commit();
		for (StateImageButton card : game.loadingOverlay.cards)
			if ("button_statistic".equals(card.getTag()))
				tap(card);
		StatsDialog stats = game.recordsPanel;
		assertTrue(stats.isShowing);
		// Column 1 shows the best result and column 2 the average, each as "time|moves". Level 30
		// has no stored line, so its label is empty.
		assertEquals("0:05:00|50", stats.cellViews.get(39)[1].label);
		assertEquals("0:06:00|60", stats.cellViews.get(39)[2].label);
		assertEquals("0:04:00|40", stats.cellViews.get(45)[1].label);
		assertEquals("", stats.cellViews.get(30)[1].label);
		assertFalse(rowButton(stats, "radiobutton_delete", 30).isEnabled());

		// Marking level 45 for deletion flags its best cell as wrong. Confirming removes only key
		// 45 and keeps 39.
		tap(rowButton(stats, "radiobutton_delete", 45));
		assertTrue(stats.cellViews.get(45)[1].wrong);
		tap(stats.confirmButton);
		assertFalse(stats.isShowing);
		assertNull(prefs("records_sudoku").getString("45", null));
		assertNotNull(prefs("records_sudoku").getString("39", null));

		openHomeMenu();
		tap(game.homePanel.statisticButton);
		stats = game.recordsPanel;
		assertTrue(stats.isShowing);
		assertEquals("", stats.cellViews.get(45)[1].label);
		// Choosing "play" on a row starts that level. A level-30 game has 30 given cells.
		tap(rowButton(stats, "radiobutton_play", 30));
		tap(stats.confirmButton);
		assertFalse(stats.isShowing);
		assertEquals(30, game.level);
		assertEquals(30, game.model.givenCount());
	}

	@Test
	public void completionShowsPreviousAndNewRecordAndUpdatesTheRecordLine() {
		prefs("records_sudoku").edit().putString("39", "0:59:00-1:00:00-99-60-").commit();
		// Waits long enough for the loading overlay to go away before the board is played.
		idle(15000);
		assertNull(game.loadingOverlay);
		solvePuzzle();
		assertTrue(game.puzzleComplete);
		OkDialog ok = (OkDialog) activity.getSupportFragmentManager().findFragmentByTag("DialogOK");
		assertNotNull(ok);
		String time = game.getTimeText();
		int moves = game.moveCount;
		assertEquals("Previous record\n0:59:00   99 movements", ok.statusView.getText().toString());
		assertEquals("New Record", ok.extraView.getText().toString());
		// Only the average moves use integer division. For example, a solve in 0:02:00 with 50
		// moves after the seeded line gives "0:02:00-0:31:00-50-55-", since (3600+120)/2 = 1860
		// seconds and (60+50)/2 = 55.
		assertEquals(time + "-" + meanWith(3600, time) + "-" + moves + "-" + (60 + moves) / 2 + "-",
				prefs("records_sudoku").getString("39", null));
	}

	/**
	 * Adds an H:MM:SS time to a count of seconds and halves the sum, dropping any half second. For
	 * example, 3600 and "0:00:03" give 3603/2 = 1801, which prints as "0:30:01". Hours are not
	 * zero-padded.
	 */
	static String meanWith(int seconds, String time) {
		String[] t = time.split(":");
		int s = (seconds + Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2])) / 2;
		return String.format("%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
	}

	@Test
	public void languageDialogSwitchesOpenViewsToGermanAndKeepsTheChoice() throws Exception {
		Properties de = rawProperties("de");
		idle(15000);
		openHomeMenu();
		tap(game.homePanel.languageButton);
		assertTrue(game.languageDialog.isShowing);
		tap(game.languageDialog.germanButton);
		// The close button is found by its tag under the dialog's root view.
		tap(game.languageDialog.titleView.getRootView().findViewWithTag("button_close"));
		assertFalse(game.languageDialog.isShowing);
		assertEquals("de", game.language);
		assertEquals(de.getProperty("LABEL_ESTADISTICAS"), LocalizedStrings.LABEL_ESTADISTICAS);
		assertEquals(de.getProperty("AYUDA_UNDO"), game.controlsTop.undoButton.getMensaje());
		assertEquals(de.getProperty("AYUDA_HOME"), game.controlsBottom.homeButton.getMensaje());
		assertEquals(de.getProperty("AYUDA_ESTADISTICAS"), game.homePanel.statisticButton.getMensaje());
		// The resize button keeps its help text in its tag rather than in a message.
		assertEquals(de.getProperty("AYUDA_RESIZE"), game.gameLayout.resizeButton.getTag());

		// Recreating the activity checks that the chosen language outlives the activity instance
		// and is shown again in the dialog.
		controller.recreate();
		idle(500);
		assertEquals(de.getProperty("AYUDA_UNDO"), game.controlsTop.undoButton.getMensaje());
		openHomeMenu();
		tap(game.homePanel.languageButton);
		assertTrue(game.languageDialog.germanButton.isChecked());
		assertEquals(de.getProperty("LABEL_IDIOMA_ALEMAN"), game.languageDialog.selectedLabel.getText().toString());
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void firstStartFollowsTheDeviceLocale() throws Exception {
		assertEquals("de", game.language);
		assertEquals(rawProperties("de").getProperty("AYUDA_UNDO"), game.controlsTop.undoButton.getMensaje());
	}

	@Test
	public void consentIsAskedAndTheFormShownWhileRequired() {
		// Both the consent information and the form exist once launch is over.
		assertNotNull(activity.consentHelper.consentInformation);
		assertNotNull(activity.consentHelper.consentForm);
		assertEquals(3, activity.consentHelper.consentInformation.getConsentStatus());
	}

	@Test
	public void installReferrerOkClearsTheFirstRunFlagAndEndsTheConnection() {
		// With the bound service answering, launch clears the first-run flag and the client is no
		// longer ready afterwards.
		assertNotNull(activity.referrerHelper.referrerClient);
		assertFalse(prefs("ReferrerClient").getBoolean("isFirstRun", true));
		assertFalse(activity.referrerHelper.referrerClient.isReady());
	}

	@Test
	public void withoutAnAdNetworkANewGameStillStarts() {
		// Each banner slot's view is attached under the activity window even though no ad loads.
		for (BannerManager.BannerSlot slot : new BannerManager.BannerSlot[] {
				game.adManager.banners.lowSlot, game.adManager.banners.mediumSlot, game.adManager.banners.highSlot})
			assertSame(activity.getWindow().getDecorView(), slot.view.getRootView());
		idle(15000);
		// The givens are captured as text, so changes made in place by the new game cannot alter
		// this snapshot.
		String before = java.util.Arrays.deepToString(game.model.givens);
		tap(game.controlsBottom.resetButton);
		assertNotNull(game.newGamePanel);
		tap(game.newGamePanel.newGameButton);
		idle(1000);
		assertNull(game.newGamePanel);
		assertFalse(game.adShown);
		assertNotEquals(before, java.util.Arrays.deepToString(game.model.givens));
		// Neither interstitial slot holds an ad, so the new game started without one.
		assertNull(game.adManager.interstitialManager.highSlot.getAd());
		assertNull(game.adManager.interstitialManager.lowSlot.getAd());
	}

	@Test
	public void recordLineParsingAndRunningAveragesWhenSlowerThanTheRecord() {
		TimeParser parser = TimeParser.getInstance();
		TimeParser.ParsedEntry e = parser.parse("0:05:00-0:06:00-50-60-");
		assertEquals("0:05:00", e.bestTime);
		assertEquals("0:06:00", e.averageTime);
		assertEquals(50, e.bestMoves);
		assertEquals(60, e.averageMoves);
		// A non-numeric move count makes the whole line unparseable.
		assertNull(parser.parse("0:05:00-0:06:00-x-60-"));
		assertNull(parser.parse("0:05:00-0:06:00-50-y-"));
		// 1 hour, 2 minutes and 5 seconds give 3600 + 120 + 5 = 3725. Empty, two-part or
		// non-numeric text all give 0.
		assertEquals(3725.0, parser.toSeconds("1:02:05"), 0);
		assertEquals(0.0, parser.toSeconds(""), 0);
		assertEquals(0.0, parser.toSeconds("1:0"), 0);
		assertEquals(0.0, parser.toSeconds("a:00:00"), 0);

		// A one-second best time cannot be beaten, so the solve only updates the averages.
		prefs("records_sudoku").edit().putString("39", "0:00:01-0:10:00-10-20-").commit();
		idle(15000);
		solvePuzzle();
		OkDialog ok = (OkDialog) activity.getSupportFragmentManager().findFragmentByTag("DialogOK");
		assertEquals("Record\n0:00:01   10 movements", ok.statusView.getText().toString());
		// With no new record, the dialog shows the stored record and creates no extra view.
		assertNull(ok.extraView);
		String time = game.getTimeText();
		assertEquals("0:00:01-" + meanWith(600, time) + "-10-" + (20 + game.moveCount) / 2 + "-",
				prefs("records_sudoku").getString("39", null));
	}
}
