/*
 * Bottom sheet for picking a province and then a city on two linked wheels. Province names come
 * from CityDataLoader, and the city wheel's list is swapped for the chosen province's cities once
 * the province wheel stops scrolling. When the dialog is built, the last saved pair of wheel
 * positions is read back from shared preferences. The save button reports the chosen CityEntity to
 * the listener, stores both positions for next time and closes the dialog.
 */
package com.pribelio.usereasyhin.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.view.dialog.BottomDialog2;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.CityWheelAdapter;
import com.pribelio.usereasyhin.adapter.StringWheelAdapter;
import com.pribelio.usereasyhin.entity.CityEntity;
import com.pribelio.usereasyhin.ui.wheel.OnWheelChangedListener;
import com.pribelio.usereasyhin.ui.wheel.WheelView;
import com.pribelio.usereasyhin.utils.CityDataLoader;

import java.util.List;

public class AddressDialog extends BottomDialog2 {

    private WheelView cityWheel;        //城市Wheel
    private WheelView provinceWheel;    //省份Wheel

    private StringWheelAdapter provinceAdapter;
    private CityWheelAdapter cityAdapter;

    private String[] provinces;
    private OnAddressSelectedListener listener;
    /**
     * Index of the province whose cities currently fill the city wheel; the scroll listener
     * compares it with the wheel position so it can skip reloading when the province did not
     * change.
     */
    int selectedProvince;  //保存已选中的省份信息

    public AddressDialog(Activity context) {
        super(context);
        setContentView(R.layout.dialog_address);
        initViews();
    }

    private void initViews() {
        // Must run before the city adapter is built, because loadCities(0) reads provinces[0] to
        // fill the city wheel with the first province's cities.
        provinces = CityDataLoader.getProvinceNames(); //加载城市数据

        /* 加载城市wheel */
        cityAdapter = new CityWheelAdapter(context, loadCities(0));
        cityAdapter.setTextSize(18);
        cityWheel = (WheelView) findViewById(R.id.dialogAdd_city_wheelView);
        cityWheel.setWheelBackground(android.R.color.transparent);
        cityWheel.setDrawShadows(false);
        cityWheel.setVisibleItems(5);
        cityWheel.setViewAdapter(cityAdapter);

        /* 加载省份wheel */
        provinceAdapter = new StringWheelAdapter(context, provinces);
        provinceAdapter.setTextSize(18);
        provinceWheel = (WheelView) findViewById(R.id.dialogAdd_province_wheelView);
        provinceWheel.setWheelBackground(android.R.color.transparent);
        provinceWheel.setDrawShadows(false);
        provinceWheel.setVisibleItems(5);
        provinceWheel.setViewAdapter(provinceAdapter);

        // Records the starting position so that a scroll ending on the same province does not
        // reload the cities.
        selectedProvince = provinceWheel.getCurrentItem();

        provinceWheel.addChangedListener(new OnWheelChangedListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                /* 省份wheel滚动结束，则更新城市wheel数据 */
                if (selectedProvince != provinceWheel.getCurrentItem()) {
                    selectedProvince = provinceWheel.getCurrentItem();
                    List<CityEntity> list = loadCities(provinceWheel.getCurrentItem());
                    cityAdapter.appendItemsAndNotify(list);
                    cityWheel.setViewAdapter(cityAdapter);
                    // Resets to the first city, because the old index belonged to the previous
                    // province's list and may exceed the new one.
                    cityWheel.setCurrentItem(0);
                }
            }
        });

        findViewById(R.id.dialogAdd_save_tv).setOnClickListener(this);
        // Runs last, after both adapters and the listener exist, because it moves both wheels and
        // refills the city adapter.
        restoreSelection();
    }

    /**
     * Puts the wheels back on the positions that onClick saved. A province index at or past the
     * province count stops here. Otherwise that province's cities are loaded first, so the saved
     * city index is checked against the new list; e.g. a saved city 7 in a province with 5 cities
     * is not restored.
     */
    private void restoreSelection() {
        int provinceIndex = SharePreferenceUtil.getInt(getContext(), "keyProvinceIndex");
        int cityIndex = SharePreferenceUtil.getInt(getContext(), "keyCityIndex");

        if (provinceIndex >= provinceAdapter.getItemsCount()) {
            return;
        }
        provinceWheel.setCurrentItem(provinceIndex);
        // Kept in step with the wheel so the scroll listener does not reload this province again.
        selectedProvince = provinceWheel.getCurrentItem();
        List<CityEntity> list = loadCities(provinceWheel.getCurrentItem());
        cityAdapter.appendItemsAndNotify(list);
        cityWheel.setViewAdapter(cityAdapter);

        if (cityIndex >= cityAdapter.getItemsCount()) {
            return;
        }

        cityWheel.setCurrentItem(cityIndex);
    }

    /**
     * Returns the cities for the province at index in provinces, fetching the names again if the
     * array is still null; index must lie within provinces, so callers pass wheel positions.
     */
    private List<CityEntity> loadCities(int index) {
        if (provinces == null) {
            provinces = CityDataLoader.getProvinceNames();
        }
        String key = provinces[index];
        return CityDataLoader.getCities(key);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialogAdd_save_tv:
                if (this.listener != null) {
                    // The city is taken at the city wheel's current position, so it belongs to the
                    // province whose cities were loaded last.
                    listener.onCitySelected(cityAdapter.getCity(cityWheel.getCurrentItem()));
                }
                // Stored under the keys that restoreSelection reads, so the next dialog opens on
                // this province and city.
                SharePreferenceUtil.putInt(getContext(), "keyProvinceIndex", provinceWheel.getCurrentItem());
                SharePreferenceUtil.putInt(getContext(), "keyCityIndex", cityWheel.getCurrentItem());
                dismiss();
                break;
        }
    }

    public interface OnAddressSelectedListener {
        void onCitySelected(CityEntity city);
    }
}
