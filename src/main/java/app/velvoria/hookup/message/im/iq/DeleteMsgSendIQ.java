package app.velvoria.hookup.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks the chat server to delete my conversation with a member: its stored history and its row.
 * All the app's own IQs share this element and namespace and tell their kind by "action".
 */
public class DeleteMsgSendIQ extends IQ {
    public static final String ElementName = "query";
    public static final String NameSpace = "urn:velvoria:chat";

    private final String userId;

    public DeleteMsgSendIQ(String userId) {
        super(ElementName, NameSpace);
        this.userId = userId;
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("action", "delete");
        xml.attribute("with", userId);
        xml.setEmptyElement();
        return xml;
    }
}
