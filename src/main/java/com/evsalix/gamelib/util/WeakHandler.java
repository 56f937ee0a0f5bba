package com.evsalix.gamelib.util;

import java.lang.ref.WeakReference;

/**
 * WeakRefHandler under the member names its later subclasses use: reference / weakReference,
 * get() / getReference() and clear().
 */
public class WeakHandler<T> extends WeakRefHandler<T> {

    protected final WeakReference<T> reference;
    protected final WeakReference<T> weakReference;

    public WeakHandler(T owner) {
        super(owner);
        reference = target;
        weakReference = target;
    }

    public T get() {
        return reference.get();
    }

    public T getReference() {
        return reference.get();
    }

    public void clear() {
        release();
    }
}
