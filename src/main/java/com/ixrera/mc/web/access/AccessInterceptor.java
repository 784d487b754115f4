/*
 * Spring MVC interceptor that decides, before each handler call, whether a request may go on, and
 * resolves the caller through an SSO service. preHandle first runs a chain of exemptions: OPTIONS,
 * non-method handlers, handlers outside com.ixrera, 404 status, guest policy paths, listed names,
 * and NoToken or Controller annotations. Otherwise it reads a token from the parameters, headers
 * or cookies and asks SSO for the user, first with a pooled HTTP client and then with a jodd
 * fallback. It rejects the request with a JSON error unless the user has an id and a login name.
 * The exemption lists, the HTTP client and the online-user map are static and shared by all
 * instances.
 */
package com.ixrera.mc.web.access;

import com.alibaba.fastjson.JSON;
import com.ixrera.mc.web.dto.SysUserDTO;
import com.ixrera.mc.web.utils.ExpiryMap;
import com.ixrera.mc.web.utils.HttpRequestUtil;
import com.ixrera.mc.web.utils.MemoryUtil;
import com.ixrera.mc.web.utils.ResultVOUtil;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jodd.http.HttpRequest;
import jodd.http.HttpResponse;
import jodd.net.URLCoder;
import jodd.util.StringUtil;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.elasticsearch.rest.RestRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.util.UrlPathHelper;

//校验请求的token, 并从sso获取当前用户
@Component
@Configuration
public class AccessInterceptor implements HandlerInterceptor {
    private final static Logger log = LoggerFactory.getLogger(AccessInterceptor.class);

    /**
     * Names matched two ways: as the last path segment before any SSO lookup, and as the exact
     * Java handler method name after it; either match lets the request through.
     */
    final static List<String> filterMethod = new ArrayList<>(100);
    /**
     * Path fragments matched by substring, checked only after the SSO lookup; a match passes the
     * request even when no user was found.
     */
    final static List<String> filterUrl = new ArrayList<>(100);
    /**
     * Path fragments that pass without a token only when the request also carries a non-empty
     * guest parameter; without guest, the request goes on to the normal checks.
     */
    final static List<String> policyUrl = new ArrayList<>(100);

    /**
     * Supplies the decoded request URI that the list checks match against with contains and
     * endsWith.
     */
    private static final UrlPathHelper URL_PATH_HELPER = new UrlPathHelper();


    static {
        filterMethod.add("auth");
        filterMethod.add("jsonpGetToken");
        filterMethod.add("login");
        filterMethod.add("logout");
        filterMethod.add("getByToken");
        filterMethod.add("authenticationCode");
        filterMethod.add("get5GCProvinceConnect");
        filterMethod.add("get5GCThreeLayersTopo");
        filterMethod.add("get5GCNodeAMFAlarm");
        filterMethod.add("get5GCNodeSMFAlarm");
        filterMethod.add("get5GCNodeUDMAlarm");
        filterMethod.add("get5GCNodePCFAlarm");
        filterMethod.add("get5GCNodeNSSFAlarm");
        filterMethod.add("get5GCNodeUPFAlarm");
        filterMethod.add("get5GCLinkN4Alarm");
        filterMethod.add("get5GCLinkN7Alarm");
        filterMethod.add("get5GCLinkN8Alarm");
        filterMethod.add("get5GCLinkN10Alarm");
        filterMethod.add("get5GCLinkN11Alarm");
        filterMethod.add("get5GCLinkN22Alarm");
        filterMethod.add("get5GCProvinceConnectLink");
        filterMethod.add("get5GCProvinceConnectCount");
        filterMethod.add("get5GCProvinceConnectLinkCount");
        filterMethod.add("get5GCWorkOrderFault");
        filterMethod.add("get5GCAlarmByOrderId");
        filterMethod.add("get5GCWorkOrderFaultCount");
        filterMethod.add("queryNeName");
        filterMethod.add("queryNeTree");
        filterMethod.add("findAllCity");
        filterMethod.add("get5GYFaultCountByProvince");
        filterMethod.add("getSheetCountNearHours");
        filterMethod.add("get5GCAlarmCountNearHours");
        filterMethod.add("get5GYSheetCountNearHours");
        filterMethod.add("get5GYAlarmCountNearHours");
        filterMethod.add("getUserCount");
        filterMethod.add("queryDCNameByProvince");
        filterMethod.add("leftNearHours");
        filterMethod.add("topNearHours");
        filterMethod.add("getWorkOrderByType");
        filterMethod.add("getWorkOrderByLevel");
        filterMethod.add("getWordOrderByYW");
        filterMethod.add("getOriginalAlarmCount");
        filterMethod.add("getOriginalAlarmCountOld");
        filterMethod.add("getOriginalAlarmHourCount");
        filterMethod.add("getCollect");
        filterMethod.add("get5GCAlarmAnalysisCount");
        filterMethod.add("get5GCAlarmListByOrderId");
        filterMethod.add("getFaultOrder");
        filterMethod.add("getChildrenAlarmProvinceConnect");
        filterMethod.add("getChildrenAlarmProvinceConnectCount");
        filterMethod.add("getChildrenAlarmProvinceConnectLink");
        filterMethod.add("getNetcoolClearAlarmCount");
        filterMethod.add("get5GcIByFnAndPro");
        filterMethod.add("get5GcIByFnProAndNa");

        filterMethod.add("getCount");
        filterMethod.add("getList");
        filterMethod.add("getListByText");
        filterMethod.add("getViewList");
        filterMethod.add("getAlarmListByVendor");
        filterMethod.add("getEORAlarmCount");
        filterMethod.add("getCRAlarmCount");
        filterMethod.add("getSRAlarmCount");
        filterMethod.add("getDCAlarm");
        filterMethod.add("getSendOrderCount");
        filterMethod.add("getNetcool5GAlarmCount");
        filterMethod.add("searchWarningCount");
        filterMethod.add("getSituation");
        filterMethod.add("getAlarmBySpecialtyId");
        filterMethod.add("queryByUser");
        filterMethod.add("getAlarmLevelCount");
        filterMethod.add("queryAlarmById");
        filterMethod.add("getAlarmDetailTempplete");
        filterMethod.add("getImpactTree");
        filterMethod.add("getAlarmTrail");

        filterUrl.add("/mc/glPonUsers/findAll");

        //带guest参数时放行的接口
        policyUrl.add("/policy/policy/searchExeList");
        policyUrl.add("/policy/policy/exePolicy");
        policyUrl.add("/policy/policy/sendPolicy");
        policyUrl.add("/rule/ruleAlarmCustomize/queryByUser");
        policyUrl.add("/alarm/getAlarmLevelCount");
    }

