/*
 * Contract for turning an object into a JSON string and back into a given class.
 */
package me.torrenor.mobilecg.handler.interfaces;

/**
 *  json字符串与对象的转换
 */
public interface IJsonHandler {
	public String toJson(Object src);
	public <T> T fromJson(String json, Class<T> classOfT);
}
