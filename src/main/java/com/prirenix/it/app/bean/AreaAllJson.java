/*
 * Gson maps the top-level data array to provinces. Each province has a name and a city list whose
 * entries carry only a name.
 */
package com.prirenix.it.app.bean;

import java.util.List;

/**
 * 全国省市县数据 (base/AreaUtil 的 JSON, Gson 解析)
 */
public class AreaAllJson {
    /**
     * Stays null when the JSON has no data field, since there is no setter or initial value.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** 省 */
    public static class DataBean {
        private String name;
        private List<CityBean> city;

        public String getName() {
            return name;
        }

        public List<CityBean> getCity() {
            return city;
        }

        /** 市 */
        public static class CityBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
