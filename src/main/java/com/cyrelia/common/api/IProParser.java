package com.cyrelia.common.api;

import java.util.Properties;

/**
 * Reads a properties config into a bean.
 */
public interface IProParser<T> {

    /**
     * Reads the config file and returns its bean, or null when the file could not be read.
     */
    T parse();

    T reflectBean(Properties properties);
}
