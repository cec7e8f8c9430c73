package com.qq.control;

import static org.junit.Assert.assertTrue;

import com.pelvenia.color.paint.cn.Host;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.ToolsUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test rule: loads the shipped config (QQSDKInit keeps it), points its ThinkingData server URL at
 * a server on 127.0.0.1 and keeps the records posted there, in the order they arrive.
 */
final class ThinkingServer extends ExternalResource {
    final List<JSONObject> records = new CopyOnWriteArrayList<>();
    final List<String> appIds = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Override
    protected void before() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sync", exchange -> {
            try {
                assertTrue("POST".equals(exchange.getRequestMethod()));
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                appIds.add(body.getString("appid"));
                JSONArray data = body.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    records.add(data.getJSONObject(i));
                }
                exchange.sendResponseHeaders(200, -1);
            } catch (Exception | AssertionError e) {
                exchange.sendResponseHeaders(400, -1);
            }
            exchange.close();
        });
        server.start();
        ToolsUtil.init(RuntimeEnvironment.getApplication());
        CommPrefersUtils.init(RuntimeEnvironment.getApplication());
        ConfigurationList.readConfigJsonAssets();
        QQSDKInit.setHasConfig(true);
        ConfigurationList.getJsonRootBean().getThinking().setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/sync");
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    /** Flushes as the game does until a record like find's has arrived; fails after 20 s. */
    JSONObject await(String name, String expected) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (all(name, expected).isEmpty()) {
            assertTrue("no " + name + " " + expected + " in " + records, System.currentTimeMillis() < end);
            QQSDKAnalytics.instance().onFlush();
            Host.idle();
            Thread.sleep(50);
        }
        return all(name, expected).get(0);
    }

    /**
     * Records named name (event_name of a track, else the type) whose properties hold every value
     * of expected, a JSON object such as "{page:'af', status:false}".
     */
    List<JSONObject> all(String name, String expected) throws Exception {
        JSONObject want = new JSONObject(expected);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : records) {
            JSONObject properties = record.getJSONObject("properties");
            boolean match = name.equals(record.optString("event_name", record.getString("type")));
            for (Iterator<String> keys = want.keys(); keys.hasNext(); ) {
                String key = keys.next();
                match &= String.valueOf(want.get(key)).equals(String.valueOf(properties.opt(key)));
            }
            if (match) {
                found.add(record);
            }
        }
        return found;
    }
}
