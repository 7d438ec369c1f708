/*
 * Gson adapter that writes a SystemFunction as its numeric value in string form. It reads one back
 * either from that number or from a name resolved through SystemFunction.valueOf.
 */
package com.pelnonix.schoolinfocore.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.pelnonix.schoolinfocore.model.dto.v2.SystemFunction;

import java.lang.reflect.Type;

public class SystemFunctionTypeConverter implements JsonSerializer<SystemFunction>, JsonDeserializer<SystemFunction> {

	@Override
	public JsonElement serialize(SystemFunction src, Type typeOfSrc, JsonSerializationContext context) {
		// The number is wrapped as a JSON string, so value 3 becomes "3". Deserialize still reads
		// it, because getAsInt on a string primitive parses the digits.
		return new JsonPrimitive(String.valueOf(src.getValue()));
	}

	@Override
	public SystemFunction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		try {
			// Any failure on the int path, including one thrown inside fromInt, drops to the
			// lookup by name. An exception from valueOf is not caught.
			int systemFunctionAsInt = json.getAsInt();

			return SystemFunction.fromInt(systemFunctionAsInt);
		} catch(Exception e) {
			// fall back and try to parse as string.
			return SystemFunction.valueOf(json.getAsString());
		}
	}
}