    /**
     * Each new instance rebuilds the shared static HTTP client and starts another idle-connection
     * evictor, so the client used by every instance is whichever was built last.
     */
    public AccessInterceptor() {
        init();
    }

    /**
     * SSO base address, empty when the property is unset; Spring injects it after the constructor
     * runs, and init does not read it.
     */
    @Value("${ssoUrl:}")
    private String ssoUrl;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        log.info("method:" + request.getMethod());
        //跨域options请求直接放行
        if (request.getMethod().equals(RestRequest.Method.OPTIONS.toString())) {
            return true;
        }
        SysUserDTO u = null;
        String ip = "";
        String token = "";

        // Static resources and other handlers that are not controller methods skip every check.
        if (!(handler instanceof HandlerMethod)) {
            return true;
        }

        HandlerMethod handlerMethod = (HandlerMethod) handler;
        Method method = handlerMethod.getMethod();
        String declaringClassName = method.getDeclaringClass().getName();
        // Only handlers declared in com.ixrera packages are checked; handlers from other packages,
        // including framework ones, pass.
        if (!declaringClassName.startsWith("com.ixrera")) {
            return true;
        }
        Object bean = handlerMethod.getBean();
        // The NoToken and Controller class checks below use the class of the object that
        // AopTargetUtils.getTarget returns for the bean, not the bean's own class.
        Object self = AopTargetUtils.getTarget(bean);
        String uuid = UUID.randomUUID().toString();
        // Random per-request id, readable by later code through the request attribute __UUID__.
        request.setAttribute("__UUID__", uuid);
        Class c = self.getClass();

        String msg = MemoryUtil.getMemoryInfo(this, "AccessInterceptor");
        log.info(msg);

        int status = response.getStatus();
        // A response already marked 404 is not checked.
        if (status == 404) {
            return true;
        }

