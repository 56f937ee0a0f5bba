/*
 * Reads by parsing the whole value into a tree and passing it to b, and writes by asking a for a
 * tree and emitting it. A direction whose handler is null goes to an adapter fetched from c for
 * the type in d, skipping e, and cached in g.
 */
package com.google.gson.b.a;

import com.google.gson.p;
import com.google.gson.q;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.t;
import com.google.gson.u;

import java.io.IOException;

/**
 * Type adapter that converts through a JSON tree with a serializer and a deserializer,
 * falling back to the next adapter for the type where either is missing.
 *
 * @param <T>
 */
public final class l<T> extends t<T> {
    private final q<T> a;
    private final com.google.gson.i<T> b;
    private final com.google.gson.e_2 c;
    private final com.google.gson.c.a_2<T> d;
    private final u e;
    private final l<T>.a_2 f = new a_2();
    private t<T> g;

    public l(q<T> serializer, com.google.gson.i<T> deserializer,
                                  com.google.gson.e_2 gson, com.google.gson.c.a_2<T> typeToken, u skipPast) {
        this.a = serializer;
        this.b = deserializer;
        this.c = gson;
        this.d = typeToken;
        this.e = skipPast;
    }

    @Override public T b(JsonReader in) throws IOException {
        if (this.b == null) {
            return b().b(in);
        }
        com.google.gson.j value = com.google.gson.b.j.a(in);
        // When value.j() is true, null is returned without calling b; in writing, a null value
        // likewise becomes JSON null without calling a.
        if (value.j()) {
            return null;
        }
        return this.b.a(value, this.d.b(), this.f);
    }

    @Override public void a(JsonWriter out, T value) throws IOException {
        if (this.a == null) {
            b().a(out, value);
            return;
        }

        if (value == null) {
            out.nullValue();
            return;
        }
        com.google.gson.j tree = this.a.a(value, this.d.b(), this.f);
        com.google.gson.b.j.a(tree, out);
    }

    /**
     * Only the first call does the lookup; the result stays in g for later calls.
     */
    private t<T> b() {
        t<T> d = this.g;
        return d != null ? d
                : (this.g = this.c.a(this.e, this.d));
    }

    private final class a_2 implements com.google.gson.h, p {}
}
