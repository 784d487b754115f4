/*
 * Builds the ResultVO objects returned to the front end: success results carry code 0, message
 * "成功" and an empty error, while error results take the caller's code and message and leave data
 * unset.
 */
package com.ixrera.mc.web.utils;

import com.ixrera.mc.web.vo.ResultVO;

/**
 * 返回前端结果的工具类
 */
public class ResultVOUtil {
    public static ResultVO success(Object object) {
        ResultVO resultVO = new ResultVO();
        resultVO.setCode(0);
        resultVO.setMessage("成功");
        resultVO.setData(object);
        resultVO.setError("");

        return resultVO;
    }

    public static ResultVO success() {
        // The no-argument form puts the Integer 1 in data rather than null.
        return success(1);
    }

    public static ResultVO error(Integer code, String msg, Object error) {
        ResultVO resultVO = new ResultVO();
        resultVO.setCode(code);
        resultVO.setMessage(msg);
        resultVO.setError(error);

        return resultVO;
    }

    public static ResultVO error(Integer code, String msg) {
        // Defaults error to an empty string, as success does.
        return error(code, msg, "");
    }
}
