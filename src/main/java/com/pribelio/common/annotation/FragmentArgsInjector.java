/*
 * Copies Bundle values into a fragment's annotated fields by reflection, using the given bundle
 * or, when that is null, the fragment's own arguments.
 */
package com.pribelio.common.annotation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.lang.reflect.Field;

public class FragmentArgsInjector {

	public static boolean injectArgs(Fragment fragment, Bundle arg) {
		boolean success = false;
		// Only fields declared on the fragment's concrete class are scanned; annotated fields
		// inherited from a superclass are not filled.
		Field[] fields = fragment.getClass().getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				FragmentArgsInject annotation = field.getAnnotation(FragmentArgsInject.class);
				if (annotation != null) {
					String key = annotation.key();
					Bundle bundle = arg == null ? fragment.getArguments() : arg;
					if (bundle != null) {
						field.setAccessible(true);
						try {
							// A missing key yields null. A null for a primitive field, or a value
							// of the wrong type, throws; the exception is printed and that field
							// keeps its old value.
							field.set(fragment, bundle.get(key));
							success = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// True once at least one field was set; false when there is no annotated field or no
		// bundle.
		return success;
	}
}
