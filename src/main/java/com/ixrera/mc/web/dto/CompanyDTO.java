package com.ixrera.mc.web.dto;

import java.io.Serializable;

import lombok.ToString;

/**
 * 公司
 */
@ToString
public class CompanyDTO extends SuperOrgan implements Serializable {
}
