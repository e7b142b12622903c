package com.ixdaria.rdr.core.util;

import com.ixdaria.obs.MacAddressProvider;
import com.ixdaria.rdr.core.lic.LicConstant;

import java.net.Inet4Address;
import java.security.SecureRandom;
import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

/**
 * Holds a licence request or reply; every text field starts empty.
 */
@Getter
@Setter
public class ReqInfo implements InfoFactory {
  /**
   * One generator is shared by all requests.
   */
  private static final SecureRandom random = new SecureRandom();

  private String action = "";
  private String type = "";
  private String reason = "";
  private String localIp = "";
  private String licensee = "";
  private String productKey = "";
  private String licenseKey = "";
  private String randomKey = "";
  private String respMsg = "";
  private ArrayList macAddress = new ArrayList();
  private Info55 info55 = new Info55();

  /**
   * The platform this redirector runs on.
   */
  public static final Info55 generateInfo55() {
    Info55 info = new Info55();
    // The name and version are joined by a blank; missing properties give empty parts.
    info.setOs(System.getProperty("os.name", "") + " " + System.getProperty("os.version", ""));
    info.setJavaVersion(System.getProperty("java.version", ""));
    return info;
  }

  public static final Integer getIntRandom() {
    // nextInt(Integer.MAX_VALUE) gives 0 to 2147483646, never a negative number.
    return Integer.valueOf(random.nextInt(Integer.MAX_VALUE));
  }

  /**
   * An "update" request for the licence held, carrying this machine's MAC addresses and its
   * address; withLocalIp false sends 0.0.0.0, so the licence server binds no local address.
   */
  public static final InfoFactory updateRequest(String pReason, String pLicensee, String pProductKey, String pLicenseKey, boolean withLocalIp) {
    // The random key stays empty in a request.
    InfoFactory info = new ReqInfo();
    info.setAction("update");
    info.setType(LicConstant.REQUEST_TYPE);
    info.setReason(pReason);
    info.setLicensee(pLicensee);
    info.setProductKey(pProductKey);
    info.setLicenseKey(pLicenseKey);
    info.setInfo55(generateInfo55());
    // This is set before the lookup, so a request without the local IP sends 0.0.0.0.
    info.setLocalIp("0.0.0.0");
    try {
      if (withLocalIp) {
        info.setLocalIp(Inet4Address.getLocalHost().getHostAddress());
      }
    } catch (Exception e) {
      // If the lookup fails, this text is sent in place of an address.
      info.setLocalIp("No IP Found.");
    }
    try {
      // On failure the MAC list stays the empty list from the field.
      info.setMacAddress(MacAddressProvider.createForPlatform().getMacAddresses());
    } catch (Exception e) {
      // an unsupported platform: the request goes without MAC addresses
      e.printStackTrace();
    }
    return info;
  }
}
