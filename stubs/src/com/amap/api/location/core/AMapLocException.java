/* Stand-in for the AMap location SDK's error (com.amap.api.location.core.AMapLocException): an error code, 0 when the location succeeded. */
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    /** 定位成功 */
    public static final int SUCCESS = 0;
    /** 设备没有定位结果 */
    public static final int NO_LOCATION = 1;
    /** 定位结果查不到地址 */
    public static final int NO_ADDRESS = 2;

    private final int errorCode;

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
