package com.quadania.mobileappsdk.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The edit field of the real-name form.
 */
public class CleanEditText extends EditText {

    public CleanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
