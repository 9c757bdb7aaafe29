package com.pribelio.usereasyhin.popup;

import android.content.Context;

import com.pribelio.usereasyhin.entity.City;

import java.util.List;

/**
 * Drop-down of the cities of the doctor list. A tap chooses the city; closing without a choice is
 * reported to the OnCityDismissListener.
 */
public class CityPopup extends BasePopup<City> {

    private City selectedCity;
    private boolean chosen;
    private OnCityChangeListener changeListener;
    private OnCityDismissListener dismissListener;

    public CityPopup(Context context) {
        super(context, null);
    }

    /**
     * The first city is chosen until the user picks another.
     */
    public void setCities(List<City> cities) {
        setItems(cities);
        if (cities != null && !cities.isEmpty() && (selectedCity == null || !cities.contains(selectedCity))) {
            selectedCity = cities.get(0);
            setSelected(0);
        }
    }

    public City getSelectedCity() {
        return selectedCity;
    }

    public void setOnCityChangeListener(OnCityChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setOnCityDismissListener(OnCityDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Closes the popup without telling the listeners, when its screen goes away.
     */
    public void release() {
        changeListener = null;
        dismissListener = null;
        dismiss();
    }

    @Override
    protected String nameOf(City item) {
        return item.name;
    }

    @Override
    protected void onItemClicked(int position) {
        selectedCity = getItem(position);
        chosen = true;
        if (changeListener != null) {
            changeListener.onCityChanged(selectedCity);
            changeListener.onCitySelected(selectedCity);
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        if (!chosen && dismissListener != null) {
            dismissListener.onDismiss();
        }
        chosen = false;
    }

    public interface OnCityChangeListener {
        void onCityChanged(City city);

        void onCitySelected(City city);
    }

    public interface OnCityDismissListener {
        void onDismiss();
    }

    /**
     * Open and close of a filter popup, with the popup's key.
     */
    public interface OnPopupStateListener {
        void onPopupShown(String key);

        void onPopupDismissed(String key);
    }
}
