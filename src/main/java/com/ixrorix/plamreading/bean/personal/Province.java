/*
 * Gson model of one province: its name and its cities, where each city lists its district names.
 * Gson fills the fields from the JSON field names. getPickerViewText hands the name to the picker,
 * so a province shows as its name.
 */
package com.ixrorix.plamreading.bean.personal;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * A province of assets/province.json with its cities and their districts (read with Gson).
 */
public class Province implements IPickerViewData {
    private String name;
    /**
     * Left null by Gson when the JSON object has no "cities" key, and returned as stored.
     */
    private List<City> cities;

    public String getName() {
        return name;
    }

    public List<City> getCities() {
        return cities;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class City {
        private String name;
        /**
         * Plain district names, not objects; like cities, this is null when the key is absent.
         */
        private List<String> districts;

        public String getName() {
            return name;
        }

        public List<String> getDistricts() {
            return districts;
        }
    }
}
