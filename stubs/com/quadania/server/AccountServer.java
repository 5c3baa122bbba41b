package com.quadania.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the company's account server (not rebuilt here), on a free loopback port. It answers
 * the SDK's convert request: a non-empty access_token signs in, with an openid that is the same for
 * the same token and a new game token; a missing or empty one is refused with a non-zero code.
 */
public class AccountServer {
    private final HttpServer mServer;

    public AccountServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/service/convert", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                try {
                    body = convert(readForm(exchange.getRequestBody())).toString().getBytes("UTF-8");
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        mServer.start();
    }

    /** The address to give the SDK as config.domain.account. */
    public String getUrl() {
        return "http://localhost:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static JSONObject convert(Map<String, String> form) throws JSONException {
        JSONObject json = new JSONObject();
        String accessToken = form.get("access_token");
        if (accessToken == null || accessToken.isEmpty()) {
            json.put("code", 1);
            json.put("msg", "access_token is missing");
            return json;
        }
        String openid = UUID.nameUUIDFromBytes((form.get("adapter") + ":" + accessToken).getBytes()).toString();
        json.put("code", 0);
        json.put("token", UUID.randomUUID().toString());
        json.put("entity", new JSONObject().put("openid", openid).put("account", "player_" + openid.substring(0, 8)));
        json.put("data", new JSONObject().put("access_token", accessToken)
                .put("quid", String.valueOf(Math.abs((long) accessToken.hashCode()))));
        return json;
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
