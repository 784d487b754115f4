/*
 * Serializable user object that the @CurrentUser endpoints receive and return. Lombok @Data
 * generates getters, setters, equals, hashCode and toString over every field, the transient ones
 * included.
 */
package com.ixrera.mc.web.dto;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Transient;

import lombok.Data;

/**
 * 用户对象
 */
@Data
public class SysUserDTO implements Serializable {
    private String id;
    private String loginName;		//登录名
    private String fullName;		//姓名
    private String telephone;		//联系电话
    private String email;			//邮箱
    private String pic ;            //user,admin用户分离
    private String organId ;        //机构id
    /**
     * Holds special permission codes as dictionary codes in one string, separated by semicolons as
     * the example shows.
     */
    private String specialty ;      //特殊权限(DYRC000004-对话记录;DYRC000005.....(字典 特殊权限))
    private String cityId ;         //地市ID
    private String cityName ;       //地市
    private String cityFullName ;   //地市全称
    private String company;         //所属公司id
    private List<String> roleids;  //账号角色

    @Transient
    private String province ;       //省份
    @Transient
    private String organName ;      //机构名称
    @Transient
    private String provinceId;      //省id
    @Transient
    private String provinceName;    //省份
    @Transient
    private String provinceFullName;//省份全称
    @Transient
    private String userType;		//类型
    @Transient
    private List<String> permissionList;    //权限编码集合

}
