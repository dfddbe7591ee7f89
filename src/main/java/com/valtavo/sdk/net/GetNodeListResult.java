/*
 * Callback receiving the node list, grouped into CountryNode entries.
 */
package com.valtavo.sdk.net;

import java.util.List;

public interface GetNodeListResult {
    void onResult(List<CountryNode> result);
}
