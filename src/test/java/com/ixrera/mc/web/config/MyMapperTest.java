/*
 * Checks the shared generic mapper against a real MariaDB table that is rebuilt before each test
 * with three rows. The rows are a/1, b/2 and c/3, with ids 1, 2 and 3. One test covers the
 * built-in lookups by ids, condition and key. The other covers the raw-SQL methods, whose
 * placeholders read from a parameter array. Because the rows are known, every expected count and
 * name can be traced by hand.
 */
package com.ixrera.mc.web.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import tk.mybatis.mapper.entity.Condition;

/**
 * MyMapper over MariaDB with the plain datasource settings of application.yml.
 */
@SpringBootTest
class MyMapperTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private MapperTestMapper mapper;

    @BeforeEach
    void createTable() {
        // Dropping and recreating the table restarts AUTO_INCREMENT, so each test sees ids 1, 2
        // and 3.
        jdbcTemplate.execute("DROP TABLE IF EXISTS mapper_test");
        jdbcTemplate.execute("CREATE TABLE mapper_test (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(50), alarm_level INT)");
        List<MapperTestEntity> rows = Arrays.asList(MapperTestEntity.of("a", 1), MapperTestEntity.of("b", 2), MapperTestEntity.of("c", 3));
        // insertList must report 3 rows and fill in the generated id on each object, checked here
        // on the last one.
        assertEquals(3, mapper.insertList(rows));
        assertNotNull(rows.get(2).getId());
    }

    @Test
    void genericMethods() {
        // The string "1,3" selects ids 1 and 3, which gives two rows.
        List<MapperTestEntity> byIds = mapper.selectByIds("1,3");
        assertEquals(2, byIds.size());
        Condition condition = new Condition(MapperTestEntity.class);
        // The criterion names the Java property alarmLevel, not the column; levels 2 and 3 match,
        // which gives two rows.
        condition.createCriteria().andGreaterThan("alarmLevel", 1);
        assertEquals(2, mapper.selectByCondition(condition).size());
        assertEquals("b", mapper.selectByPrimaryKey(2L).getName());
    }

    @Test
    void rawSqlMethods() {
        Object[] two = {2};
        // #{para[0]} binds the first array element, 2, so rows b and c come back in id order.
        List<MapperTestEntity> list = mapper.selectBySql("SELECT * FROM mapper_test WHERE alarm_level >= #{para[0]} ORDER BY id", two);
        assertEquals(Arrays.asList("b", "c"), Arrays.asList(list.get(0).getName(), list.get(1).getName()));
        assertEquals(Integer.valueOf(3), list.get(1).getAlarmLevel());
        assertEquals(1, mapper.selectBySqlPara("SELECT * FROM mapper_test WHERE name = #{para[0]} AND alarm_level = #{para[1]}", new Object[]{"a", 1}).size());
        // Rows come back as maps keyed by column name, so the key is "name".
        List<Map> maps = mapper.selectMapBySql("SELECT name, alarm_level FROM mapper_test WHERE alarm_level = #{para[0]}", two);
        assertEquals("b", maps.get(0).get("name"));
        assertEquals("c", mapper.selectOneBySql("SELECT * FROM mapper_test WHERE alarm_level = #{para[0]}", new Object[]{3}).getName());
        assertEquals(2, mapper.countBySql("SELECT COUNT(*) FROM mapper_test WHERE alarm_level >= #{para[0]}", two));
        // Levels 2 and 3 are renamed to "z", which changes two rows; the next count confirms it.
        assertEquals(2, mapper.updateBySql("UPDATE mapper_test SET name = #{para[0]} WHERE alarm_level >= #{para[1]}", new Object[]{"z", 2}));
        assertEquals(2, mapper.countBySql("SELECT COUNT(*) FROM mapper_test WHERE name = #{para[0]}", new Object[]{"z"}));
        // Deleting level 1 removes row a, which leaves the two "z" rows for selectAll.
        assertEquals(1, mapper.deleteBySql("DELETE FROM mapper_test WHERE alarm_level = #{para[0]}", new Object[]{1}));
        assertEquals(2, mapper.selectAll().size());
    }
}
