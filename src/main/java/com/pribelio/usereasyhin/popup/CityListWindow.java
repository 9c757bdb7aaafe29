/*
 * Inflates a grid of cities in createContentView, which runs inside the superclass constructor.
 * The grid is filled once the constructor body has stored the listener and the cities. Both a pick
 * and a cover tap go through the overridden dismiss.
 */
package com.pribelio.usereasyhin.popup;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.EmergencyDepartmentAdapter2;
import com.pribelio.usereasyhin.callback.ValueChangeListener;
import com.pribelio.usereasyhin.entity.CityEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * City filter of the doctor list, two columns over a dimmed cover. A pick is reported to the
 * ValueChangeListener with the tag "DoctorListCityWindow" and the city's position, after the
 * window has closed.
 */
public class CityListWindow extends BasePopupWindow {

    public static final String TAG = "DoctorListCityWindow";

    /**
     * Set in createContentView during super(); they have no initializers, so they keep those
     * values when this constructor's body runs.
     */
    private GridView gridView;
    private EmergencyDepartmentAdapter2 adapter;
    private ValueChangeListener listener;

    public CityListWindow(Context context, List<CityEntity> cities, ValueChangeListener listener) {
        super(context);
        this.listener = listener;
        if (cities != null) {
            setCities(cities);
        }
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(getContext(), R.layout.window_doctor_list_sort, null);
        view.findViewById(R.id.cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gridView = (GridView) view.findViewById(R.id.grid);
        gridView.setNumColumns(2);
        adapter = new EmergencyDepartmentAdapter2(getContext(), new ArrayList<CityEntity>(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's cells must carry their position as an Integer tag, or this cast
                // fails.
                int position = (int) v.getTag();
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                // Closing before notifying means the listener runs with the window already gone
                // and the new city highlighted for the next show.
                dismiss();
                if (listener != null) {
                    listener.onValueChanged(TAG, position);
                }
            }
        });
        gridView.setAdapter(adapter);
        return view;
    }

    @Override
    protected String getTag() {
        // Returning TAG gives the WindowListener callbacks the same key that the
        // ValueChangeListener receives.
        return TAG;
    }

    public void setCities(List<CityEntity> cities) {
        adapter.replaceItems(cities, true);
    }

    /**
     * Marks the city at the position as chosen and scrolls it into view.
     */
    public void scrollToPosition(int position) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        gridView.smoothScrollToPosition(position);
    }

    public EmergencyDepartmentAdapter2 getAdapter() {
        return adapter;
    }

    @Override
    public void dismiss() {
        // super.dismiss() only tells the WindowListener; dismissNow() is what removes the window,
        // so this popup closes at once.
        super.dismiss();
        dismissNow();
    }
}
