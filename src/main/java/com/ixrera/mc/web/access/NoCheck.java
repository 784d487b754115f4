/*
 * Marker annotation with no members, kept for run-time reflection.
 */
package com.ixrera.mc.web.access;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NoCheck {

}
