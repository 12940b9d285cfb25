/*
 * Probes View and ViewGroup once by reflection and stores the results in static finals: a boolean
 * for each newer method, one Method, and the hidden flag Fields. Each public wrapper calls the
 * real method directly when its probe succeeded, and otherwise does nothing or returns a neutral
 * default. The flag readers read the private flag ints through the stored Fields, returning 0 or
 * false when a field is missing or unreadable.
 */
package com.zenvivel.commons.compat;

import android.annotation.TargetApi;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.zenvivel.commons.reflection.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 一些View中非常规方法
 */
public final class ViewCompat2 {
	static final boolean supportsMotionEventSplitting;
	static final boolean supportsHardwareAccelerated;
	static final boolean supportsSetLayerType;
	static final boolean supportsBuildLayer;
	static final boolean supportsSetCameraDistance;
	static final boolean supportsGetLayerType;
	static final boolean supportsSetLayerPaint;
	static final Method invalidateChildFastMethod;
	/**
	 * The bit mask read from View, trying PFLAG_DRAWING_CACHE_VALID first and then
	 * DRAWING_CACHE_VALID; it stays 0x00008000 if neither can be read.
	 */
	static final int drawingCacheValidFlag;
	static final Field privateFlagsField;
	static final Field groupFlagsField;

	static {
		Class<?> viewCls = ReflectionUtils.loadClassNoThrow(ClassLoader.getSystemClassLoader(), "android.view.View");
		Class<?> vGroupCls = ReflectionUtils.loadClassNoThrow(ClassLoader.getSystemClassLoader(), "android.view.ViewGroup");

		// api 11 android.view.ViewGroup.setMotionEventSplittingEnabled(Z)V
		supportsMotionEventSplitting = ReflectionUtils.findMethodNoThrow(vGroupCls, "setMotionEventSplittingEnabled", boolean.class) != null;

		// api 11 android.view.View.isHardwareAccelerated()Z
		supportsHardwareAccelerated = ReflectionUtils.findMethodNoThrow(viewCls, "isHardwareAccelerated") != null;

		// api 11 android.view.View.setLayerType(ILandroid/graphics/Paint;)V
		supportsSetLayerType = ReflectionUtils.findMethodNoThrow(viewCls, "setLayerType", Integer.TYPE, Paint.class) != null;

		// api 12 android.view.View.buildLayer()V
		supportsBuildLayer = ReflectionUtils.findMethodNoThrow(viewCls, "buildLayer") != null;

		// api 12 android.view.View.setCameraDistance(F)V
		supportsSetCameraDistance = ReflectionUtils.findMethodNoThrow(viewCls, "setCameraDistance", Float.TYPE) != null;

		// api 11 android.view.View.getLayerType()I
		supportsGetLayerType = ReflectionUtils.findMethodNoThrow(viewCls, "getLayerType") != null;

		// api 17 android.view.View.setLayerPaint(Landroid/graphics/Paint;)V
		supportsSetLayerPaint = ReflectionUtils.findMethodNoThrow(viewCls, "setLayerPaint", Paint.class) != null;

		// Unlike the probes above, the Method itself is kept, because the wrapper invokes it
		// reflectively rather than calling it directly.
		invalidateChildFastMethod = ReflectionUtils.findMethodNoThrow(vGroupCls, "invalidateChildFast", View.class, Rect.class);

		Field drawingCacheValidFiled = ReflectionUtils.findFieldNoThrow(viewCls, "PFLAG_DRAWING_CACHE_VALID");
		if (drawingCacheValidFiled == null)
			drawingCacheValidFiled = ReflectionUtils.findFieldNoThrow(viewCls, "DRAWING_CACHE_VALID");
		int tmpValue = 0x00008000;
		try {
			// If both lookups returned null, this throws NullPointerException, and the catch keeps
			// the default mask.
			drawingCacheValidFiled.setAccessible(true);
			tmpValue = drawingCacheValidFiled.getInt(null);
		} catch (Exception e) {
		}

		drawingCacheValidFlag = tmpValue;

		// setAccessible is not called on these two fields here; if a later getInt fails, the
		// readers turn that failure into 0 or false.
		privateFlagsField = ReflectionUtils.findFieldNoThrow(viewCls, "mPrivateFlags");
		groupFlagsField = ReflectionUtils.findFieldNoThrow(vGroupCls, "mGroupFlags");
	}

	@TargetApi(11)
	public static void setMotionEventSplittingEnabled(ViewGroup viewGroup, boolean split) {
		// The direct call compiles against the newer SDK, and the probe keeps older runtimes from
		// reaching it.
		if (supportsMotionEventSplitting)
			viewGroup.setMotionEventSplittingEnabled(split);
	}

	@TargetApi(11)
	public static boolean isHardwareAccelerated(View view) {
		if (supportsHardwareAccelerated)
			return view.isHardwareAccelerated();
		return false;
	}

	@TargetApi(11)
	public static void setLayerType(View view, int layerType, Paint paint) {
		if (supportsSetLayerType)
			view.setLayerType(layerType, paint);
	}

	@TargetApi(12)
	public static void buildLayer(View view) {
		if (supportsBuildLayer) {
			view.buildLayer();
		}
	}

	@TargetApi(12)
	public static void setCameraDistance(View view, float distance) {
		if (supportsSetCameraDistance) {
			view.setCameraDistance(distance);
		}
	}

	/**
	 * Does nothing when the method was not found; a failed invoke is printed, not rethrown.
	 */
	public static void invalidateChildFast(ViewGroup viewGroup, View child, Rect dirty) {
		if (invalidateChildFastMethod != null) {
			try {
				invalidateChildFastMethod.invoke(viewGroup, child, dirty);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@TargetApi(11)
	public static int getLayerType(View view) {
		// Reports LAYER_TYPE_NONE when getLayerType is unavailable, so callers cannot tell that
		// case from a view that has no layer.
		return supportsGetLayerType ? view.getLayerType() : View.LAYER_TYPE_NONE;
	}

	@TargetApi(17)
	public static void setLayerPaint(View view, Paint paint) {
		if (supportsSetLayerPaint)
			view.setLayerPaint(paint);
	}

	public static boolean isDrawingCacheValid(View view) {
		if (view == null || privateFlagsField == null)
			return false;

		try {
			// The result is true only if every bit of the mask is set, for example 0x0000C020 &
			// 0x8000 = 0x8000 gives true, and 0x00004020 gives 0, which is false.
			return (privateFlagsField.getInt(view) & drawingCacheValidFlag) == drawingCacheValidFlag;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * A return of 0 means a null view, a missing field or a failed read, as well as genuinely
	 * clear flags.
	 */
	public static int getPrivateFlags(View view) {
		if (view == null || privateFlagsField == null)
			return 0;

		try {
			return privateFlagsField.getInt(view);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * As with getPrivateFlags, 0 also stands for a null group, a missing field or a failed read.
	 */
	public static int getGroupFlags(ViewGroup viewGroup) {
		if (viewGroup == null || groupFlagsField == null)
			return 0;

		try {
			return groupFlagsField.getInt(viewGroup);
		} catch (Exception e) {
			return 0;
		}
	}
}
