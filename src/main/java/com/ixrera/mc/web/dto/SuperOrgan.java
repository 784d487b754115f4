package com.ixrera.mc.web.dto;

import java.io.Serializable;

/**
 * 组织机构基类
 */
public class SuperOrgan implements Serializable {
}
