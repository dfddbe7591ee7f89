/*
 * The place the server gives for the device's IP address.
 */
package com.valtavo.sdk.net.bean;

import java.io.Serializable;

public class IpPositionInfo implements Serializable {
    public String city;
    public String country;
    public String ip;
    public String subdivision;
}
