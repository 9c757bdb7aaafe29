/*
 * Bottom sheet whose two options mirror a single int state, so the highlighted option and
 * getState() agree. A tap on an option updates both and then notifies the listener, while the
 * cancel and cover taps close the window directly.
 */
package com.pribelio.usereasyhin.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

/**
 * Bottom sheet to choose the allergy history: 1 has allergies, 2 has none (0 is not filled in).
 * A choice is reported to the AllergyStateListener, which closes the window with dismissNow().
 */
public class AllergyWindow extends BasePopupWindow implements View.OnClickListener {

    /**
     * These fields are set in createContentView, which the superclass constructor calls before
     * this constructor's body runs. They must stay without initializers, or the initializer would
     * clear them after super() and setState would fail.
     */
    private TextView hasAllergyText;
    private TextView noAllergyText;
    private int state;
    private AllergyStateListener stateListener;

    public AllergyWindow(Context context, int state) {
        super(context);
        setState(state);
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(getContext(), R.layout.window_allergy, null);
        hasAllergyText = (TextView) view.findViewById(R.id.text_has_allergy);
        noAllergyText = (TextView) view.findViewById(R.id.text_no_allergy);
        hasAllergyText.setOnClickListener(this);
        noAllergyText.setOnClickListener(this);
        view.findViewById(R.id.text_cancel).setOnClickListener(this);
        view.findViewById(R.id.cover).setOnClickListener(this);
        return view;
    }

    public void setState(int state) {
        this.state = state;
        // Any value other than 1 or 2, such as 0, leaves both options unhighlighted.
        hasAllergyText.setSelected(state == 1);
        noAllergyText.setSelected(state == 2);
    }

    public int getState() {
        return state;
    }

    public void setStateListener(AllergyStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_has_allergy || id == R.id.text_no_allergy) {
            setState(id == R.id.text_has_allergy ? 1 : 2);
            if (stateListener != null) {
                stateListener.onStateChanged(state);
            }
        } else {
            // Cancel and cover use dismissNow, which skips the WindowListener report that
            // dismiss() would send.
            dismissNow();
        }
    }

    public interface AllergyStateListener {
        void onStateChanged(int state);
    }
}
