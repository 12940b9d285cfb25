/*
 * Finds a feature's implementation by the class name it is given and keeps it softly, so every
 * class with a clazz field shares one lookup and cache. A failed lookup prints its stack trace,
 * caches nothing and is tried again on the next call.
 */
package api;

import java.lang.ref.SoftReference;

/**
 * The lookup of the api.* locators: builds the implementation named by their clazz string by
 * reflection (a Kotlin object: its INSTANCE) and holds it softly. While no such class is built into
 * the app (or it is of another type), get answers null and the feature stays off.
 */
public final class ApiLocator<T> {
    private final Class<T> type;
    /**
     * Null until a build succeeds. Once the collector clears it, the next get builds again.
     */
    private SoftReference<T> sf;

    public ApiLocator(Class<T> type) {
        this.type = type;
    }

    public synchronized T get(String clazz) {
        T instance = sf == null ? null : sf.get();
        if (instance == null) {
            try {
                Class<?> c = Class.forName(clazz);
                try {
                    instance = type.cast(c.getField("INSTANCE").get(null));
                } catch (NoSuchFieldException e) {
                    instance = type.cast(c.newInstance());
                }
                sf = new SoftReference<T>(instance);
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | ClassCastException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }
}
