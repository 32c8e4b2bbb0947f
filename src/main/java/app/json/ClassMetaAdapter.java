package app.json;

import b.c.c.B;
import b.c.c.C;
import b.c.c.t;
import b.c.c.u;
import b.c.c.v;
import b.c.c.z;

import java.lang.reflect.Type;

/**
 * Serialiser which can handle json deserialisation into an object type which was not known when the object was
 * originally serialised.
 * <p>
 * The runtime class name is stored under CLASS_META_KEY and used to pick the class on deserialisation.
 */
public class ClassMetaAdapter implements C<Object>, u<Object> {
	@Override
	public Object a(v json, Type typeOfT, t context) {
		// Fails if the stored object lacks CLASS_META_KEY, which serialisation always adds.
		String classname = json.d().a("CLASS_META_KEY").f();
		try {
			return context.a(json, Class.forName(classname));
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as the library's parse exception rather than a checked one.
			throw new z(e);
		}
	}

	@Override
	public v a(Object src, Type typeOfSrc, B context) {
		// Serialises by the runtime class, not the declared type, so subclass fields are kept.
		v element = context.a(src, src.getClass());
		element.d().a("CLASS_META_KEY", src.getClass().getName());
		return element;
	}
}
