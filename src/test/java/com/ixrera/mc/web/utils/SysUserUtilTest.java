/*
 * Tests SysUserUtil's city helpers on users that differ only in cityId, with a region name as the
 * second argument and, for the id helpers, a third argument. Each assertion pins one combination,
 * so the cases below read as a table of inputs and expected strings.
 */
package com.ixrera.mc.web.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixrera.mc.web.dto.SysUserDTO;

import org.junit.jupiter.api.Test;

class SysUserUtilTest {

    /**
     * Names are fixed, so the name assertions show only whether a name is returned or "".
     */
    private static SysUserDTO user(String cityId) {
        SysUserDTO user = new SysUserDTO();
        user.setCityId(cityId);
        user.setCityName("郑州");
        user.setCityFullName("郑州市");
        return user;
    }

    @Test
    void cityIdUnderAProvince() {
        SysUserDTO user = user("420100");
        assertEquals("420100", SysUserUtil.cityId(user, "湖北省", ""));
        assertEquals("", SysUserUtil.cityId(user, "湖北省", "420000"));
        // Under 河南省 a 410100 user with a null third argument gets the city id followed by 410000,
        // while userCityId returns the city id alone.
        assertEquals("410100,410000", SysUserUtil.cityId(user("410100"), "河南省", null));
        assertEquals("", SysUserUtil.cityId(user, "河南省", "410000"));
        assertEquals("410100", SysUserUtil.userCityId(user("410100"), "河南省", ""));
    }

    @Test
    void cityIdOutsideAProvince() {
        SysUserDTO user = user("110000");
        assertEquals("110000", SysUserUtil.cityId(user, "北京", ""));
        // Under 北京 a third argument of 100000 makes both id helpers return "".
        assertEquals("", SysUserUtil.cityId(user, "北京", "100000"));
        assertEquals("", SysUserUtil.userCityId(user, "北京", "100000"));
    }

    @Test
    void cityNames() {
        // Under 河南省 a 410100 user gets the city name followed by 河南; an id ending in 0000 under
        // 湖北省 and the id 100000 under 北京 both give "".
        assertEquals("郑州,河南", SysUserUtil.cityName(user("410100"), "河南省"));
        assertEquals("郑州", SysUserUtil.cityName(user("420100"), "湖北省"));
        assertEquals("", SysUserUtil.cityName(user("420000"), "湖北省"));
        assertEquals("郑州", SysUserUtil.cityName(user("110000"), "北京"));
        assertEquals("", SysUserUtil.cityName(user("100000"), "北京"));
        assertEquals("郑州市", SysUserUtil.cityFullName(user("410100"), "河南省"));
        assertEquals("", SysUserUtil.cityFullName(user("100000"), "北京"));
        assertEquals("郑州", SysUserUtil.userCityName(user("410100"), "河南省"));
        assertEquals("", SysUserUtil.userCityName(user("410000"), "河南省"));
    }
}
