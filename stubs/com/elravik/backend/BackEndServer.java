// Stand-in for the elravik framework's back end, which cannot be had here: a small HTTP server
// on 127.0.0.1 that checks login forms and creates orders, answering as UserWrapper and
// IAPWrapper expect. It does not ask Baidu's servers about the token.
package com.elravik.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class BackEndServer {
    private static final AtomicLong sOrderSeq = new AtomicLong();
    private static HttpServer sServer;

    public static void start(int port) throws IOException {
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Login check: the uid (ext1) and the SDK token (ext2) must be there.
        sServer.createContext("/user/check", new Service("ext1", "ext2") {
            @Override
            void answer(Map<String, String> form, JSONObject reply) throws Exception {
                reply.put("ext", form.get("channel") + "_" + form.get("ext1"));
            }
        });
        // Orders: a new order id for the user and product.
        sServer.createContext("/order/create", new Service("uid", "Product_Name", "Product_Price", "Product_Count") {
            @Override
            void answer(Map<String, String> form, JSONObject reply) throws Exception {
                String orderId = System.currentTimeMillis() + "" + sOrderSeq.incrementAndGet();
                reply.put("data", new JSONObject().put("order_id", orderId));
            }
        });
        sServer.start();
    }

    public static void stop() {
        sServer.stop(0);
    }

    private abstract static class Service implements HttpHandler {
        private final String[] mRequired;

        Service(String... required) {
            mRequired = required;
        }

        abstract void answer(Map<String, String> form, JSONObject reply) throws Exception;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> form = new HashMap<String, String>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            JSONObject reply = new JSONObject();
            try {
                String missing = null;
                for (String key : mRequired) {
                    if (form.get(key) == null || form.get(key).isEmpty()) {
                        missing = key;
                    }
                }
                reply.put("status", missing == null ? "ok" : "fail");
                if (missing == null) {
                    answer(form, reply);
                } else {
                    reply.put("msg", missing + " missing");
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            byte[] body = reply.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
