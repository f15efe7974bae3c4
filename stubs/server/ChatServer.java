package server;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the server replacement (see ApiServer): the chat server, a small XMPP server on
 * loopback. Members log in with their app user name and password (SASL PLAIN, no TLS); it
 * relays one-to-one messages to members online and keeps them for the others until they log in,
 * and keeps each member's copy of their conversations for the app's own IQs (namespace
 * urn:velvoria:chat: history, contacts, delete, retract). The backend's own messages (a wink, a
 * match, a notice) go out through deliver().
 */
public class ChatServer {
    static final String NS = "urn:velvoria:chat";
    private static final String STREAM_NS = "http://etherx.jabber.org/streams";

    /** A stored message: who sent it to whom, its kind, text and extras. */
    public static class Stored {
        public String id;
        public String from;
        public String to;
        public String type;
        public String body;
        public long time;
        Map<String, String> extra = new LinkedHashMap<String, String>();
    }

    /** An element of a stanza. */
    static class Node {
        String name;
        String ns;
        final Map<String, String> attrs = new LinkedHashMap<String, String>();
        final List<Node> children = new ArrayList<Node>();
        String text = "";

        Node child(String childName) {
            for (Node c : children) {
                if (c.name.equals(childName)) {
                    return c;
                }
            }
            return null;
        }

        void xml(StringBuilder out, String parentNs) {
            out.append('<').append(name);
            if (ns != null && !ns.equals(parentNs)) {
                out.append(" xmlns=\"").append(escape(ns)).append('"');
            }
            for (Map.Entry<String, String> a : attrs.entrySet()) {
                out.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
            }
            out.append('>').append(escape(text));
            for (Node c : children) {
                c.xml(out, ns);
            }
            out.append("</").append(name).append('>');
        }
    }

    private final ApiServer api;
    private final String domain;
    private final ServerSocket socket;
    private final Map<String, Session> online = new ConcurrentHashMap<String, Session>();
    /** Each member's copy of their conversations: owner id, partner id, messages oldest first. */
    private final Map<String, Map<String, List<Stored>>> histories = new LinkedHashMap<String, Map<String, List<Stored>>>();
    private final Map<String, List<String>> offline = new LinkedHashMap<String, List<String>>();
    private long lastTime;

