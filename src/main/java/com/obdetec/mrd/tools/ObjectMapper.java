/*
 * Converts between model objects and JSON using reflection and org.json. bindJson writes an
 * object's own non-null fields as string values. bindModel creates an instance and passes every
 * JSON key, with its value as text, to ModelReflector.setProperty, and bindModelList does that for
 * each array element. bindDataToMap pulls the status, msg and data fields out of a response. Parse
 * failures are logged through Tools and turned into a null result.
 */
package com.obdetec.mrd.tools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
JSON与实体类对应相互转换
 */
public class ObjectMapper {

	/**
	 * 自动绑定对象到JSON
	 */
	public static <T> String bindJson(T obj) {

		JSONObject jsonObject = new JSONObject();

		try {

			//获取实体类的所有属性，返回Field数组
			Class<?> c = obj.getClass();
			// getDeclaredFields covers only fields declared on the object's own class, not
			// inherited ones; a null obj fails at getClass and, being inside the try, yields null.
			Field[] fields = c.getDeclaredFields();

			if (fields != null) {

				for (int j = 0; j < fields.length; j++) { //遍历所有属性

					//获取属性的名字
					Field field = c.getDeclaredField(fields[j].getName());
					field.setAccessible(true); //打开私有访问

					//获取属性值
					Object value = field.get(obj);

					//生成Json
					if (value != null) {
						{
							jsonObject.put(fields[j].getName() + "", value.toString() + ""); //私有成员属性只能通过反射机制获取 
						}
					}
				}
			}

		} catch (Exception e) {

			Tools.getInstance().printLog(e);

			return null;
		}

		return jsonObject.toString();
	}

	/**
	 * 自动绑定JSON到对象
	 */
	public static <T> T bindModel(String json, Class<T> clazz) {

		Object value = null;

		try {

			JSONObject jsonObject = new JSONObject(json);

			try {

				// Requires an accessible no-argument constructor; otherwise the instantiation or
				// access exception is logged and null is returned.
				value = clazz.newInstance();
				Iterator keys = jsonObject.keys();

				while (keys.hasNext()) {

					Object key_value = keys.next();
					String key = key_value.toString();
					ModelReflector.setProperty(value, key, jsonObject.get(key).toString());
				}

			} catch (IllegalAccessException e) {

				Tools.getInstance().printLog(e);
				return null;

			} catch (InstantiationException e) {

				Tools.getInstance().printLog(e);
				return null;
			}

		} catch (JSONException e) {

			Tools.getInstance().printLog(e);
			return null;
		}

		return (T) value;
	}

	/**
	 * 自动绑定带有数组类型的数据
	 */
	public static <T> List<T> bindModelList(String json, Class<T> clazz) {

		List<T> list = null;

		try {

			JSONArray jsonArray = new JSONArray(json);

			list = new ArrayList<T>();

			for (int i = 0; i < jsonArray.length(); i++) {

				Object value = ObjectMapper.bindModel(jsonArray.get(i).toString(), clazz);

				// Elements that fail to bind are skipped, so the list can be shorter than the
				// array; an empty array gives an empty list.
				if (value != null) {

					list.add((T) value);
				}
			}

		} catch (JSONException e) {

			Tools.getInstance().printLog(e);
			return null;
		}

		return list;
	}

	/**
	 * 解析返回的status、msg、data
	 */
	public static Map bindDataToMap(String json) {

		JSONObject jsonObject;

		try {

			jsonObject = new JSONObject(json);

			Map<String, String> maps = new HashMap<String, String>();
			// All three keys must be present; a missing one throws JSONException and the method
			// returns null.
			maps.put("status", jsonObject.getString("status"));
			maps.put("msg", jsonObject.getString("msg"));
			maps.put("data", jsonObject.getString("data"));

			return maps;

		} catch (JSONException e) {

			Tools.getInstance().printLog(e);
		}

		return null;
	}
}
