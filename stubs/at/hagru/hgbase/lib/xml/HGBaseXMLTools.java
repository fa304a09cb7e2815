// Replaces the at.hagru.hgbase base library's HGBaseXMLTools, which no registry serves.
package at.hagru.hgbase.lib.xml;

import org.w3c.dom.Node;

public class HGBaseXMLTools {

    private HGBaseXMLTools() {
    }

    /**
     * @return the value of the node's attribute, or null if it has none of that name
     */
    public static String getAttributeValue(Node node, String name) {
        Node attribute = node.getAttributes() == null ? null : node.getAttributes().getNamedItem(name);
        return attribute == null ? null : attribute.getNodeValue();
    }
}
