package com.valtavo.sdk.net.bean;

import java.io.Serializable;

/**
 * The data part of a NetMsgRequest.
 */
public class BaseRequest implements Serializable {
}
