// Replaces the com.fenlalin game framework's XmlUtil, which no registry serves.
package com.fenlalin.lib;

import at.hagru.hgbase.lib.IntCollection;
import at.hagru.hgbase.lib.xml.ChildNodeIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Int arrays in XML: an array is an element whose text lists the values with commas, an array of
 * collections an element with one "item" child per collection.
 */
public class XmlUtil {

    private XmlUtil() {
    }

    public static Element saveIntArray(Document doc, String name, int[] values) {
        Element elem = doc.createElement(name);
        elem.setTextContent(Arrays.stream(values).mapToObj(String::valueOf).collect(Collectors.joining(",")));
        return elem;
    }

    public static Element saveIntCollectionArray(Document doc, String name, IntCollection[] collections) {
        Element elem = doc.createElement(name);
        for (IntCollection collection : collections) {
            int[] values = new int[collection.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = collection.get(i);
            }
            elem.appendChild(saveIntArray(doc, "item", values));
        }
        return elem;
    }

    /**
     * @throws NumberFormatException if the text is no list of numbers
     */
    public static int[] loadIntArray(Node node) {
        String text = node.getTextContent().trim();
        return text.isEmpty() ? new int[0]
                : Arrays.stream(text.split(",")).mapToInt(value -> Integer.parseInt(value.trim())).toArray();
    }

    /**
     * @return the collections, null for an item that is no list of numbers
     */
    public static IntCollection[] loadIntCollectionArray(Node node) {
        List<IntCollection> collections = new ArrayList<>();
        ChildNodeIterator.run(new ChildNodeIterator(node, collections) {
            @Override
            public void performNode(Node child, int index, Object obj) {
                try {
                    collections.add(new IntCollection(loadIntArray(child)));
                } catch (NumberFormatException e) {
                    collections.add(null);
                }
            }
        });
        return collections.toArray(new IntCollection[0]);
    }
}
