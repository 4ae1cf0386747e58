/*
 * Stand-in for the push server that WebSocketClientService talks to, which can't be had: a small
 * working server on Java-WebSocket's WebSocketServer, on this machine. It takes the register
 * message, keeps what each client registered, answers it as the service expects, and sends the
 * messages it is given to every registered client.
 */
package com.US03.VMSMobile.push;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class PushServer extends WebSocketServer {

    /** The data of each register message, in arrival order. */
    public final List<JSONObject> registrations = new CopyOnWriteArrayList<>();
    /** A client that registers again (each start of the app does) is still one client. */
    private final Set<WebSocket> registered = new CopyOnWriteArraySet<>();

    public PushServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** The URL the app's push setting is pointed at. */
    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JSONObject json = new JSONObject(message);
            if ("register".equals(json.optString("cmd"))) {
                registrations.add(json.getJSONObject("data"));
                registered.add(conn);
                conn.send("{\"cmd\":\"register\",\"code\":0}");
            }
        } catch (Exception e) {
            conn.send("{\"cmd\":\"error\",\"code\":1}");
        }
    }

    /** Sends a message to every registered client. */
    public void push(String message) {
        for (WebSocket conn : registered) {
            if (conn.isOpen()) {
                conn.send(message);
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        registered.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
    }
}
