/*
 * Exposes GET /baseTest/test. It returns the user bound to the @CurrentUser parameter, wrapped in
 * the standard success result, which makes it a quick check of user resolution.
 */
package com.ixrera.mc.web.controller;

import com.ixrera.mc.web.config.CurrentUser;
import com.ixrera.mc.web.dto.SysUserDTO;
import com.ixrera.mc.web.utils.ResultVOUtil;
import com.ixrera.mc.web.vo.ResultVO;

import io.swagger.annotations.Api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 公共资源系统服务相关接口
 */
@RestController
@Api(tags = "公共资源-地市")
@RequestMapping("/baseTest/")
@SuppressWarnings("all")
public class BaseTestController {
    private final static Logger log = LoggerFactory.getLogger(BaseTestController.class);

    /**
     * 测试获取用户正常
     */
    @GetMapping("test")
    public ResultVO test(@CurrentUser SysUserDTO user) {
        // No lookup happens here; the user object is whatever the argument resolver for
        // @CurrentUser supplied, possibly null.
        return ResultVOUtil.success(user);
    }
}
