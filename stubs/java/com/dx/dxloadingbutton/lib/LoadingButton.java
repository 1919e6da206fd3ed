// Replacement of DxLoadingButton (com.dx.dxloadingbutton.lib): a Button with idle, loading and success states.
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * While loading or after success the button takes no clicks and shows a state text; a failure
 * returns it at once to its idle look so the user can try again; reset() returns it from any state.
 */
public class LoadingButton extends Button {

    private static final int IDLE = 0, LOADING = 1, SUCCESS = 2;

    private int state = IDLE;
    private CharSequence idleText;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        if (state == IDLE) {
            idleText = getText();
        }
        state = LOADING;
        setEnabled(false);
        setText("Loading\u2026");
    }

    public void loadingSuccessful() {
        if (state == IDLE) {
            idleText = getText();
        }
        state = SUCCESS;
        setEnabled(false);
        setText("\u2713");
    }

    public void loadingFailed() {
        reset();
    }

    public void reset() {
        if (state != IDLE) {
            setText(idleText);
            state = IDLE;
        }
        setEnabled(true);
    }
}
