/*
 * Integer codes for a client's device class, held in WebClientInfo.device.
 */
package vn.brisarex.lib.web;

public class DeviceType {
    public static final int OTHERS  = 0;
    public static final int DESKTOP = 1;
    public static final int PHONE   = 2;
    public static final int TABLET  = 3;
}
