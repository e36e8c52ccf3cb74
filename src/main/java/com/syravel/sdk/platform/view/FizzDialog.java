package com.syravel.sdk.platform.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The full-screen dialog that FIZZDialogPlatform fills with the sign-in or sign-up page.
 */
public class FizzDialog extends Dialog {
    private FIZZDialogType mType;

    public FizzDialog(Context context) {
        super(context);
    }

    public void setType(FIZZDialogType type) {
        mType = type;
    }

    public enum FIZZDialogType {
        TypeSignIn,
        TypeSignUp
    }
}
