/*
 * Sets a field on an object by name from a text value, converting the text to the field's type.
 * Only fields declared on the object's own class are found, not inherited ones. Field types other
 * than String, the numeric types and boolean are left unchanged. A missing field or text that
 * fails to parse is silently ignored, leaving the field as it was.
 */
package com.obdetec.mrd.tools;

import java.lang.reflect.Field;

/*
按属性名给实体类赋值，文本按属性类型转换
 */
public class ModelReflector {

	public static void setProperty(Object model, String name, String value) {
		try {
			Field field = model.getClass().getDeclaredField(name);
			field.setAccessible(true);
			Class<?> type = field.getType();
			if (type == String.class) {
				field.set(model, value);
			} else if (type == int.class || type == Integer.class) {
				// For example, "12" sets an int field to 12, while "abc" throws
				// NumberFormatException, which is swallowed, so the field keeps its old value.
				field.set(model, Integer.valueOf(value));
			} else if (type == long.class || type == Long.class) {
				field.set(model, Long.valueOf(value));
			} else if (type == double.class || type == Double.class) {
				field.set(model, Double.valueOf(value));
			} else if (type == float.class || type == Float.class) {
				field.set(model, Float.valueOf(value));
			} else if (type == boolean.class || type == Boolean.class) {
				// Boolean.valueOf gives true only for "true" in any letter case; any other text,
				// including null, gives false.
				field.set(model, Boolean.valueOf(value));
			}
		} catch (Exception e) {
			// 实体类没有的属性跳过
		}
	}
}
