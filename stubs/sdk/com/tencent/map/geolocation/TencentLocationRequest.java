// Stand-in for the Tencent location SDK, which can't be had.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
}
