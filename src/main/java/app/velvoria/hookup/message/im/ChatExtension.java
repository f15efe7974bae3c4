/*
 * Holds a chat message's extra attributes as ordered name and text pairs, writes them as one empty
 * element in its namespace, and reads them back through the nested Provider, which Smack calls for
 * that element. set() skips nulls and turns values into text; get() and getInt() read them back,
 * getInt giving 0 for a missing or non-numeric value.
 */
package app.velvoria.hookup.message.im;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a chat message carries besides its body: <x xmlns="urn:velvoria:chat" type="CHAT"
 * uid="1001" .../> with the MsgType, the sender's member id and user name, the server's time
 * (ms), an image's size, and the id of a recalled message (ref).
 */
public class ChatExtension implements ExtensionElement {
    public static final String ELEMENT = "x";
    public static final String NAMESPACE = "urn:velvoria:chat";

    /**
     * LinkedHashMap keeps insertion order, so attributes appear in the XML in the order they were
     * set.
     */
    public final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public ChatExtension set(String name, Object value) {
        // A null is dropped instead of being written as the text "null"; String.valueOf turns a
        // number such as 1001 into "1001".
        if (value != null) {
            attributes.put(name, String.valueOf(value));
        }
        return this;
    }

    public String get(String name) {
        return attributes.get(name);
    }

    public int getInt(String name) {
        try {
            // A missing attribute gives parseInt a null and bad text makes it throw, and both end
            // in the catch; e.g. width="abc" or no width gives 0.
            return Integer.parseInt(attributes.get(name));
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            xml.attribute(entry.getKey(), entry.getValue());
        }
        // The element has no children, so it is closed as an empty tag.
        xml.closeEmptyElement();
        return xml;
    }

    public static class Provider extends ExtensionElementProvider<ChatExtension> {
        @Override
        public ChatExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            ChatExtension extension = new ChatExtension();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                extension.set(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            // Skips to this element's own end tag, so the parser stops where Smack expects after
            // an extension, even when the element holds unexpected children.
            while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                parser.next();
            }
            return extension;
        }
    }
}
