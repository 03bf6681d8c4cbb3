/*
 * Shows a fullscreen, translucent dialog containing one single-line input field, placed with
 * margins scaled by the activity's content scale, and brings up the soft keyboard. onCreate sets
 * the field's text, hint, input type and length limit from the constructor arguments. When Done is
 * pressed, the text is copied into the static mInputBoxValue with mDoneKey set to true; the
 * keyboard is then hidden, the dialog dismissed and ZalreNixActivity.handleEditDidEnd called.
 * ZalreNixEditText does the same on Back, with mDoneKey false. Callbacks reach the dialog through
 * the static getCurrentDialog, so they always act on the most recently constructed dialog.
 */
package com.ZalreNix.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ZalreNixEditDialog extends Dialog
{
    /**
     * Replaced by every constructor call; the code shown here never clears it, even after dismiss.
     */
    private static ZalreNixEditDialog mDialog = null;
    private final String mHint;private final String mTextValue; private final int mKbType;private final int mPassword;private final int mMaxLength;
    private final int mLeft; private final int mTop; private final int mRight;
    private EditText mInputEditText;

    /**
     * The static results the engine reads after handleEditDidEnd: the final text, and whether Done
     * (true) or Back (false) closed the dialog.
     */
    public static String mInputBoxValue;
    public static boolean mDoneKey;
    
    public ZalreNixEditDialog(final Context context, final String pTextValue, final String pHint, final int pKbType, final int pPassword, final int pMaxLength, final int pLeft, final int pTop, final int pRight)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        
        this.mTextValue = pTextValue;
        this.mHint = pHint;
        this.mKbType = pKbType;
        this.mPassword = pPassword;
        this.mMaxLength = pMaxLength;
        // Scaled margins are truncated to whole pixels: pLeft 15 with a scale of 1.5 gives 22.5,
        // stored as 22.
        this.mLeft = (int)(pLeft * ZalreNixActivity.getContentScale() );
        this.mTop  = (int)(pTop * ZalreNixActivity.getContentScale() );
        this.mRight = (int)(pRight * ZalreNixActivity.getContentScale() );
        
        ZalreNixEditDialog.mDialog = this;
    }

    public static ZalreNixEditDialog getCurrentDialog()
    {
        return ZalreNixEditDialog.mDialog;
    }
    
    public EditText getInputEdit()
    {
        return this.mInputEditText;
    }

    @Override
    protected void onCreate(final Bundle pSavedInstanceState)
    {
        super.onCreate(pSavedInstanceState);
        
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));

        LinearLayout layout = new LinearLayout(this.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        
        // A ZalreNixEditText is used so that the Back key also ends editing and reports the text.
        this.mInputEditText = new ZalreNixEditText(this.getContext());
        LinearLayout.LayoutParams layoutParamsEdit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsEdit.setMargins(this.mLeft, this.mTop, this.mRight, 0);
        
        layout.addView(this.mInputEditText, layoutParamsEdit);
        this.mInputEditText.requestFocus();
        
        // The keyboard is requested 200 ms later, through getCurrentDialog, so a dialog
        // constructed within that time receives it instead of this one.
        this.mInputEditText.postDelayed(new Runnable()
        {
            public void run()
            {
                InputMethodManager imm = (InputMethodManager)ZalreNixActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(getCurrentDialog().getInputEdit(), 0);
            }
        }, 200);
        
        this.mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                // The value is saved before the dialog is dismissed, so the engine reads the final
                // text in handleEditDidEnd.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    ZalreNixEditDialog.getCurrentDialog().UpdateIBValue(true);
                    ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            InputMethodManager imm = (InputMethodManager)ZalreNixActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentDialog().getInputEdit().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            ZalreNixEditDialog.getCurrentDialog().dismiss();
                            ZalreNixActivity.handleEditDidEnd();
                        }
                    });
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the dismiss is scheduled.
                return false;
            }});
        
        this.setContentView(layout, layoutParams);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        this.mInputEditText.setText(this.mTextValue);
        this.mInputEditText.setHint(this.mHint);
        this.mInputEditText.setSingleLine();
        this.mInputEditText.setTextSize(16.0f);
        
        
        // Keep the soft keyboard out of fullscreen extract mode
        this.mInputEditText.setImeOptions(this.mInputEditText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        
        // An unknown keyboard type leaves the input type at 0; types 1 and 2 give the same signed
        // decimal number field, and types 0 and 6 the same plain text field.
        int inputModeConstraints = 0;
        // Map the engine keyboard type to an Android input type
        switch (this.mKbType)
        {
            case 0: inputModeConstraints = InputType.TYPE_CLASS_TEXT; break;
            case 1: inputModeConstraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL; break;
            case 2: inputModeConstraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL; break;
            case 3: inputModeConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI; break;
            case 4: inputModeConstraints = InputType.TYPE_CLASS_PHONE; break;
            case 5: inputModeConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS; break;
            case 6: inputModeConstraints = InputType.TYPE_CLASS_TEXT; break;
            default: break;
        }
        // The password flag overrides the keyboard type: type 1 with mPassword 1 gives a text
        // password field, not a numeric one.
        if (this.mPassword == 1)
        {
            inputModeConstraints = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
        }
        this.mInputEditText.setInputType(inputModeConstraints);
        
        // A max length of 0 or less means no limit; otherwise the length filter replaces any
        // filters the field already had.
        if (this.mMaxLength > 0)
        {
            this.mInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.mMaxLength)});
        }
    }

    /**
     * Reads the text from this instance's field, but stores it in static fields shared by all
     * dialogs.
     */
    public void UpdateIBValue(final boolean pDoneKey)
    {
    	mInputBoxValue = mInputEditText.getText().toString();
        mDoneKey = pDoneKey;
    }
}
