package app.velvoria.hookup.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own request or answer to the chat server (DeleteMsgSendIQ's element and namespace):
 * an action with its attributes ("history" with, offset, size; "retract" with, id), and in an
 * answer the messages found, each as its attributes and body.
 */
public class ChatIQ extends IQ {
    public final Map<String, String> attributes = new LinkedHashMap<String, String>();
    public final List<Map<String, String>> items = new ArrayList<Map<String, String>>();

    public ChatIQ() {
        super(DeleteMsgSendIQ.ElementName, DeleteMsgSendIQ.NameSpace);
    }

    public ChatIQ(Type type, String action) {
        this();
        setType(type);
        attributes.put("action", action);
    }

    public ChatIQ set(String name, Object value) {
        attributes.put(name, String.valueOf(value));
        return this;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            xml.attribute(entry.getKey(), entry.getValue());
        }
        xml.setEmptyElement();
        return xml;
    }
}
