// Stand-in for the location service's options: the stand-in device has no positioning to tune, so none of them changes anything.
package com.baidu.location;

public class LocationClientOption {

	/**
	 * Every setter is empty in this stub, whereas the Baidu SDK stores each option.
	 */
	public void setOpenGps(boolean openGps) {
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void disableCache(boolean disable) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void setPoiDistance(float poiDistance) {
	}

	public void setPoiExtraInfo(boolean extraInfo) {
	}
}
