/*
 * Serializable transfer object for one organisation unit, which can be either a company or a
 * department as the type field shows. Lombok generates the getters, setters and toString.
 */
package com.ixrera.mc.web.dto;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 不区分公司部门
 */
@Getter
@Setter
@ToString
public class OrganRelationDTO implements Serializable {
    private String id;            //组织机构id
    private String name;          //机构名称
    private String sysAreaId;     //地区ID
    private String areaName;      //地区名称
    private String code;          //组织机构代码
    private String type;          //部门类型（A公司、B部门）
    private String organGrade;    //部门等级（1:集团、2:公司、3:职能部门、4:专业部门、5:部、6:...）公司类型的为2
    private String leader;        //负责人
    private String leaderName;    //负责人名称
    private String phone;         //联系电话
    private String email;         //电子邮箱
    /**
     * Together with id, this links units into a tree, and the root node's parent id is 0.
     */
    private String parentId;      //父结点ID(根结点为0)
    private String pname;         //上级机构ID
    private Date updateTime;      //更新时间
    private Integer sort;         //排序号

    @Transient
    private String cityFullName;
}
