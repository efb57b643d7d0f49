package com.cyrelia.common.api;

import org.json.JSONObject;

/**
 * Turns a JSON answer into a bean, and a bean back into JSON.
 */
public interface IJsonParser<T> {

    T parse(String json);

    JSONObject toJson(T bean);
}
