package com.ixrera.mc.web.config;

import org.apache.ibatis.annotations.Mapper;

/**
 * A mapper as other modules write them (test only).
 */
@Mapper
public interface MapperTestMapper extends MyMapper<MapperTestEntity> {
}
