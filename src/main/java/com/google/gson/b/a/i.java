/*
 * Builds, for each non-primitive type, an adapter backed by a map of bound fields. The map is
 * filled by walking the class and each superclass up to Object, with one entry per JSON name in
 * insertion order. Each entry holds its name, its serialize and deserialize flags, and its value
 * adapter. a_2 creates instances through the object a returns for the type, writes by looping over
 * the map and reads by looking names up in it. Two fields sharing a JSON name make building fail.
 */
package com.google.gson.b.a;

import com.google.gson.r;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.t;
import com.google.gson.u;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Type adapter factory that serializes and deserializes objects field by field through reflection.
 */
public final class i implements u {

    private final com.google.gson.b.c_2 a;
    private final com.google.gson.d_2 b;
    private final com.google.gson.b.d_2 c;
    private final d_2 d;

    public i(com.google.gson.b.c_2 constructor, com.google.gson.d_2 fieldNamingStrategy, com.google.gson.b.d_2 excluder, d_2 jsonAdapterFactory) {
        this.a = constructor;
        this.b = fieldNamingStrategy;
        this.c = excluder;
        this.d = jsonAdapterFactory;
    }

    // Whether the field takes part in serialization (or in deserialization when serialize is false)
    public boolean a(Field field, boolean serialize) {
        return a(field, serialize, this.c);
    }

    static boolean a(Field field, boolean serialize, com.google.gson.b.d_2 excluder) {
        return !excluder.a(field.getType(), serialize) && !excluder.a(field, serialize);
    }

    /**
     * Example: an annotation with primary name id and alternates ID and uid yields [id, ID, uid];
     * without the annotation, the single name comes from translateName.
     */
    private List<String> a(Field field) {
        com.google.gson.a.c_2 annotation = field.getAnnotation(com.google.gson.a.c_2.class);
        if (annotation == null) {
            String name = this.b.translateName(field);
            return Collections.singletonList(name);
        }
        String serializedName = annotation.a();
        String[] alternates = annotation.b();
        if (alternates.length == 0) {
            return Collections.singletonList(serializedName);
        }

        List<String> fieldNames = new ArrayList<String>(alternates.length + 1);
        fieldNames.add(serializedName);
        for (String alternate : alternates) {
            fieldNames.add(alternate);
        }
        return fieldNames;
    }

