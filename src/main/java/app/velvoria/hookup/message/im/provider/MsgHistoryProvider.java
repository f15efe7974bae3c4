package app.velvoria.hookup.message.im.provider;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import java.util.LinkedHashMap;
import java.util.Map;

import app.velvoria.hookup.message.im.iq.ChatIQ;

/**
 * Reads the chat server's answers to the app's IQs: the action's attributes and the <msg/>
 * items of a history, each with its attributes and its text as "body". An empty answer is fine.
 */
public class MsgHistoryProvider extends IQProvider<ChatIQ> {
    @Override
    public ChatIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        ChatIQ iq = new ChatIQ();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            iq.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        Map<String, String> item = null;
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG && "msg".equals(parser.getName())) {
                item = new LinkedHashMap<String, String>();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    item.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                item.put("body", "");
            } else if (event == XmlPullParser.TEXT && item != null) {
                item.put("body", item.get("body") + parser.getText());
            } else if (event == XmlPullParser.END_TAG && "msg".equals(parser.getName())) {
                iq.items.add(item);
                item = null;
            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                break;
            }
        }
        return iq;
    }
}
