/*
 * greenDAO column converter that stores a list of UserHaveRobot as a JSON array string through
 * Gson and reads it back; a null list or null column stays null.
 */
package com.cmcc.androbot_phone.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class UserHaveRobotConverter implements PropertyConverter<List<UserHaveRobot>, String> {
	@Override
	public List<UserHaveRobot> convertToEntityProperty(String databaseValue) {
		if (databaseValue == null) {
			return null;
		}
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// UserHaveRobot objects instead of generic maps.
		Type listType = new TypeToken<List<UserHaveRobot>>() {
		}.getType();
		return new Gson().fromJson(databaseValue, listType);
	}

	@Override
	public String convertToDatabaseValue(List<UserHaveRobot> entityProperty) {
		if (entityProperty == null) {
			return null;
		} else {
			return new Gson().toJson(entityProperty);
		}
	}
}