    /**
     * Creates an adapter for the type whose fields are bound by reflection.
     */
    @Override
    public <T> t<T> a(final com.google.gson.e_2 gson, final com.google.gson.c.a_2<T> type) {
        Class<? super T> raw = type.a();
        // Primitive types are not assignable to Object and get null, so no reflective adapter is
        // made for them.
        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }
        final com.google.gson.b.h<T> constructor = this.a.a(type);
        return new a_2<T>(constructor, a(gson, type, raw));
    }

    private b_2 a(final com.google.gson.e_2 context, final Field field, final String name,
                                                     final com.google.gson.c.a_2<?> fieldType, boolean serialize, boolean deserialize) {
        // A field-level annotation, when present, asks d for the value adapter; otherwise gson
        // looks one up by the field's type, and jsonAdapterPresent records which case applied.
        final boolean isPrimitive = com.google.gson.b.i.a(fieldType.a());
        final com.google.gson.a.b_2 annotation = field.getAnnotation(com.google.gson.a.b_2.class);
        t<?> mapped = null;
        if (annotation != null) {
            mapped = this.d.a(this.a, context, fieldType, annotation);
        }
        final boolean jsonAdapterPresent = mapped != null;
        if (mapped == null) mapped = context.a(fieldType);

        final t<?> typeAdapter = mapped;
        return new b_2(name, serialize, deserialize) {
            @Override void a(JsonWriter writer, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = field.get(value);
                // An annotation adapter is used as is; otherwise a new m is built on each write
                // around the adapter and the field's type.
                t adapter = jsonAdapterPresent ? typeAdapter : new m(
                        context, typeAdapter, fieldType.b());
                adapter.a(writer, fieldValue);
            }

            @Override void a(JsonReader reader, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = typeAdapter.b(reader);
                // Reflection throws when null is set on a primitive field, so a JSON null leaves
                // that field with the value the new instance gave it, such as 0 for an int.
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }
            @Override public boolean a(Object value) throws IllegalAccessException {
                // Fields without the serialize flag are skipped, as is a field holding the very
                // object being written, which stops a self-reference from recursing forever.
                if (!i) return false;
                Object fieldValue = field.get(value);
                return fieldValue != value;
            }
        };
    }


    private Map<String, b_2> a(com.google.gson.e_2 context, com.google.gson.c.a_2<?> type, Class<?> raw) {
        Map<String, b_2> result = new LinkedHashMap<String, b_2>();
        if (raw.isInterface()) {
            return result;
        }
        Type declaredType = type.b();
        // walk up the class hierarchy until Object
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields(); // Reflection API call
            for (Field field : fields) {
                boolean serialize = this.a(field, true);
                boolean deserialize = this.a(field, false);
                if (!serialize && !deserialize) {
                    continue;
                }
                // Private fields need this before get and set; the IllegalAccessException handlers
                // in a_2 rely on it for every bound field.
                field.setAccessible(true); // Reflection API call
                Type fieldType = com.google.gson.b.b_2.a(type.b(), raw, field.getGenericType());
                List<String> fieldNames =  this.a(field);
                b_2 previous = null;
                // Once i passes 0, serialize stays false for the rest of the loop, so alternate
                // names are only read.
                for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                    String name = fieldNames.get(i);
                    // alternate names are only used for deserialization
                    if (i != 0) {
                        serialize = false;
                    }

                    b_2 boundField = this.a(context, field, name,
                            com.google.gson.c.a_2.a(fieldType), serialize, deserialize);
                    b_2 replaced = result.put(name, boundField);
                    if (previous == null) {
                        previous = replaced;
                    }
                }

                if (previous != null) {
                    // put returns any entry already under the name. Example: if B extends A and
                    // both declare int x, B's x is stored first, A's x then clashes and building
                    // B's adapter throws.
                    throw new IllegalArgumentException(declaredType
                            + " declares multiple JSON fields named " + previous.h);
                }
            }
            // Moves to the superclass; the loop stops at Object, so subclass fields come first in
            // the map and are written first.
            type = com.google.gson.c.a_2.a(
                    com.google.gson.b.b_2.a(type.b(), raw, raw.getGenericSuperclass()));
            raw = type.a();
        }
        return result;
    }

    /**
     * One JSON property: h is its name, i whether it is written, j whether it is read.
     */
    static abstract class b_2 {

        final String h;

        final boolean i;

        final boolean j;

        protected b_2(String name, boolean serialized, boolean deserialized) {
            this.h = name;
            this.i = serialized;
            this.j = deserialized;
        }

        abstract boolean a(Object value) throws IllegalAccessException;
        abstract void a(JsonWriter writer, Object value) throws IOException, IllegalAccessException;
        abstract void a(JsonReader reader, Object value) throws IOException, IllegalAccessException;
    }

    public static final class a_2<T> extends t<T> {

        private final com.google.gson.b.h<T> a;
        private final Map<String, b_2> b;

        a_2(com.google.gson.b.h<T> constructor, Map<String, b_2> boundFields) {
            this.a = constructor;
            this.b = boundFields;
        }

        /**
         * Deserialize JSON string to a POJO.
         */
        @Override
        public T b(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            T instance = a.a(); // create the instance to fill

            try {
                in.beginObject();
                while (in.hasNext()) {
                    String name = in.nextName();
                    b_2 field = b.get(name);
                    // Names not in the map, and entries with reading off, have their values
                    // skipped, so unknown properties do not stop parsing.
                    if (field == null || !field.j) {
                        in.skipValue();
                    } else {
                        field.a(in, instance);
                    }
                }
            } catch (IllegalStateException e) {
                throw new r(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            in.endObject();
            return instance;
        }

        /**
         * Serialize a POJO to a JSON.
         */
        @Override
        public void a(JsonWriter out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }

            out.beginObject();
            try {
                // Alternate-name entries have serialize false, so each field is written once,
                // under its primary name.
                for (b_2 boundField : b.values()) {
                    if (boundField.a(value)) {
                        out.name(boundField.h);
                        boundField.a(out, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            out.endObject();
        }

    }

}
