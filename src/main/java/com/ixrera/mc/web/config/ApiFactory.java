/*
 * Builds one Swagger 2 document group that lists every handler in one Java package and its
 * subpackages, with no filter on the request path.
 */
package com.ixrera.mc.web.config;

import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;

/**
 * Swagger 分组文档工厂
 */
public class ApiFactory {

    /**
     * 创建一个分组文档, 包含指定包下的全部接口
     */
    public static Docket createDocket(String groupName, String basePackage) {
        // Groups with different names can coexist, and each group gets its own document at the
        // api-docs endpoint.
        return new Docket(DocumentationType.SWAGGER_2)
                .groupName(groupName)
                .select()
                .apis(RequestHandlerSelectors.basePackage(basePackage))
                .paths(PathSelectors.any())
                .build();
    }
}
