/*
 * Setters store the wanted province and city names before the dialog is shown, and initViews wires
 * the wheels and buttons, then starts an asynchronous load of the province list. The result fills
 * the province wheel and then the city wheel. The provinces field is state shared by showCities
 * and onSave: both index into it, and both check the index first, because it stays an empty list
 * until the load arrives. Saving dismisses and then calls the listener. Disposing the load in
 * onDestroy keeps a late result from reaching the destroyed wheels.
 */
package com.veltenor.note.ui.mine.dialog;

import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.veltenor.note.R;
import com.veltenor.note.helper.AreaDataLoader;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.ui.common.dialog.BaseDialogFragment;
import com.veltenor.note.ui.mine.bean.ProvinceEntity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Province and city wheels over the area asset (area/Area.json). Opens on the province and city
 * set before showing, if they are found; saving reports the two names shown in the wheels.
 */
public class SelectAreaDialog extends BaseDialogFragment {
    private WheelView provinceWheel;
    private WheelView cityWheel;
    /**
     * Starts empty so the bounds checks in showCities and onSave hold before the load completes;
     * showProvinces replaces it whole.
     */
    private List<ProvinceEntity> provinces = new ArrayList<>();
    /**
     * Names to preselect. A null name, or one with no match, leaves the first item selected.
     */
    private String province;
    private String city;
    private AreaSelectListener listener;
    private Disposable disposable;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setOnAreaSelectListener(AreaSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_area;
    }

    @Override
    public void initViews(View view) {
        provinceWheel = view.findViewById(R.id.wheel_province);
        cityWheel = view.findViewById(R.id.wheel_city);
        provinceWheel.setCyclic(false);
        cityWheel.setCyclic(false);
        // A user scroll of the province wheel rebuilds the city wheel with no preferred city, so
        // it opens on the first city of the new province.
        provinceWheel.setOnItemSelectedListener(index -> showCities(index, null));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_save).setOnClickListener(v -> onSave());
        // Kept so onDestroy can dispose it. A load error is only printed, which leaves both wheels
        // empty and makes Save just dismiss.
        disposable = AreaDataLoader.loadAreas(requireContext())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::showProvinces, Throwable::printStackTrace);
    }

    private void showProvinces(List<ProvinceEntity> list) {
        provinces = list;
        List<String> names = new ArrayList<>();
        // If a name appears more than once, the last match wins because the loop keeps
        // overwriting. For example, province "B" in [A, B, C] gives 1.
        int selected = 0;
        for (int i = 0; i < list.size(); i++) {
            names.add(list.get(i).getName());
            if (TextUtils.equals(province, list.get(i).getName())) {
                selected = i;
            }
        }
        provinceWheel.setAdapter(new ArrayWheelAdapter<>(names));
        provinceWheel.setCurrentItem(selected);
        // The stored city name is passed only here, on the first fill; later province changes pass
        // null.
        showCities(selected, city);
    }

    private void showCities(int provinceIndex, String selectedCity) {
        // Guards against an index outside the list, for example when provinces is still empty
        // because the load has not arrived.
        if (provinceIndex < 0 || provinceIndex >= provinces.size()) {
            return;
        }
        List<String> names = new ArrayList<>();
        int selected = 0;
        List<ProvinceEntity.CityEntity> cities = provinces.get(provinceIndex).getCityList();
        for (int i = 0; i < cities.size(); i++) {
            names.add(cities.get(i).getName());
            if (TextUtils.equals(selectedCity, cities.get(i).getName())) {
                selected = i;
            }
        }
        cityWheel.setAdapter(new ArrayWheelAdapter<>(names));
        cityWheel.setCurrentItem(selected);
    }

    private void onSave() {
        int p = provinceWheel.getCurrentItem();
        if (p < 0 || p >= provinces.size()) {
            dismiss();
            return;
        }
        ProvinceEntity provinceEntity = provinces.get(p);
        List<ProvinceEntity.CityEntity> cities = provinceEntity.getCityList();
        int c = cityWheel.getCurrentItem();
        // A province with no cities, or a city index outside its list, reports an empty city name
        // instead of failing.
        String cityName = c >= 0 && c < cities.size() ? cities.get(c).getName() : "";
        // Dismiss comes before the callback, so the listener runs after the dialog has been asked
        // to close.
        dismiss();
        if (listener != null) {
            listener.onAreaSelected(provinceEntity.getName(), cityName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public interface AreaSelectListener {
        void onAreaSelected(String province, String city);
    }
}
