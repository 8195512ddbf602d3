package com.veltenor.note.ui.mine.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of the area assets (area/Address.json, area/Area.json), parsed by Gson: its name and
 * cities, each city with its districts.
 */
public class ProvinceEntity implements AreaImp {
    private String name;
    private List<CityEntity> cityList;

    @Override
    public String getName() {
        return name;
    }

    public List<CityEntity> getCityList() {
        return cityList == null ? new ArrayList<>() : cityList;
    }

    public static class CityEntity implements AreaImp {
        private String name;
        private List<DistrictEntity> districtList;

        @Override
        public String getName() {
            return name;
        }

        public List<DistrictEntity> getDistrictList() {
            return districtList == null ? new ArrayList<>() : districtList;
        }
    }

    public static class DistrictEntity implements AreaImp {
        private String name;

        @Override
        public String getName() {
            return name;
        }
    }
}
