/*
 * Boots the Spring application with scheduling on, and can also be deployed as a WAR through the
 * servlet initializer. While SpringApplication.run starts the embedded server, onApplicationEvent
 * stores that server's actual port in a static field. main then reads the port, the local host
 * address and the context's application name to log the Swagger UI address. The static port stays
 * 0 until that event arrives, so getPort returns 0 before it.
 */
package com.ixrera.mc.web;

import java.net.InetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.context.WebServerInitializedEvent;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@SpringBootApplication
public class McAlarmApplication extends SpringBootServletInitializer implements ApplicationListener<WebServerInitializedEvent> {
	private static final Logger  log = LoggerFactory.getLogger(McAlarmApplication.class);
	private static int serverPort;

	public static void main(String[] args) {
		ConfigurableApplicationContext app = SpringApplication.run(McAlarmApplication.class, args);

		//获取本机IP
		String host = null;
		try {
			log.info("getApplicationName="+app.getApplicationName());
			log.info("启动完成,port="+serverPort);
			host = InetAddress.getLocalHost().getHostAddress();
			String hostUrl = "http://" + host + ":"+serverPort +""+app.getApplicationName()+"/swagger-ui.html";
			log.info(hostUrl);
		} catch (Exception e) {
			log.error("启动失败,请检查端口是否被占用或数据库配置是否正确.....................",e);
		}
	}

	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
		return application.sources(McAlarmApplication.class);
	}

	@Override
	public void onApplicationEvent(WebServerInitializedEvent event) {
		serverPort = event.getWebServer().getPort();
	}

	public int getPort(){
		return serverPort;
	}
}
