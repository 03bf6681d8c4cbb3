/*
 * Subclasses EditText to catch the Back key before the input method handles it. When the input
 * method is active and the key is Back, the current dialog's text is saved with mDoneKey false,
 * and then, on the UI thread, the keyboard is hidden, the dialog dismissed and handleEditDidEnd
 * called. Other key events go to the normal dispatchKeyEvent.
 */
package com.ZalreNix.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ZalreNixEditText extends EditText
{
    public ZalreNixEditText(final Context context)
    {
        super(context);
    }
    
    public ZalreNixEditText(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public ZalreNixEditText(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEventPreIme(final KeyEvent event)
    {
        boolean ret = false;
        
        InputMethodManager imm = (InputMethodManager)ZalreNixActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The check ignores the key action, so both the press and the release of Back meet it.
        if (imm.isActive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            ZalreNixEditDialog.getCurrentDialog().UpdateIBValue(false);
            ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
              {
                  public void run()
                  {
                      InputMethodManager imm = (InputMethodManager)ZalreNixActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                      imm.hideSoftInputFromWindow(ZalreNixEditDialog.getCurrentDialog().getInputEdit().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                      ZalreNixEditDialog.getCurrentDialog().dismiss();
                      ZalreNixActivity.handleEditDidEnd();
                  }
              });
        }
        else
        {
            ret = super.dispatchKeyEvent(event);
        }

        // Stays false for Back, so that event is reported as not handled.
        return ret;
    }
}
