/*
 * Converts a licence request between an InfoFactory and a JDOM LicenseRequest element. toElement
 * copies the factory's fields into attributes, adds one Mac child per MAC address, and adds an
 * Info child built from the factory's Info55. read copies the same attributes back into a given
 * factory. Both methods spell the attribute names out separately, so a name changed in only one of
 * them breaks the round trip.
 */
package com.ixdaria.rdr.core.util;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

/**
 * The licence request document:
 * <LicenseRequest action type reason local-ip licensee product-key license-key>
 *   <Mac address/>... <Info os java instances users log-time/></LicenseRequest>
 */
public class ReqXml extends InfoXml {
  Element toElement(InfoFactory pInfo) {
    Element root = new Element("LicenseRequest");
    root.setAttribute("action", text(pInfo.getAction()));
    root.setAttribute("type", text(pInfo.getType()));
    root.setAttribute("reason", text(pInfo.getReason()));
    root.setAttribute("local-ip", text(pInfo.getLocalIp()));
    root.setAttribute("licensee", text(pInfo.getLicensee()));
    root.setAttribute("product-key", text(pInfo.getProductKey()));
    root.setAttribute("license-key", text(pInfo.getLicenseKey()));
    for (Iterator it = pInfo.getMacAddress().iterator(); it.hasNext();) {
      // Mac children follow the list's iteration order. Each entry is written with toString, so
      // the list may hold any object type, but read always refills it with strings.
      root.addContent(new Element("Mac").setAttribute("address", it.next().toString()));
    }
    Info55 info55 = pInfo.getInfo55();
    // log-time is written with Long.toString rather than text, so it is always a decimal number
    // that read can parse back.
    root.addContent(new Element("Info").setAttribute("os", text(info55.getOs()))
        .setAttribute("java", text(info55.getJavaVersion()))
        .setAttribute("instances", text(info55.getNumOfInstances()))
        .setAttribute("users", text(info55.getNumOfUsers()))
        .setAttribute("log-time", Long.toString(info55.getLogTime())));
    return root;
  }

  void read(Element pRoot, InfoFactory pInfo) {
    pInfo.setAction(pRoot.getAttributeValue("action", ""));
    pInfo.setType(pRoot.getAttributeValue("type", ""));
    pInfo.setReason(pRoot.getAttributeValue("reason", ""));
    pInfo.setLocalIp(pRoot.getAttributeValue("local-ip", ""));
    pInfo.setLicensee(pRoot.getAttributeValue("licensee", ""));
    pInfo.setProductKey(pRoot.getAttributeValue("product-key", ""));
    pInfo.setLicenseKey(pRoot.getAttributeValue("license-key", ""));
    // A request with no Mac children gives the factory an empty list, not null.
    ArrayList macs = new ArrayList();
    for (Iterator it = pRoot.getChildren("Mac").iterator(); it.hasNext();) {
      macs.add(((Element) it.next()).getAttributeValue("address", ""));
    }
    pInfo.setMacAddress(macs);
    Element info = pRoot.getChild("Info");
    // Without an Info child, the factory's Info55 keeps whatever values it already held.
    if (info != null) {
      pInfo.getInfo55().setOs(info.getAttributeValue("os", ""));
      pInfo.getInfo55().setJavaVersion(info.getAttributeValue("java", ""));
      pInfo.getInfo55().setNumOfInstances(info.getAttributeValue("instances", ""));
      pInfo.getInfo55().setNumOfUsers(info.getAttributeValue("users", ""));
      // A missing log-time reads as 0. A value that is not a decimal long, including an empty
      // attribute, makes Long.parseLong throw NumberFormatException.
      pInfo.getInfo55().setLogTime(Long.parseLong(info.getAttributeValue("log-time", "0")));
    }
  }
}
