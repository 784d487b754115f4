/*
 * Derives a user's city filter, as an id or a name, from the user's city id and a province label.
 * When the label ends in 省, an id ending in 0000 counts as province level; otherwise only an id
 * ending in 00000 does, and a province-level user gets an empty string. Every method catches any
 * exception, logs it and returns the value reached so far, so a null user or province label yields
 * that value instead of throwing.
 */
package com.ixrera.mc.web.utils;

import com.ixrera.mc.web.dto.SysUserDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class SysUserUtil {

    private static final  Logger log = LoggerFactory.getLogger(SysUserUtil.class);

    /**
     * The explicit cityId wins unless it is null or empty, then the user's own id is used. Example
     * under a label ending in 省: 410100 is kept, while 410000 ends in 0000 and becomes empty.
     */
    public static String cityId(SysUserDTO user,String provice, String cityId) {
        try {
            if (StringUtils.isEmpty(cityId)) {
                cityId = user.getCityId();
            }
            if (provice.endsWith("省")) {
                if (cityId.endsWith("0000")) {
                    cityId = "";
                } else if (provice.equals("河南省")) {
                    // 河南省的地市用户同时带上省级编码
                    cityId += ",410000";
                }
            } else {
                // Only five trailing zeros mark the top level here, so 110100 stays while 100000
                // is cleared.
                if (cityId.endsWith("00000")) {
                    cityId = "";
                }
            }
        } catch (Exception e) {
            // On failure the current cityId is returned, for example null or empty when user is
            // null and no cityId was given.
            log.error("", e);
        }
        return cityId;
    }


    public static String cityName(SysUserDTO user,String provice) {
        String cityName = "";
        String cityId = "";
        try {
            // Concatenating with "" turns a null city id into the text "null", so endsWith cannot
            // throw on it.
            cityId = user.getCityId() + "";
            if (provice.endsWith("省")) {
                if (cityId.endsWith("0000")) {
                    cityName = "";
                } else if (provice.equals("河南省")) {
                    // Appends ",河南" under 河南省, mirroring the ",410000" suffix that cityId adds.
                    cityName = user.getCityName() + ",河南";
                } else {
                    cityName = user.getCityName();
                }
            } else {
                if (cityId.endsWith("00000")) {
                    cityName = "";
                } else {
                    cityName = user.getCityName();
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return cityName;
    }


    /**
     * Same level test as cityName, but returns the full city name and never adds a province
     * suffix.
     */
    public static String cityFullName(SysUserDTO user,String provice) {
        String cityName = "";
        String cityId = "";
        try {
            cityId = user.getCityId() + "";
            if (provice.endsWith("省")) {
                if (cityId.endsWith("0000")) {
                    cityName = "";
                } else {
                    cityName = user.getCityFullName();
                }
            } else {
                if (cityId.endsWith("00000")) {
                    cityName = "";
                } else {
                    cityName = user.getCityFullName();
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return cityName;
    }


    /**
     * Same as cityName without the 河南省 suffix, so the result is the plain city name or empty.
     */
    public static String userCityName(SysUserDTO user,String provice) {
        String cityName = "";
        String cityId = "";
        try {
            cityId = user.getCityId() + "";
            if (provice.endsWith("省")) {
                if (cityId.endsWith("0000")) {
                    cityName = "";
                } else {
                    cityName = user.getCityName();
                }
            } else {
                if (cityId.endsWith("00000")) {
                    cityName = "";
                } else {
                    cityName = user.getCityName();
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return cityName;
    }

    /**
     * Same as cityId without the ",410000" suffix, so the result is a single id or empty; an empty
     * explicit cityId still falls back to the user's id.
     */
    public static String userCityId(SysUserDTO user,String provice, String cityId) {
        try {
            if (StringUtils.isEmpty(cityId)) {
                cityId = user.getCityId();
            }
            if (provice.endsWith("省")) {
                if (cityId.endsWith("0000")) {
                    cityId = "";
                }
            } else {
                if (cityId.endsWith("00000")) {
                    cityId = "";
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return cityId;
    }
}
