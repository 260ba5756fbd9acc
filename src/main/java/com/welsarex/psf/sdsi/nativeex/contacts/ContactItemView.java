/*
 * A list row that inflates a name/phone layout into itself and exposes one checkable control.
 * viewType chooses whether the radio button or the checkbox is shown, and isChecked, setChecked
 * and toggle all route to that same control. This lets the row act as a single Checkable item.
 */
package com.welsarex.psf.sdsi.nativeex.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.network.Const;

public class ContactItemView extends LinearLayout implements Checkable {

    public TextView nameView;
    public TextView phoneView;
    public CheckBox checkBox;
    public RadioButton radioButton;

    /**
     * 0 selects the radio button, and any other value selects the checkbox. Visibility is only
     * changed by setType, so until it runs both controls keep the visibility set in the layout.
     */
    public int viewType = 0;

    public ContactItemView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Call this after construction and before the row is used. Switching the type does not copy
     * the checked state from one control to the other.
     */
    public void setType(int type) {
        viewType = type;
        if (viewType == 0) {
            radioButton.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        } else {
            radioButton.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Const.decryptString(""));
        // attachToRoot is true, so the layout's children become children of this view. The
        // findViewById calls below search those children and must come after inflate.
        layoutInflater.inflate(R.layout.contact_listview_item, this, true);

        nameView = findViewById(R.id.name);
        phoneView = findViewById(R.id.phone_number);
        checkBox = findViewById(R.id.checkbox);
        radioButton = findViewById(R.id.radioButton);
    }

    @Override
    public boolean isChecked() {
        if (viewType == 0) {
            return radioButton.isChecked();
        } else {
            return checkBox.isChecked();
        }
    }

    @Override
    public void setChecked(boolean b) {
        if (viewType == 0) {
            radioButton.setChecked(b);
        } else {
            checkBox.setChecked(b);
        }
    }

    @Override
    public void toggle() {
        if (viewType == 0) {
            // This goes through setChecked, so the same viewType test picks which control flips.
            setChecked(!radioButton.isChecked());
        } else {
            setChecked(!checkBox.isChecked());
        }
    }

    /**
     * Sets the name line; setText2 sets the phone line.
     */
    public void setText1(String data) {
        nameView.setText(data);
    }

    public void setText2(String data) {
        phoneView.setText(data);
    }
}
