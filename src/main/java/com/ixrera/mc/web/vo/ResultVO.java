/*
 * Response body returned to the front end for ordinary calls.
 */
package com.ixrera.mc.web.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * 返回前端的结果
 */
@Data
public class ResultVO implements Serializable {
    private Integer code;       //状态码(0:成功)
    private String message;     //提示信息
    private Object data;        //数据
    private Object error;       //错误信息
}
