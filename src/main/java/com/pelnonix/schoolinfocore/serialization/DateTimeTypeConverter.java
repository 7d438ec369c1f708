/*
 * Gson adapter for Joda DateTime values. It writes them as ISO text without a '+' offset, and it
 * reads them back as ISO text first, then with Gson's own Date handling.
 */
package com.pelnonix.schoolinfocore.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

import org.joda.time.DateTime;

public class DateTimeTypeConverter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

	@Override
	public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
		String dateTimeString = src.toString();

		// Joda's toString gives ISO text that ends in the zone offset. Everything from the first
		// '+' is cut, so a value ending in +02:00 is written without that suffix. Text with no '+'
		// is written unchanged.
		int plusIndex = dateTimeString.indexOf('+');

		if (plusIndex > -1) {
			dateTimeString = dateTimeString.substring(0, plusIndex);
		}

		return new JsonPrimitive(dateTimeString);
	}

	@Override
	public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		try {
			return new DateTime(json.getAsString());
		} catch(IllegalArgumentException e) {
			// fall back if we get an actual serialized Date string
			final Date deserialized = context.deserialize(json, Date.class);
			return new DateTime(deserialized); // Joda Time
		}
	}
}
