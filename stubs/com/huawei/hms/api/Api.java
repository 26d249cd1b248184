// Stand-in for Huawei HMS Api (not served); a service a HuaweiApiClient is built for.
package com.huawei.hms.api;

public class Api {
}