    ChatServer(ApiServer api, String domain, int port) throws IOException {
        this.api = api;
        this.domain = domain;
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket client = socket.accept();
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                new Session(client).run();
                            }
                        }, "chat-session");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "chat-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Forgets every message and logs everyone out. */
    synchronized void reset() {
        histories.clear();
        offline.clear();
        for (Session session : online.values()) {
            session.close();
        }
        online.clear();
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private Account byName(String localpart) {
        for (Account account : api.accounts.values()) {
            if (account.username != null && account.username.equalsIgnoreCase(localpart)) {
                return account;
            }
        }
        return null;
    }

    private String jid(Account account) {
        return account.username.toLowerCase() + "@" + domain;
    }

    private synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private synchronized List<Stored> history(String owner, String partner) {
        Map<String, List<Stored>> mine = histories.get(owner);
        if (mine == null) {
            mine = new LinkedHashMap<String, List<Stored>>();
            histories.put(owner, mine);
        }
        List<Stored> list = mine.get(partner);
        if (list == null) {
            list = new ArrayList<Stored>();
            mine.put(partner, list);
        }
        return list;
    }

    /** The messages of owner's conversation with partner, oldest first (a copy). */
    public synchronized List<Stored> conversation(Account owner, Account partner) {
        return new ArrayList<Stored>(history(owner.id, partner.id));
    }

    /** Whether the member is logged in to the chat. */
    public boolean isOnline(Account account) {
        return online.containsKey(account.id);
    }

    /** Sends a message from one member to another as the backend does (a wink, a match, a notice). */
    public String deliver(Account from, Account to, String type, String body) {
        Stored msg = new Stored();
        msg.id = "srv-" + UUID.randomUUID();
        msg.from = from.id;
        msg.to = to.id;
        msg.type = type;
        msg.body = body;
        store(msg);
        send(to, stanza(msg, from));
        return msg.id;
    }

    private synchronized void store(Stored msg) {
        msg.time = now();
        history(msg.from, msg.to).add(msg);
        history(msg.to, msg.from).add(msg);
    }

    private String stanza(Stored msg, Account from) {
        Node x = new Node();
        x.name = "x";
        x.ns = NS;
        x.attrs.putAll(msg.extra);
        x.attrs.put("type", msg.type);
        x.attrs.put("uid", from.id);
        x.attrs.put("username", from.username);
        if (from.fields.get("gender") != null) {
            x.attrs.put("gender", from.fields.get("gender"));
        }
        x.attrs.put("time", String.valueOf(msg.time));
        Node body = new Node();
        body.name = "body";
        body.ns = "jabber:client";
        body.text = msg.body;
        Node message = new Node();
        message.name = "message";
        message.ns = "jabber:client";
        message.attrs.put("from", jid(from) + "/app");
        message.attrs.put("type", "chat");
        message.attrs.put("id", msg.id);
        message.children.add(body);
        message.children.add(x);
        StringBuilder out = new StringBuilder();
        message.xml(out, "jabber:client");
        return out.toString();
    }

    /** To the member's session, or kept until they log in. */
    private void send(Account to, String xml) {
        Session session = online.get(to.id);
        if (session != null && session.write(xml)) {
            return;
        }
        synchronized (this) {
            List<String> queue = offline.get(to.id);
            if (queue == null) {
                queue = new ArrayList<String>();
                offline.put(to.id, queue);
            }
            queue.add(xml);
        }
    }

    private class Session implements Runnable {
        private final Socket client;
        private Writer out;
        private Account account;
        private String streamId;

        Session(Socket client) {
            this.client = client;
        }

        synchronized boolean write(String xml) {
            try {
                out.write(xml);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
                Reader in = new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8);
                boolean restart = true;
                while (restart) {
                    restart = false;
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser parser = factory.newPullParser();
                    parser.setInput(in);
                    while (parser.next() != XmlPullParser.START_TAG) {
                        // the XML declaration
                    }
                    openStream();
                    while (true) {
                        int event = parser.next();
                        if (event == XmlPullParser.END_DOCUMENT || (event == XmlPullParser.END_TAG && parser.getDepth() == 1)) {
                            write("</stream:stream>");
                            close();
                            return;
                        }
                        if (event != XmlPullParser.START_TAG) {
                            continue;
                        }
                        Node stanza = read(parser);
                        if ("auth".equals(stanza.name)) {
                            if (authenticate(stanza.text)) {
                                write("<success xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"/>");
                                restart = true;
                                break;
                            }
                            write("<failure xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><not-authorized/></failure>");
                        } else if (account != null) {
                            handle(stanza);
                        }
                    }
                }
            } catch (Exception e) {
                close();
            } finally {
                if (account != null && online.get(account.id) == this) {
                    online.remove(account.id);
                }
            }
        }

        private void openStream() {
            streamId = UUID.randomUUID().toString();
            String features = account == null
                    ? "<mechanisms xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><mechanism>PLAIN</mechanism></mechanisms>"
                    : "<bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"/><session xmlns=\"urn:ietf:params:xml:ns:xmpp-session\"/>";
            write("<?xml version='1.0'?><stream:stream xmlns=\"jabber:client\" xmlns:stream=\"" + STREAM_NS
                    + "\" id=\"" + streamId + "\" from=\"" + domain + "\" version=\"1.0\" xml:lang=\"en\">"
                    + "<stream:features>" + features + "</stream:features>");
        }

        private Node read(XmlPullParser parser) throws Exception {
            Node node = new Node();
            node.name = parser.getName();
            node.ns = parser.getNamespace();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                node.attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    node.children.add(read(parser));
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    node.text = text.toString();
                    return node;
                }
            }
        }

        private boolean authenticate(String base64) {
            String[] parts = new String(java.util.Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8).split("\u0000");
            if (parts.length < 3) {
                return false;
            }
            Account found = byName(parts[1]);
            if (found == null || found.disabled || found.password == null || !found.password.equals(parts[2])) {
                return false;
            }
            account = found;
            return true;
        }

        private void handle(Node stanza) {
            String id = stanza.attrs.get("id");
            if ("iq".equals(stanza.name)) {
                Node query = stanza.children.isEmpty() ? null : stanza.children.get(0);
                String type = stanza.attrs.get("type");
                if (query != null && "bind".equals(query.name)) {
                    Session old = online.put(account.id, this);
                    if (old != null && old != this) {
                        old.close();
                    }
                    result(id, "<bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"><jid>" + jid(account) + "/app</jid></bind>");
                } else if (query != null && NS.equals(query.ns)) {
                    String answer = chat(query);
                    if (answer == null) {
                        write("<iq type=\"error\" id=\"" + escape(id) + "\"><error type=\"cancel\"><item-not-found xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
                    } else {
                        result(id, answer);
                    }
                } else if (query != null && "jabber:iq:roster".equals(query.ns) && "get".equals(type)) {
                    result(id, "<query xmlns=\"jabber:iq:roster\"/>");
                } else if ("get".equals(type) || "set".equals(type)) {
                    if (query != null && "session".equals(query.name)) {
                        result(id, "");
                    } else {
                        write("<iq type=\"error\" id=\"" + escape(id) + "\"><error type=\"cancel\"><service-unavailable xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
                    }
                }
            } else if ("presence".equals(stanza.name) && stanza.attrs.get("to") == null) {
                List<String> queue;
                synchronized (ChatServer.this) {
                    queue = offline.remove(account.id);
                }
                if (queue != null) {
                    for (String xml : queue) {
                        write(xml);
                    }
                }
            } else if ("message".equals(stanza.name)) {
                message(stanza);
            }
        }

        private void result(String id, String child) {
            write("<iq type=\"result\" id=\"" + escape(id) + "\" to=\"" + jid(account) + "/app\">" + child + "</iq>");
        }

        /** A member's message: refused when the partner blocked them, else kept and relayed. */
        private void message(Node stanza) {
            String to = stanza.attrs.get("to");
            Account partner = to == null ? null : byName(to.substring(0, to.indexOf('@') < 0 ? to.length() : to.indexOf('@')));
            String id = stanza.attrs.get("id");
            if (partner == null || Chat.blocked(api, partner, account)) {
                String condition = partner == null ? "item-not-found" : "not-allowed";
                write("<message type=\"error\" id=\"" + escape(id) + "\" from=\"" + escape(to) + "\"><error type=\"cancel\"><"
                        + condition + " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></message>");
                return;
            }
            Node x = null;
            for (Node c : stanza.children) {
                if ("x".equals(c.name) && NS.equals(c.ns)) {
                    x = c;
                }
            }
            Stored msg = new Stored();
            msg.id = id;
            msg.from = account.id;
            msg.to = partner.id;
            msg.type = x == null || x.attrs.get("type") == null ? "CHAT" : x.attrs.get("type");
            msg.body = stanza.child("body") == null ? "" : stanza.child("body").text;
            for (String extra : new String[]{"width", "height"}) {
                if (x != null && x.attrs.get(extra) != null) {
                    msg.extra.put(extra, x.attrs.get(extra));
                }
            }
            store(msg);
            send(partner, stanza(msg, account));
        }

        /** The app's own IQs; null when what they name is not there. */
        private String chat(Node query) {
            String action = query.attrs.get("action");
            StringBuilder items = new StringBuilder();
            if ("history".equals(action)) {
                List<Stored> all = conversation(account, api.accounts.get(query.attrs.get("with")) == null
                        ? account : api.accounts.get(query.attrs.get("with")));
                int offset = Integer.parseInt(query.attrs.get("offset"));
                int size = Integer.parseInt(query.attrs.get("size"));
                int end = Math.max(0, all.size() - offset);
                for (Stored msg : all.subList(Math.max(0, end - size), end)) {
                    item(items, msg, null);
                }
            } else if ("contacts".equals(action)) {
                List<List<Stored>> conversations = new ArrayList<List<Stored>>();
                synchronized (ChatServer.this) {
                    Map<String, List<Stored>> mine = histories.get(account.id);
                    if (mine != null) {
                        for (List<Stored> list : mine.values()) {
                            if (!list.isEmpty()) {
                                conversations.add(new ArrayList<Stored>(list));
                            }
                        }
                    }
                }
                Collections.sort(conversations, new Comparator<List<Stored>>() {
                    @Override
                    public int compare(List<Stored> a, List<Stored> b) {
                        return Long.compare(b.get(b.size() - 1).time, a.get(a.size() - 1).time);
                    }
                });
                int page = Integer.parseInt(query.attrs.get("page"));
                int size = Integer.parseInt(query.attrs.get("size"));
                for (int i = (page - 1) * size; i < Math.min(conversations.size(), page * size); i++) {
                    Stored last = conversations.get(i).get(conversations.get(i).size() - 1);
                    Account partner = api.accounts.get(account.id.equals(last.from) ? last.to : last.from);
                    if (partner != null) {
                        item(items, last, partner);
                    }
                }
            } else if ("delete".equals(action)) {
                synchronized (ChatServer.this) {
                    Map<String, List<Stored>> mine = histories.get(account.id);
                    if (mine != null) {
                        mine.remove(query.attrs.get("with"));
                    }
                }
            } else if ("retract".equals(action)) {
                Account partner = api.accounts.get(query.attrs.get("with"));
                if (partner == null || !retract(account, partner, query.attrs.get("id"))) {
                    return null;
                }
                Stored notice = new Stored();
                notice.id = "retract-" + UUID.randomUUID();
                notice.type = "RETRACTED";
                notice.body = "";
                notice.time = now();
                notice.extra.put("ref", query.attrs.get("id"));
                send(partner, stanza(notice, account));
            } else {
                return null;
            }
            return "<query xmlns=\"" + NS + "\" action=\"" + escape(action) + "\">" + items + "</query>";
        }

        private void item(StringBuilder items, Stored msg, Account partner) {
            items.append("<msg id=\"").append(escape(msg.id)).append("\" from=\"").append(msg.from)
                    .append("\" to=\"").append(msg.to).append("\" type=\"").append(escape(msg.type))
                    .append("\" time=\"").append(msg.time).append('"');
            for (Map.Entry<String, String> e : msg.extra.entrySet()) {
                items.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
            }
            if (partner != null) {
                items.append(" uid=\"").append(partner.id).append("\" username=\"").append(escape(partner.username))
                        .append("\" gender=\"").append(escape(partner.fields.get("gender"))).append('"');
            }
            items.append('>').append(escape(msg.body)).append("</msg>");
        }
    }

    /** Takes my message back from both copies of the conversation. */
    private synchronized boolean retract(Account me, Account partner, String id) {
        boolean found = false;
        for (List<Stored> list : new List[]{history(me.id, partner.id), history(partner.id, me.id)}) {
            for (Stored msg : list) {
                if (msg.id.equals(id) && msg.from.equals(me.id)) {
                    msg.type = "RETRACTED";
                    found = true;
                }
            }
        }
        return found;
    }
}
