package app.json;

import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Serialiser which can handle json deserialisation into an object type which was not known when the object was
 * originally serialised.
 * <p>
 * The runtime class name is stored under CLASS_META_KEY and used to pick the class on deserialisation.
 */
public class ClassMetaAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {
	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// Fails if the stored object lacks CLASS_META_KEY, which serialisation always adds.
		String classname = json.getAsJsonObject().get("CLASS_META_KEY").getAsString();
		try {
			return context.deserialize(json, Class.forName(classname));
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as the library's parse exception rather than a checked one.
			throw new JsonParseException(e);
		}
	}

	@Override
	public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
		// Serialises by the runtime class, not the declared type, so subclass fields are kept.
		JsonElement element = context.serialize(src, src.getClass());
		element.getAsJsonObject().addProperty("CLASS_META_KEY", src.getClass().getName());
		return element;
	}
}
