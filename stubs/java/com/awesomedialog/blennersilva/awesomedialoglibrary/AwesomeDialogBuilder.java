// Replacement of AwesomeDialog (com.awesomedialog.blennersilva): shared builder of the AlertDialog-based dialogs.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * Collects title, message, icon (drawn on a coloured circle), cancelable flag and up to two
 * buttons; show() builds an AlertDialog from them. A button click runs its Closure, then the
 * dialog closes. Colours and drawables are resource ids.
 */
@SuppressWarnings("unchecked")
public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {

    protected final Context context;
    private CharSequence title;
    private CharSequence message;
    private int circleColorRes;
    private int iconRes;
    private int iconColorRes;
    private boolean cancelable = true;
    protected final ButtonSpec positive = new ButtonSpec();
    protected final ButtonSpec negative = new ButtonSpec();

    protected AwesomeDialogBuilder(Context context) {
        this.context = context;
    }

    public T setTitle(int titleRes) {
        title = context.getString(titleRes);
        return (T) this;
    }

    public T setTitle(CharSequence title) {
        this.title = title;
        return (T) this;
    }

    public T setMessage(CharSequence message) {
        this.message = message;
        return (T) this;
    }

    public T setColoredCircle(int colorRes) {
        circleColorRes = colorRes;
        return (T) this;
    }

    public T setDialogIconAndColor(int drawableRes, int colorRes) {
        iconRes = drawableRes;
        iconColorRes = colorRes;
        return (T) this;
    }

    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return (T) this;
    }

    public T setPositiveButtonText(String text) {
        positive.text = text;
        return (T) this;
    }

    public T setPositiveButtonbackgroundColor(int colorRes) {
        positive.backgroundColorRes = colorRes;
        return (T) this;
    }

    public T setPositiveButtonTextColor(int colorRes) {
        positive.textColorRes = colorRes;
        return (T) this;
    }

    public T setPositiveButtonClick(Closure closure) {
        positive.closure = closure;
        return (T) this;
    }

    /**
     * This builds a standard AlertDialog, readable through ShadowAlertDialog. The library instead
     * draws its own layout with a coloured circle header.
     */
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        Drawable icon = buildIcon();
        if (icon != null) {
            builder.setIcon(icon);
        }
        if (positive.text != null) {
            builder.setPositiveButton(positive.text, positive);
        }
        if (negative.text != null) {
            builder.setNegativeButton(negative.text, negative);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        positive.style(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        negative.style(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
    }

    private Drawable buildIcon() {
        Drawable icon = null;
        if (iconRes != 0) {
            icon = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconRes).mutate());
            if (iconColorRes != 0) {
                DrawableCompat.setTint(icon, ContextCompat.getColor(context, iconColorRes));
            }
        }
        if (circleColorRes == 0) {
            return icon;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(context, circleColorRes));
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        circle.setSize(size, size);
        if (icon == null) {
            return circle;
        }
        LayerDrawable layers = new LayerDrawable(new Drawable[]{circle, icon});
        int inset = size / 5;
        layers.setLayerInset(1, inset, inset, inset, inset);
        return layers;
    }

    /** Text, colours and action of one dialog button. */
    protected class ButtonSpec implements DialogInterface.OnClickListener {
        String text;
        int backgroundColorRes;
        int textColorRes;
        Closure closure;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (closure != null) {
                closure.exec();
            }
        }

        void style(Button button) {
            if (button == null) {
                return;
            }
            if (backgroundColorRes != 0) {
                button.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
            }
            if (textColorRes != 0) {
                button.setTextColor(ContextCompat.getColor(context, textColorRes));
            }
        }
    }
}
