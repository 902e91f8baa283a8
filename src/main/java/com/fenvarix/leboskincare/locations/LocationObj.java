/*
 * Plain holder of one location's name, address and coordinates; the coordinates stay strings, so
 * nothing here checks that they are numbers.
 */
package com.fenvarix.leboskincare.locations;

/**
 * One salon location as the locations list gives it.
 */
public class LocationObj {

	/**
	 * All four fields stay null until a setter fills them.
	 */
	private String name, address, latitude, longitude;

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

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
