/*
 * Dialog in the TransparentProgressDialog style whose whole content is one image given by resource
 * id.
 */
package com.edu.pocapp;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

public class TransparentProgressDialog extends Dialog {

    public TransparentProgressDialog(Context context, int resourceIdOfImage) {
        super(context, R.style.TransparentProgressDialog);
        // Back and outside taps cannot dismiss it; the code that shows it must dismiss it.
        setCancelable(false);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resourceIdOfImage);
        setContentView(imageView);
    }
}
