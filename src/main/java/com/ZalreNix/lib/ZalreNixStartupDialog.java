/*
 * Shows the activity's startup image in a full-screen translucent dialog over a solid background
 * colour. The image fills a vertical layout that fills the window. With stretch set it is scaled
 * with FIT_XY, ignoring its aspect ratio. Otherwise ImageView's default FIT_CENTER keeps its
 * proportions and leaves the colour visible around it.
 */
package com.ZalreNix.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ZalreNixStartupDialog extends Dialog 
{
  protected int mBgColor;
  protected boolean mStretch;
  
  public ZalreNixStartupDialog(Context pContext,int pColor, boolean pStretch)
  {
   super(pContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
   mBgColor = pColor;
   mStretch = pStretch;
  }
  
  /** Called when the dialog is first created. */
  @Override
  protected void onCreate(Bundle pSavedInstanceState)
  {
	super.onCreate(pSavedInstanceState);
	// This colour shows wherever the image does not cover the window, as in the unstretched case.
	getWindow().setBackgroundDrawable(new ColorDrawable(mBgColor));

	LinearLayout layout = new LinearLayout(getContext());
	layout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
    		LinearLayout.LayoutParams.FILL_PARENT,
    		LinearLayout.LayoutParams.FILL_PARENT);
    
	// Built on the activity rather than the dialog's context, so ZalreNixActivity.getInstance()
	// must be set before the dialog is created.
	ImageView imgView = new ImageView(ZalreNixActivity.getInstance());

	if (mStretch)
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);

	imgView.setImageResource(ZalreNixActivity.getInstance().getStartupImgId());
	
	LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	
	layout.addView(imgView, imgParams);
	setContentView(layout, layoutParams);

	// Hides the status bar so the image and colour cover the whole screen.
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }
}
