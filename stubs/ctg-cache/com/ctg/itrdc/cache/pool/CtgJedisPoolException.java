/*
 * Stand-in for the CTG cache client (com.ctg.itrdc.cache.pool), which no registry serves.
 */
package com.ctg.itrdc.cache.pool;

/**
 * Thrown when the pool cannot be built or cannot lend a connection.
 */
public class CtgJedisPoolException extends Exception {

    public CtgJedisPoolException(String message) {
        super(message);
    }

    public CtgJedisPoolException(String message, Throwable cause) {
        super(message, cause);
    }
}
