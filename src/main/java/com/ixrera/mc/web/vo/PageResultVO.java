/*
 * Response body for paged queries, where count is the total number of rows, not the size of data.
 */
package com.ixrera.mc.web.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * 返回前端的分页结果
 */
@Data
public class PageResultVO implements Serializable {
    private Integer code;       //状态码(0:成功)
    private String message;     //提示信息
    private Integer count;      //总条数
    private Object data;        //数据
}