        if (handler instanceof HandlerMethod) {
            HandlerMethod hm = (HandlerMethod) handler;
            //查看正在执行的方法名
            String methodName = hm.getMethod().getName();
            String url = request.getRequestURL().toString();
            String path = URL_PATH_HELPER.getRequestUri(request);
            if (path == null) {
                path = "";
            }
            log.info(url);
            log.info("methodName=" + methodName);

            //个性化数据接口过滤掉
            try {
                for (String s : policyUrl) {
                    if (path.contains(s)) {
                        String guest = request.getParameter("guest");
                        // Only presence matters: any non-empty guest value, such as guest=1,
                        // passes.
                        if (null != guest && !"".equals(guest)){
                            log.info(url,s);
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                log.error("", e);
            }
            //控制某些方法不拦截
            for (String name : filterMethod) {
                // Example: a path ending in /alarm/getList ends with /getList, so it passes here
                // with no token and no SSO call.
                if (path.endsWith("/" + name)) {
                    return true;
                }
            }
            if (c.isAnnotationPresent(NoToken.class)) {
                return true;
            }
            // Only a direct @Controller counts; a class marked only @RestController carries
            // Controller as a meta-annotation, which isAnnotationPresent does not report, so it
            // stays checked.
            if (c.isAnnotationPresent(Controller.class)) {
                return true;
            }
            if (method.getAnnotation(NoToken.class) != null) {
                return true;
            }
            try {
                ip = HttpRequestUtil.getIpAddr(request);
                // Concatenating with "" turns a null result into the text null, so the lookup
                // below always has a string to send; if getToken throws, token stays empty.
                token = "" + getToken(request);
                log.trace("获取到的token长度:{}", token.length());
            } catch (Exception e) {
                log.error("取token失败", e);
            }
            try {
                // u starts null in each call, so this lookup runs for every request that reaches
                // this point.
                if (u == null || StringUtils.isEmpty(u.getId())) {
                    // The token is URL-encoded as a query parameter before it goes into both
                    // lookup URLs.
                    String t = URLCoder.encodeQueryParam(token);
                    log.trace("根据转义后token取sso的用户");
                    String json = getUserInfoByToken(t);

                    if (StringUtil.isBlank(json)) {//首次未取到，第二次取用户兜底

                        HttpResponse res = null;
                        try {
                            String getUserUrl = ssoUrl + "/user/getUserByToken?token=" + t;
                            log.trace("第二次取用户地址：{}", ssoUrl + "/user/getUserByToken");
                            // Unlike the first attempt, which keeps the body only on status 200,
                            // this fallback reads the body as UTF-8 whatever the status.
                            HttpRequest req = HttpRequest.get(getUserUrl);
                            res = req.send();
                            res.charset("utf-8");
                            json = res.bodyText();

                        } catch (Exception e) {
                            log.error("第二次取用户失败", e);
                        } finally {
                            try {
                                if (null != res) {
                                    res.close();
                                }
                            } catch (Exception e) {
                                log.error("关闭第二次连接sso失败", e);
                            }
                        }
                    }
                    log.trace("sso用户信息：{}", json);
                    // A parse failure or any other exception in this block lands in the catch
                    // below and leaves u null, which leads to rejection unless a later exemption
                    // applies.
                    SysUserDTO user = JSON.parseObject(json, SysUserDTO.class);
                    log.debug("转义后sso用户信息{}", user);
                    if (user != null) {
                        log.info(user.getId());
                        u = user;
                        // _USER is set as soon as a user parses, even one that is later rejected
                        // for lacking an id or a login name.
                        request.setAttribute("_USER", u);
                    }
                }
            } catch (Exception e) {
                log.error("取sso用户失败", e);
            }
            // Exact method-name match, made after the lookup: a handler named getList mapped to
            // /x/list misses the path check above but passes here, with _USER set if SSO returned
            // a user.
            if (filterMethod.contains(methodName)) {
                return true;
            }
            // Example: any path containing /mc/glPonUsers/findAll passes here even when no user
            // was resolved.
            for (String s : filterUrl) {
                if (path.contains(s)) {
                    log.trace("xxxxxxxxxxxxxxxxxxxxxxxx="+url+s);
                    return true;
                }
            }
            // A user needs both a non-empty id and a non-empty login name; otherwise the JSON
            // error is written, and returning false stops the handler from running.
            if (u == null || null == u.getId() || "".equals(u.getId()) || null == u.getLoginName() || "".equals(u.getLoginName())) {
                render(response, "您的用户已失效, 请重新登录!");
                return false;
            } else if (u != null) {
                request.setAttribute("_USER", u);
                log.trace("当前登录用户IP:"+ip+" userId:"+u.getId());
                // Records the latest token seen for this user id in the shared online-user map.
                onlineUserMap.put(u.getId(), token);
            }
        }
        return true;
    }

    /**
     * Shared across all instances and requests; the argument is 30 minutes in milliseconds: 1 * 30
     * * 60 * 1000 = 1,800,000.
     */
    public static ExpiryMap<String, String> onlineUserMap = new ExpiryMap<String, String>(1 * 30 * 60 * 1000L);
    public static String regx = "(?:')|(?:--)|(/\\*(?:.|[\\n\\r])*?\\*/)|"
            + "(\\b(exec |execute |insert |select |delete |update |count |drop |chr |mid |master "
            + "|truncate |char |declare |sitename |net user|xp_cmdshell drop |create |table |from |grant |"
            + "group_concat |column_name |information_schema.columns |table_schema "
            + "|union |where |order |by |master|or |like )\\b)";

    /**
     * Built by init and shared by every instance for the first SSO lookup.
     */
    static CloseableHttpClient httpClient;

    public static void init() {
        // Pooled connections live at most 60 seconds; the pool holds up to 1000 connections in
        // total and 50 per route, and every SSO call goes to the one ssoUrl host.
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(60000, TimeUnit.MILLISECONDS);
        connectionManager.setMaxTotal(1000);
        connectionManager.setDefaultMaxPerRoute(50);

        final IdleConnectionEvictor idleConnectionEvictor = new IdleConnectionEvictor(connectionManager);
        idleConnectionEvictor.start();

        // With retries off, a failed call fails once and preHandle moves on to the jodd fallback;
        // the shared flag keeps a close of this client from shutting down the pool.
        httpClient = HttpClients.custom()
                .setConnectionManager(connectionManager)
                .disableAutomaticRetries()
                .setConnectionManagerShared(true)
                .setConnectionTimeToLive(30 * 1000, TimeUnit.MILLISECONDS)
                .build();

    }

    /**
     * Returns the body only for status 200; any other status or any exception yields an empty
     * string, which makes preHandle try the fallback request.
     */
    String getUserInfoByToken(String token) {
        CloseableHttpResponse response = null;
        try {
            String url = ssoUrl + "/user/getUserByToken?token=" + token;
            log.debug("首次取用户地址：{}", ssoUrl + "/user/getUserByToken");
            HttpGet httpGet = new HttpGet(url);

            RequestConfig.Builder builder = RequestConfig.custom();
            // Timeouts in milliseconds: 2000 to connect, 5000 of silence while reading, and 3000
            // to wait for a free pooled connection.
            builder.setSocketTimeout(5000).setConnectTimeout(2000).setConnectionRequestTimeout(3000);
            httpGet.setConfig(builder.build());

            response = httpClient.execute(httpGet);
            if (200 == response.getStatusLine().getStatusCode()) {
                String strResult = EntityUtils.toString(response.getEntity());
                log.debug("首次取到的用户信息：{}", strResult);
                return strResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("取token异常", e);
        } finally {
            // Consuming the entity fully releases the connection back to the pool for reuse.
            if (null != response) {
                try {
                    EntityUtils.consume(response.getEntity());
                } catch (Exception e) {
                    log.error("归还连接池失败", e);
                }
            }
        }
        return "";
    }

    /**
     * Writes a JSON body built by ResultVOUtil.error with code 1, then closes the writer; the HTTP
     * status is left as it was.
     */
    private void render(HttpServletResponse response, String msg) throws Exception {
        response.setContentType("application/json;charset=UTF-8");
        PrintWriter out = response.getWriter();
        String str = JSON.toJSONString(ResultVOUtil.error(1,msg));
        out.print(str);
        out.flush();
        out.close();
    }

    /**
     * Search order: the query parameter token, then the headers mc-access-token, sso-token,
     * sso-access-token, Authorization and token, then cookies. The first non-empty value wins, and
     * null is returned when none is found.
     */
    private String getToken(HttpServletRequest request) {
        String token = request.getParameter(NoToken.TOKEN);
        if (StringUtils.isEmpty(token)){
            token = request.getHeader("mc-access-token");
        }
        if (StringUtils.isEmpty(token)){
            token = request.getHeader(NoToken.COOKIE_NAME);
        }
        if (StringUtils.isEmpty(token)){
            token = request.getHeader("sso-access-token");
        }
        if (StringUtils.isEmpty(token)){
            token = request.getHeader("Authorization");
        }
         if (StringUtils.isEmpty(token)) {
            token = request.getHeader(NoToken.TOKEN);
          }
        if (StringUtils.isEmpty(token)) {
            Cookie[] c = request.getCookies();
            if (c != null) {
                String key;
                // Among cookies, the first one named token, sso-token or Authorization wins in
                // cookie order, not in name order; values, including an Authorization header, are
                // used as they are.
                for (Cookie co : c) {
                    key = co.getName();
                    if (NoToken.TOKEN.equals(key)) {
                        token = co.getValue();
                        break;
                    }
                    if (NoToken.COOKIE_NAME.equals(key)) {
                        token = co.getValue();
                        break;
                    }
                    if ("Authorization".equals(key)) {
                        token = co.getValue();
                        break;
                    }
                }
            }
        }
        return token;
    }


    /**
     * Spring calls this only when preHandle returned true, so rejected requests log no memory
     * figures here.
     */
    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object o, Exception e) {
        String msg = MemoryUtil.getMemoryInfo(this, "========执行后的内存情况");
        log.info(msg);
    }

}
