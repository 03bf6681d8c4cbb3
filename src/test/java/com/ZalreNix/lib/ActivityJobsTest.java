/*
 * Drives the activity's static entry points as the engine calls them and checks their effects
 * through Robolectric shadows. The tests cover device facts, preferences, dialogs, links, exit,
 * image scaling, background music, native sharing and game kit routing. Where a request goes
 * through ZalreNixHandler, the test calls idle() before looking for the dialog or intent. Calls
 * back into the engine are checked as the ordered strings that engine() returns.
 */
package com.ZalreNix.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The activity's own jobs, called as the engine calls them. */
public class ActivityJobsTest extends AppHost {
	@Test
	public void appAndDeviceFacts() {
		assertEquals("ALittleWar", ZalreNixActivity.getAppName());
		assertEquals("A Little War", ZalreNixActivity.getAppTitle());
		assertEquals("1.0", ZalreNixActivity.getAppVersion());
		// Each of these facts must equal the platform value it is read from, unchanged.
		assertEquals(TimeZone.getDefault().getDisplayName(), ZalreNixActivity.getTimeZone());
		assertEquals(Build.MODEL, ZalreNixActivity.getDeviceName());
		assertEquals(Build.VERSION.RELEASE, ZalreNixActivity.getOsVersion());
		assertEquals(Locale.getDefault().getCountry(), ZalreNixActivity.getCountryCode());
		assertEquals(mActivity.getResources().getDisplayMetrics().widthPixels, ZalreNixActivity.getScreenWidth());
		assertEquals(mActivity.getResources().getDisplayMetrics().heightPixels, ZalreNixActivity.getScreenHeight());
		assertEquals(mActivity.getFilesDir().getPath(), ZalreNixActivity.getFilesDirPath());

		// The default display starts at rotation 0 and reads as portrait (0); a 90-degree rotation
		// makes it read 1.
		assertEquals(0, ZalreNixActivity.isLandscape());
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		assertEquals(1, ZalreNixActivity.isLandscape());

		// An absent key gives an empty string, and an int meta-data value of 7 comes back as the
		// string "7".
		assertEquals("", ZalreNixActivity.getMetaDataKey("game.server"));
		Bundle pMeta = new Bundle();
		pMeta.putInt("game.server", 7);
		shadowOf(mActivity.getPackageManager()).getInternalMutablePackageInfo(mActivity.getPackageName()).applicationInfo.metaData = pMeta;
		assertEquals("7", ZalreNixActivity.getMetaDataKey("game.server"));

		assertEquals(1, ZalreNixActivity.networkReachable());
		// With no active network info, reachability reports 0.
		shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(0, ZalreNixActivity.networkReachable());

		// Wi-Fi that is off is left off
		WifiManager pWifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		// Reading the MAC address with Wi-Fi off must give the same value and must not turn Wi-Fi
		// back on.
		String pMac = ZalreNixActivity.getMacAddress();
		pWifi.setWifiEnabled(false);
		assertEquals(pMac, ZalreNixActivity.getMacAddress());
		assertFalse(pWifi.isWifiEnabled());

		ZalreNixActivity.setContentScale(2.5f);
		assertEquals(2.5f, ZalreNixActivity.getContentScale(), 0f);
	}

	@Test
	public void preferencesReadBackWhatWasWritten() {
		// A key that was never written reads as an empty string, not null.
		ZalreNixActivity.writePreference("level", "12");
		assertEquals("12", ZalreNixActivity.readPreference("level"));
		assertEquals("", ZalreNixActivity.readPreference("never.written"));
	}

	@Test
	public void messageBoxSendsTheButtonPressed() {
		ZalreNixActivity.showMessageBox("Quit?", "Leave the battle", "OK", "Cancel");
		idle();
		AlertDialog pBox = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit?", shadowOf(pBox).getTitle().toString());
		assertEquals("Leave the battle", shadowOf(pBox).getMessage().toString());
		// OK on the first box and Cancel on the second must reach the engine as button 0, then
		// button 1, in that order.
		pBox.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		ZalreNixActivity.showMessageBox("Quit?", "Leave the battle", "OK", "Cancel");
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList("nativeSendResult MessageBox {\"btn\":0}", "nativeSendResult MessageBox {\"btn\":1}"), engine());

