/*
 * Serves GET /sys/user/getUser. It returns the current user, bound through the @CurrentUser
 * parameter, inside a success ResultVO; the controller itself does no token parsing or lookup.
 */
package com.ixrera.mc.web.controller;

import com.ixrera.mc.web.config.CurrentUser;
import com.ixrera.mc.web.dto.SysUserDTO;
import com.ixrera.mc.web.utils.ResultVOUtil;
import com.ixrera.mc.web.vo.ResultVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * <p>
 * 统一门户用户信息
 * </p>
 */
@RestController
@RequestMapping("/sys/user")
@Api(tags = "用户接口")
@SuppressWarnings("all")
public class SSOUserController {

    private final static Logger log = LoggerFactory.getLogger(SSOUserController.class);

    /**
     * 根据token获取用户信息
     */
    @GetMapping("/getUser")
    @ApiOperation(value = "根据token获取用户信息")
    public ResultVO getUser( @ApiIgnore @CurrentUser SysUserDTO userDTO) {
        // Because of @ApiIgnore, the user parameter is left out of the Swagger docs, so the
        // documented endpoint appears to take no inputs.
        return ResultVOUtil.success( userDTO);
    }

}
