// Replacement of ChipNavigationBar (com.ismaeldivita.chipnavigation): a row of selectable menu items.
package com.ismaeldivita.chipnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.selmelio.R;

/**
 * The items come from the menu named by app:cnb_menuResource; each item view carries its menu
 * item id. The selected item shows its title on a chip, the others their icon only. Selecting an
 * item that was not selected (by a click or setItemSelected(id, true)) calls the listener.
 */
public class ChipNavigationBar extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(int id);
    }

    private int selectedId = View.NO_ID;
    private OnItemSelectedListener listener;

    public ChipNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Only cnb_menuResource is read here; the library's other cnb_ attributes, such as
        // cnb_radius and cnb_unselectedColor, are ignored in this stub.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.stub_ChipNavigationBar);
        int menuRes = a.getResourceId(R.styleable.stub_ChipNavigationBar_cnb_menuResource, 0);
        a.recycle();
        if (menuRes != 0) {
            Menu menu = new PopupMenu(context, this).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                addItem(menu.getItem(i));
            }
        }
    }

    private void addItem(MenuItem menuItem) {
        final TextView item = new TextView(getContext());
        item.setId(menuItem.getItemId());
        item.setTag(menuItem.getTitle());
        item.setContentDescription(menuItem.getTitle());
        item.setCompoundDrawablesWithIntrinsicBounds(menuItem.getIcon(), null, null, null);
        item.setCompoundDrawablePadding(dp(8));
        item.setGravity(Gravity.CENTER);
        item.setSingleLine(true);
        item.setPadding(dp(12), dp(8), dp(12), dp(8));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemSelected(v.getId(), true);
            }
        });
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        lp.gravity = Gravity.CENTER;
        int margin = dp(4);
        lp.setMargins(margin, margin, margin, margin);
        addView(item, lp);
        showState(item, false);
    }

    public void setItemSelected(int id, boolean selected) {
        View item = findViewById(id);
        if (!(item instanceof TextView) || item.getParent() != this) {
            return;
        }
        if (selected && id != selectedId) {
            View old = selectedId == View.NO_ID ? null : findViewById(selectedId);
            if (old instanceof TextView) {
                showState((TextView) old, false);
            }
            selectedId = id;
            showState((TextView) item, true);
            if (listener != null) {
                listener.onItemSelected(id);
            }
        } else if (!selected && id == selectedId) {
            selectedId = View.NO_ID;
            showState((TextView) item, false);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void showState(TextView item, boolean selected) {
        item.setSelected(selected);
        boolean hasIcon = item.getCompoundDrawables()[0] != null;
        item.setText(selected || !hasIcon ? (CharSequence) item.getTag() : null);
        if (selected) {
            GradientDrawable chip = new GradientDrawable();
            chip.setCornerRadius(dp(24));
            // Every chip gets this one fixed colour and radius in this stub, whatever the menu
            // items ask for.
            chip.setColor(0x22000000);
            item.setBackground(chip);
        } else {
            item.setBackground(null);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
