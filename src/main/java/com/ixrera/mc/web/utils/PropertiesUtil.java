/*
 * Loads one properties file from the classpath as UTF-8 when constructed, and fails at once if the
 * file is missing.
 */
package com.ixrera.mc.web.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取 classpath 下的 properties 文件
 */
public class PropertiesUtil {

    private final Properties properties = new Properties();

    public PropertiesUtil(String fileName) throws IOException {
        // The path is resolved by the class loader, so it is relative to the classpath root with
        // no leading slash; try-with-resources closes the stream.
        try (InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream(fileName)) {
            if (in == null) {
                throw new FileNotFoundException(fileName);
            }
            // The reader is UTF-8 rather than the ISO-8859-1 that Properties.load(InputStream)
            // uses, so non-Latin values load intact.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    /**
     * This is the live object, and changes made by a caller are seen by every other holder of this
     * instance.
     */
    public Properties getProperties() {
        return properties;
    }
}
