/*
 * Plain data holder for one parking lot, mapped to the "carportInfo" table through the afinal
 * @Table annotation. The no-argument constructor and the getter/setter pairs let the mapper or
 * other code create and fill instances field by field. Space counts are kept as strings and
 * coordinates as doubles.
 */
package com.belsalin.e_parking.data;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 停车场信息
 */
@Table(name = "carportInfo")
public class CarportInfo {
	private String id;// 停车场编号
	private String name;// 名称
	private String address;// 地址
	private String total;// 总车位数
	/**
	 * Kept as text like total; nothing here parses it or checks it against total.
	 */
	private String has;// 空车位数
	private double latitude;// 纬度
	private double longitude;// 经度

	public CarportInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getHas() {
		return has;
	}

	public void setHas(String has) {
		this.has = has;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
