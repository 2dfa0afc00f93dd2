// Stand-in for the location service's fix: the address set on the device, without coordinates (0, 0).
package com.baidu.location;

public class BDLocation {

	private final String addrStr;

	BDLocation(String addrStr) {
		this.addrStr = addrStr;
	}

	/**
	 * This stub always returns 0, whereas the Baidu SDK's BDLocation gives the fix's latitude.
	 */
	public double getLatitude() {
		return 0;
	}

	public double getLongitude() {
		return 0;
	}

	/** null when no address is set. */
	public String getAddrStr() {
		return addrStr;
	}
}
