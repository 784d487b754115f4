/*
 * Builds PageResultVO responses. success sets code 0, the fixed message, a count and data, and
 * success() leaves count and data null. error sets only the given code and message and leaves
 * count and data at the object's defaults.
 */
package com.ixrera.mc.web.utils;

import com.ixrera.mc.web.vo.PageResultVO;

public class PageResultVOUtil {
    public static PageResultVO success(Object object, Integer count) {
        PageResultVO resultVO = new PageResultVO();
        resultVO.setCode(0);
        resultVO.setMessage("成功");
        resultVO.setCount(count);
        resultVO.setData(object);
        return resultVO;
    }

    public static PageResultVO success() {
        return success(null, null);
    }

    public static PageResultVO error(Integer code, String msg) {
        PageResultVO resultVO = new PageResultVO();
        resultVO.setCode(code);
        resultVO.setMessage(msg);
        return resultVO;
    }
}
