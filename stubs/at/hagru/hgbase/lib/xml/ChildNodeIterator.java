// Replaces the at.hagru.hgbase base library's ChildNodeIterator, which no registry serves.
package at.hagru.hgbase.lib.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Calls performNode for each child element of a node.
 */
public abstract class ChildNodeIterator {

    private final Node parent;
    private final Object obj;

    public ChildNodeIterator(Node parent, Object obj) {
        this.parent = parent;
        this.obj = obj;
    }

    public abstract void performNode(Node child, int index, Object obj);

    public static void run(ChildNodeIterator iterator) {
        NodeList children = iterator.parent.getChildNodes();
        for (int i = 0, index = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                iterator.performNode(children.item(i), index++, iterator.obj);
            }
        }
    }
}
