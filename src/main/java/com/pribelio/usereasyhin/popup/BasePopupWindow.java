package com.pribelio.usereasyhin.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-screen popup whose content comes from createContentView. dismiss() only reports the
 * closing to the listener, so a subclass can animate out first; dismissNow() removes the window.
 */
public abstract class BasePopupWindow extends PopupWindow {

    private final Context context;
    private WindowListener listener;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        setContentView(createContentView());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract View createContentView();

    public Context getContext() {
        return context;
    }

    /**
     * The tag the listener receives; the class's simple name unless a subclass says otherwise.
     */
    protected String getTag() {
        return getClass().getSimpleName();
    }

    public void setWindowListener(WindowListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        if (listener != null) {
            listener.onShow(getTag());
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (listener != null) {
            listener.onShow(getTag());
        }
    }

    @Override
    public void dismiss() {
        if (listener != null) {
            listener.onDismiss(getTag());
        }
    }

    public void dismissNow() {
        super.dismiss();
    }

    public interface WindowListener {
        void onShow(String tag);

        void onDismiss(String tag);
    }
}
