package com.ixrera.mc.web.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 角色
 */
@Getter
@Setter
@ToString
public class RoleDTO extends BaseDomain implements Serializable{
    /**
     * 角色名称
     */
    private String name;
    /**
     * N :非系统角色（默认）  Y:系统角色
     */
    private String isSys;
    /**
     * 角色类型(0：普通，1：固定)
     */
    private String type;
    /**
     * 数据范围（0:仅本人数据、1:所在部门及以下数据、2:仅本部门数据）
     */
    private String dataScope;
    /**
     * 操作人
     */
    private String createUser;
    /**
     * 操作时间
     */
    private String updateTime;
}
