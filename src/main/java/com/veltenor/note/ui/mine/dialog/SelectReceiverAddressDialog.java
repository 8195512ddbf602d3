/*
 * Lets the user pick a province, city and district in turn, using a TabLayout with one tab per
 * level above a single RecyclerView. setAddressData supplies the provinces and optional
 * preselected names; onStart turns those names into list indices, and restoreTabs rebuilds the
 * tabs. Selecting a tab refills the shared areaList with that level's entries and highlights the
 * stored index. Tapping an entry records it and opens the next tab; at the district level it
 * passes the three names to AddressSelectListener and dismisses the dialog. The index fields and
 * selectedNames are the state all these steps share.
 */
package com.veltenor.note.ui.mine.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.common.dialog.BaseDialogFragment;
import com.veltenor.note.ui.mine.adapter.SelectReceiverAddressAdapter;
import com.veltenor.note.ui.mine.bean.AreaImp;
import com.veltenor.note.ui.mine.bean.ProvinceEntity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址选择器
 */
public class SelectReceiverAddressDialog extends BaseDialogFragment {

    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private Context context;

    private LinearLayoutManager layoutManager;
    private SelectReceiverAddressAdapter adapter;

    private List<ProvinceEntity> provinces = new ArrayList<>();

    /**
     * The adapter is built over this list, so tab selection clears and refills it in place and
     * then notifies the adapter.
     */
    private List<AreaImp> areaList;

    /**
     * Positions of the chosen province, city and district within their lists, or -1 when not
     * chosen; choosing a level resets the levels below it.
     */
    private int provinceIndex = -1;
    private int cityIndex = -1;
    private int districtIndex = -1;
    // 省名称、市名称、区名称
    private String[] selectedNames = new String[3];

    private AddressSelectListener addressListener;

