package com.solrotec.sml.model.database;

import org.litepal.crud.DataSupport;

/**
 * A province, city or county (type) from the citylist asset, stored with LitePal.
 */
public class City extends DataSupport {
	private String type;
	private int cityId;
	private String cityName;
	private int parentProvinceId;
	private int parentCityId;

	public City() {
	}

	public City(String type, int cityId, String cityName, int parentProvinceId, int parentCityId) {
		this.type = type;
		this.cityId = cityId;
		this.cityName = cityName;
		this.parentProvinceId = parentProvinceId;
		this.parentCityId = parentCityId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * The spinner adapters show an item by its toString.
	 */
	@Override
	public String toString() {
		return cityName;
	}
}
