/*
 * An EditText that logs each key-down event's action and repeat count under the "TrainEditText"
 * tag before passing the key to the normal EditText handling.
 */
package com.veltenor.note.ui.train.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.veltenor.note.library.utils.LogUtils;

public class TrainEditText extends EditText {
    public TrainEditText(Context context) {
        super(context);
    }

    public TrainEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d("TrainEditText", "event:" + event.getAction() + " count:" + event.getRepeatCount());
        // The superclass result is returned as is, so the logging never changes how keys are
        // handled.
        return super.onKeyDown(keyCode, event);
    }
}
