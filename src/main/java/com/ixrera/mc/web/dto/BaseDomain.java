package com.ixrera.mc.web.dto;

import java.io.Serializable;

/**
 * 实体基类
 */
public class BaseDomain implements Serializable {
}
