/*
 * Extends the combined generic mapper with methods that run SQL text supplied by the caller. Every
 * method routes through CusSql.dynamicSQL, which hands the sql string back unchanged for MyBatis
 * to execute. Results map to the entity type, to raw maps or to an int count.
 */
package com.ixrera.mc.web.config;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定义通用 Mapper 将 MyMapper 继承到其他 Mapper 里面
 *
 */
public interface MyMapper<T> extends ListMapper<T> {

    class CusSql {
        private final static Logger log = LoggerFactory.getLogger(CusSql.class);

        /**
         * MyBatis calls this provider with the mapper method's arguments. The para array is not
         * used in building the statement, so the SQL is exactly the text passed in.
         */
        public String dynamicSQL(String sql, Object[] para) {
           return sql;
        }
    }

    /**
     * 自定义查询Map
     */
    @SelectProvider(type = CusSql.class, method = "dynamicSQL")
    List<Map> selectMapBySql(String sql, Object[] para);

    /**
     * 根据数据查询
     */
    @SelectProvider(type = CusSql.class, method = "dynamicSQL")
    List<T> selectBySql(String sql, Object[] para);

    /**
     * 根据 sql 参数查询
     */
    @SelectProvider(type = CusSql.class, method = "dynamicSQL")
    List<T> selectBySqlPara(String sql, Object[] para);

    /**
     * 根据 sql 参数获取单条记录
     */
    @SelectProvider(type = CusSql.class, method = "dynamicSQL")
    T selectOneBySql(String sql, Object[] para);

    /**
     * Returns the number of affected rows that MyBatis reports for the delete.
     */
    @DeleteProvider(type = CusSql.class, method = "dynamicSQL")
    int deleteBySql(String sql, Object[] para);

    @UpdateProvider(type = CusSql.class, method = "dynamicSQL")
    int updateBySql(String sql, Object[] para);

    /**
     * This uses a select provider but returns an int, so the statement should yield a single
     * numeric value.
     */
    @SelectProvider(type = CusSql.class, method = "dynamicSQL")
    int countBySql(String sql, Object[] para);

}