    private void setupRecyclerView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fixed height from DensityUtils.dpToPx(450) keeps the list the same size on every
        // level.
        params.height = DensityUtils.dpToPx(450.0F);
        recyclerView.setLayoutParams(params);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        areaList = new ArrayList<>();
        adapter = new SelectReceiverAddressAdapter(areaList);
        recyclerView.setAdapter(adapter);
        // The entry's type decides the level: ProvinceEntity, ProvinceEntity.CityEntity, or
        // anything else, which is taken as a district.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List list = adapter.getData();
                AreaImp imp = (AreaImp) list.get(position);
                if (imp instanceof ProvinceEntity) {
                    // 选中了省
                    provinceIndex = position;
                    cityIndex = -1;
                    districtIndex = -1;
                    tabLayout.getTabAt(0).setText(imp.getName());
                    if (tabLayout.getTabAt(1) == null) {
                        tabLayout.addTab(tabLayout.newTab().setText("请选择"), 1, true);
                    } else {
                        tabLayout.getTabAt(1).setText("请选择").select();
                    }
                    // A district tab left from an earlier choice is removed, since it belongs to
                    // the previous province.
                    if (tabLayout.getTabAt(2) != null) {
                        tabLayout.removeTabAt(2);
                    }
                    selectedNames[0] = imp.getName();
                } else if (imp instanceof ProvinceEntity.CityEntity) {
                    // 选中了市
                    cityIndex = position;
                    districtIndex = -1;
                    tabLayout.getTabAt(1).setText(imp.getName());
                    if (tabLayout.getTabAt(2) == null) {
                        tabLayout.addTab(tabLayout.newTab().setText("请选择"), 2, true);
                    } else {
                        tabLayout.getTabAt(2).setText("请选择").select();
                    }
                    selectedNames[1] = imp.getName();
                } else {
                    // 选中了区
                    districtIndex = position;
                    tabLayout.getTabAt(2).setText(imp.getName());
                    selectedNames[2] = imp.getName();
                    if (addressListener != null) {
                        addressListener.onAddressSelected(selectedNames);
                    }
                    dismiss();
                }
            }
        });
    }

    private void restoreTabs() {
        tabLayout.removeAllTabs();
        // Three named tabs are rebuilt only when all three indices resolved; otherwise a single
        // 请选择 tab starts at the province level. Adding a tab with selection on fires
        // onTabSelected, which loads that level's list.
        if (provinceIndex == -1 || cityIndex == -1 || districtIndex == -1) {
            tabLayout.addTab(tabLayout.newTab().setText("请选择"), 0, true);
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(selectedNames[0]), 0, false);
            tabLayout.addTab(tabLayout.newTab().setText(selectedNames[1]), 1, false);
            tabLayout.addTab(tabLayout.newTab().setText(selectedNames[2]), 2, true);
        }
    }

    @Override
    public void initViews(View view) {
        LogUtils.log("TAG", "initView");
        tabLayout = view.findViewById(R.id.tabLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        setupRecyclerView();
        // Normal and selected text colors are the same, so only the indicator marks the current
        // tab.
        tabLayout.setTabTextColors(Color.parseColor("#272b33"), Color.parseColor("#272b33"));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#fac252"));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position equals the level: 0 lists provinces, 1 the cities of provinceIndex,
                // 2 the districts of cityIndex; tabs 1 and 2 are only added once their parent
                // index is set, which the get calls depend on.
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        // 选中了省tab
                        areaList.clear();
                        areaList.addAll(provinces);
                        adapter.setSelectedPosition(provinceIndex);
                        adapter.notifyDataSetChanged();
                        // Scrolls the highlighted entry to the top of the list.
                        layoutManager.scrollToPositionWithOffset(provinceIndex, 0);
                        break;
                    case 1:
                        // 选中了市tab
                        areaList.clear();
                        ProvinceEntity province = provinces.get(provinceIndex);
                        areaList.addAll(province.getCityList());
                        adapter.setSelectedPosition(cityIndex);
                        adapter.notifyDataSetChanged();
                        layoutManager.scrollToPositionWithOffset(cityIndex, 0);
                        break;
                    case 2:
                        // 选中了区tab
                        areaList.clear();
                        ProvinceEntity province2 = provinces.get(provinceIndex);
                        ProvinceEntity.CityEntity cityEntity = province2.getCityList().get(cityIndex);
                        areaList.addAll(cityEntity.getDistrictList());
                        adapter.setSelectedPosition(districtIndex);
                        adapter.notifyDataSetChanged();
                        layoutManager.scrollToPositionWithOffset(districtIndex, 0);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void setAddressListener(AddressSelectListener addressListener) {
        this.addressListener = addressListener;
    }

    /**
     * Copies the given provinces into the dialog's own list, keeping the previous list on null,
     * and overwrites all three names; onStart reads both, so call this before show.
     */
    public void setAddressData(List<ProvinceEntity> provinces, String provinceName, String cityName, String districtName) {
        if (provinces != null) {
            this.provinces.clear();
            this.provinces.addAll(provinces);
        }
        selectedNames[0] = provinceName;
        selectedNames[1] = cityName;
        selectedNames[2] = districtName;
    }

    public void setAddressData(List<ProvinceEntity> provinces, SelectedArea selected) {
        if (provinces != null) {
            this.provinces.clear();
            this.provinces.addAll(provinces);
        }
        // Unlike the other overload, a null selection keeps the names already stored.
        if (selected == null) {
            return;
        }
        selectedNames[0] = selected.provinceName;
        selectedNames[1] = selected.cityName;
        selectedNames[2] = selected.districtName;
    }

    @Override
    public void onStart() {
        super.onStart();
        String provinceName = selectedNames[0];
        String cityName = selectedNames[1];
        String districtName = selectedNames[2];
        // Names become indices only when all three are non-empty; each lookup is a linear search
        // by exact name where the first match wins, and it is skipped when the level above was not
        // found.
        if (!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(districtName)) {
            // 遍历省
            for (int i = 0; i < provinces.size(); i++) {
                if (TextUtils.equals(provinceName, provinces.get(i).getName())) {
                    provinceIndex = i;
                    break;
                }
            }
            // 遍历市
            for (int j = 0; provinceIndex != -1 && j < provinces.get(provinceIndex).getCityList().size(); j++) {
                if (TextUtils.equals(cityName, provinces.get(provinceIndex).getCityList().get(j).getName())) {
                    cityIndex = j;
                    break;
                }
            }
            // 遍历区
            for (int k = 0; provinceIndex != -1 && cityIndex != -1 && k < provinces.get(provinceIndex).getCityList().get(cityIndex).getDistrictList().size(); k++) {
                if (TextUtils.equals(districtName, provinces.get(provinceIndex).getCityList().get(cityIndex).getDistrictList().get(k).getName())) {
                    districtIndex = k;
                    break;
                }
            }
        }
        restoreTabs();
    }

    @Override
    public void onPrepare() {
        context = getContext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_receiver_address;
    }

    public interface AddressSelectListener {
        void onAddressSelected(String[] selectedNames);
    }

    /**
     * 选中的省市区
     */
    public static class SelectedArea {
        /**
         * Holds the names passed to the second setAddressData overload.
         */
        public String provinceName;
        public String cityName;
        public String districtName;
    }
}
