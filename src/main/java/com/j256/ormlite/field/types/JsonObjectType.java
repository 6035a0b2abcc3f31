package com.j256.ormlite.field.types;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;

import java.lang.reflect.Field;

/**
 * Persister for {@link JsonObject} fields: writes the object as a JSON text with fastjson and
 * reads it back into the field's class. A null object is stored as NULL. Use it with
 * {@code @DatabaseField(persisterClass = JsonObjectType.class)}. The project's own addition to
 * ORMLite's types.
 */
public class JsonObjectType extends StringType {

    private static final JsonObjectType singleTon = new JsonObjectType();

    public static JsonObjectType getSingleton() {
        return singleTon;
    }

    private JsonObjectType() {
        super(SqlType.LONG_STRING, new Class<?>[0]);
    }

    protected JsonObjectType(SqlType sqlType, Class<?>[] classes) {
        super(sqlType, classes);
    }

    @Override
    public boolean isValidForField(Field field) {
        return JsonObject.class.isAssignableFrom(field.getType());
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        return javaObject == null ? null : JSON.toJSONString(javaObject);
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        if (sqlArg == null) {
            return null;
        }
        return JSON.parseObject((String) sqlArg, fieldType.getType());
    }

    @Override
    public Object resultStringToJava(FieldType fieldType, String stringValue, int columnPos) {
        return sqlArgToJava(fieldType, stringValue, columnPos);
    }

    @Override
    public boolean isAppropriateId() {
        return false;
    }

    @Override
    public int getDefaultWidth() {
        return 0;
    }
}
