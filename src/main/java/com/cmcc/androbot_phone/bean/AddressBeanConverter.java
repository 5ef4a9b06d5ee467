/*
 * greenDAO column converter that stores an address bean as a JSON string through Gson and rebuilds
 * it when loading; null stays null in both directions.
 */
package com.cmcc.androbot_phone.bean;

import com.google.gson.Gson;

import org.greenrobot.greendao.converter.PropertyConverter;

public class AddressBeanConverter implements PropertyConverter<UserHaveRobot.AddressBean, String> {
	@Override
	public UserHaveRobot.AddressBean convertToEntityProperty(String databaseValue) {
		if (databaseValue == null) {
			return null;
		}
		return new Gson().fromJson(databaseValue, UserHaveRobot.AddressBean.class);
	}

	@Override
	public String convertToDatabaseValue(UserHaveRobot.AddressBean entityProperty) {
		if (entityProperty == null) {
			return null;
		}
		return new Gson().toJson(entityProperty);
	}
}
