package com.ixdaria.rdr.core.util;

import java.util.ArrayList;

/**
 * The fields of a licence request (what the redirector asks for) or of the licence server's
 * reply (the keys it issued, or its reason for issuing none).
 */
public interface InfoFactory {
  String getAction();
  void setAction(String pAction);
  String getType();
  void setType(String pType);
  String getReason();
  void setReason(String pReason);
  String getLocalIp();
  void setLocalIp(String pLocalIp);
  String getLicensee();
  void setLicensee(String pLicensee);
  String getProductKey();
  void setProductKey(String pProductKey);
  /**
   * An empty licence key in a reply means the licence server issued none.
   */
  String getLicenseKey();
  void setLicenseKey(String pLicenseKey);
  String getRandomKey();
  void setRandomKey(String pRandomKey);
  /**
   * In a reply, this is the licence server's reason; it is also set when a reply cannot be read.
   */
  String getRespMsg();
  void setRespMsg(String pRespMsg);
  /**
   * A raw list of this machine's MAC address texts.
   */
  ArrayList getMacAddress();
  void setMacAddress(ArrayList pMacAddress);
  Info55 getInfo55();
  void setInfo55(Info55 pInfo55);
}
