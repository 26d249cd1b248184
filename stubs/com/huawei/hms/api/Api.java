// Stand-in for Huawei HMS Api (not served); names a service a HuaweiApiClient is built for.
package com.huawei.hms.api;

public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getApiName() {
        return name;
    }
}
