/*
 * Entity mapped to the mapper_test table, with a database-generated id and a static helper that
 * builds a row to insert.
 */
package com.ixrera.mc.web.config;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * Entity of the table that MyMapperTest creates (test only).
 */
@Data
@Table(name = "mapper_test")
public class MapperTestEntity {
    /**
     * IDENTITY means the database assigns the id, which insertList is expected to write back to
     * the object.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String name;
    private Integer alarmLevel;

    /**
     * Package-private; only tests in this package build rows with it.
     */
    static MapperTestEntity of(String name, Integer level) {
        MapperTestEntity entity = new MapperTestEntity();
        entity.setName(name);
        entity.setAlarmLevel(level);
        return entity;
    }
}
