// Stand-in for xUtils 2 (not served): the converters registered for field types that are not
// numbers, booleans or strings.
package com.lidroid.xutils.db.converter;

import java.util.concurrent.ConcurrentHashMap;

public final class ColumnConverterFactory {
    private static final ConcurrentHashMap<Class<?>, ColumnConverter<?>> converters = new ConcurrentHashMap<>();

    /**
     * The map starts empty here; xUtils already holds converters for types such as Date and byte
     * arrays.
     */
    public static void registerColumnConverter(Class<?> type, ColumnConverter<?> converter) {
        converters.put(type, converter);
    }

    public static ColumnConverter getColumnConverter(Class<?> type) {
        return converters.get(type);
    }
}
