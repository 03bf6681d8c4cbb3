/*
 * Checks what MainActivity sets up at launch. The components registry must hold a
 * ZalreNixBillingV3 and entries for admob, tapjoy, flurry and facebook. A startup dialog must show
 * the startup drawable on black until hideStartupDlg closes it.
 */
package com.ZalreNix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvedex.GooglePlay.ALittleWar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The program's start: MainActivity as the host launches it. */
public class StartTest extends AppHost {
	@Test
	public void startRegistersComponentsAndShowsStartupImageUntilEngineHidesIt() {
		ZalreNixComponents pComponents = ZalreNixComponents.getInstance();
		assertTrue(pComponents.getBillingObject() instanceof ZalreNixBillingV3);
		assertNotNull(pComponents.getAdBanner("admob"));
		assertNotNull(pComponents.getAdBanner("tapjoy"));
		assertNotNull(pComponents.getAnalyticsSDK("flurry"));
		assertNotNull(pComponents.getSocialObject("facebook"));

		Dialog pDialog = ShadowDialog.getLatestDialog();
		assertTrue(pDialog instanceof ZalreNixStartupDialog);
		assertTrue(pDialog.isShowing());
		assertEquals(Color.BLACK, ((ColorDrawable) pDialog.getWindow().getDecorView().getBackground()).getColor());
		// The dialog's content view holds the layout, whose first child is the image; the shadow
		// tells which resource its drawable was created from.
		ViewGroup pLayout = (ViewGroup) ((ViewGroup) pDialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.startup, shadowOf(((ImageView) pLayout.getChildAt(0)).getDrawable()).getCreatedFromResId());

		ZalreNixActivity.hideStartupDlg();
		assertFalse(pDialog.isShowing());
		// Printed for information only; the count is not asserted.
		System.out.println("engine received " + engine().size() + " calls at start");
	}
}
