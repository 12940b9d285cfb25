/*
 * Looks up classes, methods and fields by name, answering null instead of throwing. The member
 * finders walk from the given class up through its superclasses and return the first declared
 * match, already made accessible so private members can be used.
 */
package com.zenvivel.commons.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection lookups that answer null instead of throwing.
 */
public final class ReflectionUtils {

	public static Class<?> loadClassNoThrow(ClassLoader loader, String className) {
		try {
			// initialize false loads the class without running its static initializers; catching
			// Throwable also covers linkage errors such as NoClassDefFoundError.
			return Class.forName(className, false, loader);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Searches the class and its superclasses, public or not; the method is made accessible.
	 */
	public static Method findMethodNoThrow(Class<?> cls, String name, Class<?>... parameterTypes) {
		// Parameter types must match exactly, interfaces are not searched, and the subclass's
		// declaration wins over a superclass's.
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, parameterTypes);
				// setAccessible lets private and protected methods be invoked; if it fails, the
				// search goes on with the superclass.
				method.setAccessible(true);
				return method;
			} catch (Throwable e) {
			}
		}
		return null;
	}

	/**
	 * Searches the class and its superclasses, public or not; the field is made accessible.
	 */
	public static Field findFieldNoThrow(Class<?> cls, String name) {
		// The first class in the chain that declares the name wins, so a subclass field hides a
		// superclass field of the same name.
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (Throwable e) {
			}
		}
		return null;
	}
}
