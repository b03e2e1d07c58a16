// Stand-in for Firebase Realtime Database's snapshot (see FirebaseDatabase): the value at a path when it was read.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** The value itself (a String, say), or an instance of valueType whose fields take the children of the same name. */
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof Map)) {
            return valueType.cast(value);
        }
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            // Sets fields by name, even private ones, without converting numbers; the real mapper
            // uses public fields or setters and converts types.
            for (Field field : valueType.getDeclaredFields()) {
                if (((Map<?, ?>) value).containsKey(field.getName())) {
                    field.setAccessible(true);
                    field.set(object, ((Map<?, ?>) value).get(field.getName()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot read " + valueType.getName() + " from " + value, e);
        }
    }
}
