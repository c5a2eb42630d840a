/*
 * Merges library manifests into an app manifest with the DOM API and writes the result indented.
 * main parses the app manifest and stores its package in the shared appPkg, which find reads, so
 * it must be set before any merging. It then walks each library in argument order: permission
 * elements go under the root ahead of <application>, and each <application> child goes through
 * mergeInto. Every inserted element is a deep copy made by importClean, which rewrites its
 * attributes.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A small stand-in for AGP's manifest merger, run as a single-file program (java MergeManifests.java):
 *   java MergeManifests.java OUT.xml APP_MANIFEST.xml LIB_MANIFEST.xml...
 * Adds the libraries' uses-permission elements and <application> components (activity, service, receiver,
 * provider, meta-data, uses-library) to the app manifest. A component already present (same tag + name) gets
 * the library's missing child elements (e.g. Firebase's ComponentDiscoveryService meta-data, which every
 * Firebase library contributes a piece of). ${applicationId} becomes the app package, relative class names are
 * qualified with the library package, tools:* attributes are dropped and tools:node="remove" elements skipped.
 */
public class MergeManifests {
  static final String ANDROID = "http://schemas.android.com/apk/res/android";
  static final String TOOLS = "http://schemas.android.com/tools";
  static String appPkg;

  public static void main(String[] args) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // Namespace awareness is needed for getAttributeNS and getNamespaceURI, which read
    // android:name and spot tools attributes; without it, namespaces come back null.
    f.setNamespaceAware(true);
    Document app = f.newDocumentBuilder().parse(new File(args[1]));
    Element appRoot = app.getDocumentElement();
    appPkg = appRoot.getAttribute("package");
    Element appApplication = firstChild(appRoot, "application");
    // A manifest without <application> gets an empty one, which gives components a parent and
    // gives permissions an element to go before.
    if (appApplication == null) {
      appApplication = app.createElement("application");
      appRoot.appendChild(appApplication);
    }
    for (int i = 2; i < args.length; i++) {
      Element lib = f.newDocumentBuilder().parse(new File(args[i])).getDocumentElement();
      String libPkg = lib.getAttribute("package");
      for (Element e : children(lib)) {
        if (removed(e)) continue;
        String tag = e.getTagName();
        if (tag.equals("uses-permission") || tag.equals("uses-permission-sdk-23") || tag.equals("permission")) {
          // Permissions are deduplicated by tag and android:name, so the app's own declaration, or
          // an earlier library's, wins.
          if (find(appRoot, tag, name(e, libPkg)) == null) appRoot.insertBefore(importClean(app, e, appPkg, libPkg), appApplication);
        } else if (tag.equals("application")) {
          for (Element c : children(e)) {
            if (removed(c)) continue;
            mergeInto(app, appApplication, c, appPkg, libPkg);
          }
        }
      }
    }
    // If left in place, the inputs' whitespace text would sit beside the transformer's own
    // indentation and add blank lines to the output.
    stripBlankText(appRoot);
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
    t.transform(new DOMSource(app), new StreamResult(new File(args[0])));
  }

  /**
   * An unmatched or unnamed library child is copied whole; one that matches by tag and qualified
   * name only gains the grandchildren it lacks. For example, if an earlier library added service S
   * with meta-data A and this one declares S with A and B, S ends up with A and B.
   */
  static void mergeInto(Document app, Element parent, Element libChild, String appPkg, String libPkg) {
    String n = name(libChild, libPkg);
    Element existing = n == null ? null : find(parent, libChild.getTagName(), n);
    if (existing == null) {
      parent.appendChild(importClean(app, libChild, appPkg, libPkg));
      return;
    }
    for (Element grand : children(libChild)) {
      if (removed(grand)) continue;
      String gn = name(grand, libPkg);
      if (gn != null && find(existing, grand.getTagName(), gn) != null) continue;
      // Other unnamed grandchildren are appended even when an equal one already exists.
      if (gn == null && grand.getTagName().equals("intent-filter")) continue;  // keep the first intent-filter set
      existing.appendChild(importClean(app, grand, appPkg, libPkg));
    }
  }

  static Element importClean(Document app, Element e, String appPkg, String libPkg) {
    // The deep copy belongs to the app document, so cleaning it leaves the parsed library
    // untouched.
    Element copy = (Element) app.importNode(e, true);
    clean(copy, appPkg, libPkg, true);
    return copy;
  }

  static void clean(Element e, String appPkg, String libPkg, boolean top) {
    NamedNodeMap attrs = e.getAttributes();
    // Attributes are removed after the loop, because removing them from the live NamedNodeMap
    // would shift the indexes mid-walk.
    List<Attr> drop = new ArrayList<>();
    for (int i = 0; i < attrs.getLength(); i++) {
      Attr a = (Attr) attrs.item(i);
      if (TOOLS.equals(a.getNamespaceURI()) || "xmlns:tools".equals(a.getName())) { drop.add(a); continue; }
      String v = a.getValue().replace("${applicationId}", appPkg);
      // Only a component's own android:name is qualified; meta-data and permission names stay as
      // written.
      if (ANDROID.equals(a.getNamespaceURI()) && "name".equals(a.getLocalName()) && isComponent(e.getTagName())) {
        v = qualify(v, libPkg);
      }
      a.setValue(v);
    }
    for (Attr a : drop) e.removeAttributeNode(a);
    List<Element> kids = children(e);
    for (Element k : kids) {
      if (removed(k)) e.removeChild(k); else clean(k, appPkg, libPkg, false);
    }
  }

  static boolean isComponent(String tag) {
    return tag.equals("activity") || tag.equals("activity-alias") || tag.equals("service")
        || tag.equals("receiver") || tag.equals("provider");
  }

  /**
   * With package com.lib, ".Svc" and "Svc" both become com.lib.Svc, while a dotted name such as
   * a.b.C is returned unchanged.
   */
  static String qualify(String n, String pkg) {
    if (n.startsWith(".")) return pkg + n;
    if (!n.contains(".")) return pkg + "." + n;
    return n;
  }

  /**
   * getAttributeNS gives an empty string for a missing attribute, so absent and empty names both
   * yield null.
   */
  static String name(Element e, String libPkg) {
    String n = e.getAttributeNS(ANDROID, "name");
    if (n == null || n.isEmpty()) return null;
    return isComponent(e.getTagName()) ? qualify(n, libPkg) : n;
  }

  static boolean removed(Element e) {
    return "remove".equals(e.getAttributeNS(TOOLS, "node")) || "removeAll".equals(e.getAttributeNS(TOOLS, "node"));
  }

  static Element find(Element parent, String tag, String n) {
    for (Element c : children(parent)) {
      // Existing elements are named against the app package: imported components were already
      // qualified by clean, and the app's own relative names resolve against appPkg.
      if (c.getTagName().equals(tag) && n.equals(name(c, appPkg))) return c;
    }
    return null;
  }

  static Element firstChild(Element parent, String tag) {
    for (Element c : children(parent)) if (c.getTagName().equals(tag)) return c;
    return null;
  }

  static void stripBlankText(Node n) {
    for (Node c = n.getFirstChild(); c != null; ) {
      Node next = c.getNextSibling();
      if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().isEmpty()) n.removeChild(c);
      else stripBlankText(c);
      c = next;
    }
  }

  static List<Element> children(Element e) {
    List<Element> out = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) out.add((Element) n);
    }
    return out;
  }
}
