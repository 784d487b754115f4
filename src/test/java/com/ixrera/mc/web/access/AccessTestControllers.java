/*
 * Test-only handlers for the interceptor's pass rules. Each handler returns the injected user, so
 * a test can see whether a user was resolved. Each class holds only methods for one pass rule, on
 * a method, on a class, or under plain @Controller.
 */
package com.ixrera.mc.web.access;

import com.ixrera.mc.web.config.CurrentUser;
import com.ixrera.mc.web.dto.SysUserDTO;
import com.ixrera.mc.web.utils.ResultVOUtil;
import com.ixrera.mc.web.vo.ResultVO;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Handlers for AccessInterceptor's pass rules (test only).
 */
class AccessTestControllers {

    @RestController
    static class Rules {
        /**
         * login and authorList return the injected user, so tests can see whether the interceptor
         * resolved one.
         */
        @GetMapping("/accessTest/login")
        public ResultVO login(@CurrentUser SysUserDTO user) {
            return ResultVOUtil.success(user);
        }

        @GetMapping("/accessTest/authorList")
        public ResultVO authorList(@CurrentUser SysUserDTO user) {
            return ResultVOUtil.success(user);
        }

        /**
         * The tests call this path with and without the guest parameter to cover that rule.
         */
        @GetMapping("/policy/policy/exePolicy")
        public ResultVO policy(@CurrentUser SysUserDTO user) {
            return ResultVOUtil.success(user);
        }

        @NoToken
        @GetMapping("/accessTest/open")
        public ResultVO open(@CurrentUser SysUserDTO user) {
            return ResultVOUtil.success(user);
        }
    }

    @NoToken
    @RestController
    static class OpenClass {
        @GetMapping("/accessTest/openClass")
        public ResultVO openClass() {
            return ResultVOUtil.success();
        }
    }

    @Controller
    static class Plain {
        @ResponseBody
        @GetMapping("/accessTest/plain")
        public ResultVO plain() {
            return ResultVOUtil.success();
        }
    }
}
