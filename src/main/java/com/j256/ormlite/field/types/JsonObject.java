package com.j256.ormlite.field.types;

/**
 * Marks a class whose objects a field can store in one text column as JSON, through
 * {@link JsonObjectType}. The project's own addition to ORMLite's types.
 */
public interface JsonObject {
}
