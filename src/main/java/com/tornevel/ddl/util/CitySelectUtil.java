/*
 * Loads the whole province, city and area tree once from the bundled asset city.json with Gson
 * when constructed, and turns each level into a String array of names for pickers. A caller takes
 * a ProvinceBean from provinceList to get its city names, and a CityBean from that province's sub
 * list to get its area names. If reading the asset fails, the exception is only printed and
 * provinceList stays null.
 */
package com.tornevel.ddl.util;

import android.content.Context;

import com.tornevel.ddl.model.AreaBean;
import com.tornevel.ddl.model.CityBean;
import com.tornevel.ddl.model.ProvinceBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 城市选择工具类
 * 
 */
public class CitySelectUtil {
	public ArrayList<ProvinceBean> provinceList;

	public CitySelectUtil(Context mContext) {
		try {
			getLocalData(mContext);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getLocalData(Context mContext) throws IOException {
		InputStream in = mContext.getAssets().open("city.json");
		// The stream is read in 1 KB chunks into memory, so the whole file must fit in memory
		// before Gson parses it.
		ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = in.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
		os.close();
		in.close();
		byte[] data = os.toByteArray();
		// Decoded with the platform's default charset, so names only come out right when the asset
		// uses that charset.
		String json = new String(data);
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic type ArrayList<ProvinceBean> so that
		// Gson builds ProvinceBean objects and not maps.
		Type types = new TypeToken<ArrayList<ProvinceBean>>() {
		}.getType();
		provinceList = gson.fromJson(json, types);
	}

	public String[] getAllProvinceName() {
		// The array is sized to the list, so toArray fills it in list order and returns the same
		// array; an empty list gives an empty array.
		String[] provinceName = new String[provinceList.size()];
		ArrayList<String> strList = new ArrayList<String>();
		for (ProvinceBean provinceBean : provinceList) {
			strList.add(provinceBean.name);
		}
		strList.toArray(provinceName);
		return provinceName;
	}

	public String[] getAllCityNameByProvice(ProvinceBean provinceBean) {
		ArrayList<CityBean> sub = provinceBean.sub;
		String[] cityNames = new String[sub.size()];
		ArrayList<String> strList = new ArrayList<String>();
		for (CityBean cityBean : sub) {
			strList.add(cityBean.name);
		}
		strList.toArray(cityNames);
		return cityNames;
	}

	public String[] getAllAreaNameByCity(CityBean cityBean) {
		ArrayList<AreaBean> sub = cityBean.sub;
		String[] areaNames = new String[sub.size()];
		ArrayList<String> strList = new ArrayList<String>();
		for (AreaBean areaBean : sub) {
			strList.add(areaBean.name);
		}
		strList.toArray(areaNames);
		return areaNames;
	}
}