		// With no cancel text there is one button
		ZalreNixActivity.showMessageBox("Note", "Saved", "OK", "");
		idle();
		pBox = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(pBox.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
		// isShown is false for the negative button because no negative button was set.
		assertFalse(pBox.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
	}

	@Test
	public void textInputEndsWithDoneOrBack() {
		// Content scale 2 doubles the margins: 10, 20 and 30 in the call become 20, 40 and 60 in
		// the assertion below.
		ZalreNixActivity.setContentScale(2f);
		// The call order follows EditDialogMessage: text, hint, keyboard type 1, password 0, max
		// length 5, then left, top and right margins.
		ZalreNixActivity.showEditDlg("Bob", "Your name", 1, 0, 5, 10, 20, 30);
		idle();
		EditText pEdit = ZalreNixEditDialog.getCurrentDialog().getInputEdit();
		assertEquals("Bob", pEdit.getText().toString());
		assertEquals("Your name", pEdit.getHint().toString());
		// Keyboard type 1 shows as a signed decimal number field.
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL, pEdit.getInputType());
		LinearLayout.LayoutParams pMargins = (LinearLayout.LayoutParams) pEdit.getLayoutParams();
		assertArrayEquals(new int[] {20, 40, 60}, new int[] {pMargins.leftMargin, pMargins.topMargin, pMargins.rightMargin});
		// A max length of 5 cuts a seven-character entry to its first five characters.
		pEdit.setText("1234567");
		assertEquals("12345", pEdit.getText().toString());
		// Done closes the dialog and reports the text with true, the first engine entry expected
		// below.
		pEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(ZalreNixEditDialog.getCurrentDialog().isShowing());

		// A password field is text whatever the keyboard type; Back keeps the text, not done
		ZalreNixActivity.showEditDlg("", "Password", 1, 1, 0, 0, 0, 0);
		idle();
		pEdit = ZalreNixEditDialog.getCurrentDialog().getInputEdit();
		// With password 1, keyboard type 1 is ignored. Max length 0 sets no limit, as the
		// six-character text below is kept whole.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pEdit.getInputType());
		pEdit.setText("secret");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the keyboard shows
		// Back is caught before the keyboard consumes it. It ends the edit with false but still
		// sends the typed text.
		pEdit.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Arrays.asList("nativeEditDidEnd 12345 true", "nativeEditDidEnd secret false"), engine());
	}

	@Test
	public void linksOpenTheBrowserAndTheStore() {
		ZalreNixActivity.openURL("https://example.org/news");
		Intent pView = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pView.getAction());
		assertEquals(Uri.parse("https://example.org/news"), pView.getData());

		// By default the market: link is started directly.
		ZalreNixActivity.openInGooglePlay();
		assertEquals(Uri.parse("market://details?id=com.welvedex.GooglePlay.ALittleWar"), shadowOf(mActivity).getNextStartedActivity().getData());

		// With nothing that handles market: links, the store's web page opens
		Uri pWeb = Uri.parse("https://play.google.com/store/apps/details?id=com.welvedex.GooglePlay.ALittleWar");
		ResolveInfo pBrowser = new ResolveInfo();
		pBrowser.activityInfo = new ActivityInfo();
		pBrowser.activityInfo.packageName = "org.browser";
		pBrowser.activityInfo.name = "Browser";
		shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, pWeb), pBrowser);
		// With checkActivities on, an intent that no activity resolves fails to start, so only the
		// web page registered above can open.
		shadowOf(mActivity.getApplication()).checkActivities(true);
		ZalreNixActivity.openInGooglePlay();
		assertEquals(pWeb, shadowOf(mActivity).getNextStartedActivity().getData());
	}

	@Test
	public void exitShowsTheExitInterfaceAndEndsTheApp() {
		// With no exit interface set showExit returns 0; once one is set, it calls onShow and
		// returns 1.
		assertEquals(0, ZalreNixActivity.showExit());
		final List<String> pShown = new ArrayList<>();
		mActivity.setExitInterface(new ZalreNixActivity.ExitInterface() {
			@Override
			public void onShow() {
				pShown.add("exit");
			}
		});
		assertEquals(1, ZalreNixActivity.showExit());
		assertEquals(Arrays.asList("exit"), pShown);

		// terminateProcess finishes the activity, and killMe kills the process, which the shadow
		// records rather than performs.
		ZalreNixActivity.terminateProcess();
		assertTrue(mActivity.isFinishing());
		ZalreNixActivity.killMe();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scaleImageRewritesTheFileScaledInItsOwnFormat() throws Exception {
		// Each format runs the same check: a 40x30 bitmap scaled by 0.5 must be rewritten as 20x15
		// and keep its format.
		for (Bitmap.CompressFormat pFormat : new Bitmap.CompressFormat[] {Bitmap.CompressFormat.PNG, Bitmap.CompressFormat.JPEG}) {
			File pFile = new File(mActivity.getFilesDir(), "shot." + pFormat);
			FileOutputStream pOut = new FileOutputStream(pFile);
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(pFormat, 100, pOut);
			pOut.close();

			ZalreNixActivity.scaleImage(pFile.getPath(), 0.5f);

			BitmapFactory.Options pOpts = new BitmapFactory.Options();
			// The decode fills pOpts.outMimeType, which shows the format of the rewritten file.
			Bitmap pScaled = BitmapFactory.decodeFile(pFile.getPath(), pOpts);
			assertEquals(20, pScaled.getWidth());
			assertEquals(15, pScaled.getHeight());
			// Example: JPEG must read back as image/jpeg and PNG as image/png.
			assertEquals("image/" + pFormat.name().toLowerCase(Locale.ROOT), pOpts.outMimeType);
		}
	}

	@Test
	public void backgroundMusicFollowsTheEngineAndTheActivity() throws Exception {
		// Every data source gets a 60-second duration and no preparation delay, so the shadow
		// player can prepare any file it is given.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource pSource) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		File pTrack = new File(mActivity.getFilesDir(), "march.ogg");
		// An empty file is enough, because the provider above supplies its media info.
		new FileOutputStream(pTrack).close();

		// A path that does not exist creates no player, and the play call after it does nothing.
		ZalreNixAudio.bgmSetFile("/no/such/track.ogg");
		ZalreNixAudio.bgmPlay(true, 1f);
		assertNull(player());

		ZalreNixAudio.bgmSetFile(pTrack.getPath());
		// Setting a valid file creates the player at once, before any play call.
		MediaPlayer pPlayer = player();
		ZalreNixAudio.bgmPlay(true, 0.5f);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(pPlayer).getState());
		assertTrue(pPlayer.isLooping());
		assertEquals(0.5f, shadowOf(pPlayer).getLeftVolume(), 0f);
		ZalreNixAudio.bgmSetLoop(false);
		// The volume goes to both channels: the left was checked at 0.5, and the right is checked
		// now at 0.25.
		ZalreNixAudio.bgmSetVolume(0.25f);
		assertFalse(pPlayer.isLooping());
		assertEquals(0.25f, shadowOf(pPlayer).getRightVolume(), 0f);

		// The activity's pause pauses playing music, its resume restarts it
		mController.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(pPlayer).getState());
		mController.resume();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(pPlayer).getState());
		// Music that the engine paused stays paused
		ZalreNixAudio.bgmPause();
		mController.pause().resume();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(pPlayer).getState());
		// A stopped track is ready to play again
		ZalreNixAudio.bgmStop();
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(pPlayer).getState());
		ZalreNixAudio.bgmPlay(true, 1f);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(pPlayer).getState());

		// Destroying the activity releases the player, leaving it in state END, and clears mute.
		ZalreNixAudio.getInstance().setMute(true);
		assertTrue(ZalreNixAudio.isMute());
		mController.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(pPlayer).getState());
		assertFalse(ZalreNixAudio.isMute());
	}

	/**
	 * Reads the private player field by reflection; it is null until a valid file has been set.
	 */
	private static MediaPlayer player() {
		return ReflectionHelpers.getField(ZalreNixAudio.getInstance(), "mBackgroundPlayer");
	}

	@Test
	public void nativeShareOpensTheChooser() {
		// An empty image path with a URL must give the text and URL joined by a space, with no
		// stream attached.
		ZalreNixSocialCore.nativeShare("I won", "", "https://example.org/game");
		idle();
		Intent pChooser = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, pChooser.getAction());
		Intent pText = pChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, pText.getAction());
		assertEquals("I won https://example.org/game", pText.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(pText.getParcelableExtra(Intent.EXTRA_STREAM));

		// An image path with an empty URL attaches the file and sends the text alone.
		ZalreNixSocialCore.nativeShare("Look", "/sdcard/shot.png", "");
		idle();
		Intent pImage = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Look", pImage.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(new File("/sdcard/shot.png")), pImage.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("image/*", pImage.getType());
	}

	@Test
	public void gameKitReachesARegisteredKitOnly() {
		// This app registers none: nothing happens
		ZalreNixGameKitCore.initialize("none");
		// With no kit registered these calls must not throw, and no kit is there to record them.
		ZalreNixGameKitCore.submitHighScore(5, "board");
		idle();

		final List<String> pCalls = new ArrayList<>();
		// A registered kit object receives later calls, and the activity's results and destroy
		// reach it as well.
		ZalreNixComponents.getInstance().setGameKitObject(new ZalreNixGameKitInterface() {
			public void initialize(String pArg) { pCalls.add("initialize " + pArg); }
			public void destroy() { pCalls.add("destroy"); }
			public void handleActivityResult(int pRequest, int pResponse, Intent pData) { pCalls.add("result " + pRequest); }
			public void submitHighScore(long pScore, String pBoard) { pCalls.add("submit " + pScore + " " + pBoard); }
			public void showLeaderboard(String pBoard) { pCalls.add("show " + pBoard); }
			public String getType() { return "kit"; }
		});
		ZalreNixGameKitCore.initialize("arg");
		ZalreNixGameKitCore.submitHighScore(1200, "board");
		ZalreNixGameKitCore.showLeaderboard("board");
		idle();
		// An activity result with request code 77 must be forwarded to the kit's
		// handleActivityResult.
		shadowOf(mActivity).callOnActivityResult(77, 0, null);
		mController.pause().stop().destroy();
		// The expected list checks that calls arrive in the order they were made, with destroy
		// last.
		assertEquals(Arrays.asList("initialize arg", "submit 1200 board", "show board", "result 77", "destroy"), pCalls);
	}
}
