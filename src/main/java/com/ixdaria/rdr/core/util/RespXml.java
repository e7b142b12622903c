package com.ixdaria.rdr.core.util;

import org.jdom.Element;

/**
 * The licence server's reply document:
 * <LicenseReply licensee product-key license-key random-key message/>.
 * A refusal carries an empty license-key and says why in message.
 */
public class RespXml extends InfoXml {
  /**
   * Only these five attributes go back; request fields such as action or the Mac addresses are not
   * echoed.
   */
  Element toElement(InfoFactory pInfo) {
    Element root = new Element("LicenseReply");
    root.setAttribute("licensee", text(pInfo.getLicensee()));
    root.setAttribute("product-key", text(pInfo.getProductKey()));
    root.setAttribute("license-key", text(pInfo.getLicenseKey()));
    root.setAttribute("random-key", text(pInfo.getRandomKey()));
    root.setAttribute("message", text(pInfo.getRespMsg()));
    return root;
  }

  /**
   * Missing attributes read as empty strings, so an absent license-key looks the same as an empty
   * one.
   */
  void read(Element pRoot, InfoFactory pInfo) {
    pInfo.setLicensee(pRoot.getAttributeValue("licensee", ""));
    pInfo.setProductKey(pRoot.getAttributeValue("product-key", ""));
    pInfo.setLicenseKey(pRoot.getAttributeValue("license-key", ""));
    pInfo.setRandomKey(pRoot.getAttributeValue("random-key", ""));
    pInfo.setRespMsg(pRoot.getAttributeValue("message", ""));
  }
}
