package com.telrafen.nothipro;

import android.content.Context;
import android.view.View;

/**
 * The signature area that SignViewGroup holds.
 */
public class SignView extends View {

    public SignView(Context context) {
        super(context);
    }
}
