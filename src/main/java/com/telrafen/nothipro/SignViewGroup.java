/*
 * Builds a view group holding two children, a SignView followed by a Button, each sized to wrap
 * its content and added in that order at construction. The onLayout override has an empty body, so
 * this class itself gives no positions to the children it adds.
 */
package com.telrafen.nothipro;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;

public class SignViewGroup extends ViewGroup {

    public SignViewGroup(Context context) {
        super(context);

        // Instantiate the child view
        SignView signView = new SignView(context);
        // Both children use the base ViewGroup.LayoutParams, which carries only a width and a
        // height.
        LayoutParams signViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        signView.setLayoutParams(signViewLayoutParams);
        addView(signView);

        Button button = new Button(context);
        LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(buttonLayoutParams);
        addView(button);
    }



    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {

    }

}
