package com.ixdaria.rdr.core.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The part the licence request and reply documents share: an InfoFactory written as one element
 * and read back from it.
 */
abstract class InfoXml implements XmlFactory {
  private InfoFactory info;

  /**
   * Subclasses map the info to their root element here, and read it back in read.
   */
  abstract Element toElement(InfoFactory pInfo);

  /** XML attributes take no null: an unset field is written empty. */
  static String text(String s) {
    return (s == null) ? "" : s;
  }

  abstract void read(Element pRoot, InfoFactory pInfo);

  public void setInfo(InfoFactory pInfo) {
    info = pInfo;
  }

  public InfoFactory getInfo() {
    return info;
  }

  /**
   * A document that cannot be read gives an info whose keys are empty and whose reply message
   * tells why.
   */
  public InfoFactory parse(InputStream pIs) {
    // A fresh ReqInfo, so any field the document omits stays empty.
    info = new ReqInfo();
    try {
      read(new SAXBuilder().build(pIs).getRootElement(), info);
    } catch (Exception e) {
      // The info is replaced on failure, so nothing half-read is kept: every key is empty.
      info = new ReqInfo();
      info.setRespMsg("Unreadable licence document: " + e.getMessage());
    }
    return info;
  }

  public InfoFactory parse(String pXml) {
    try {
      // Java always supports UTF-8, so the fallback below is only a formality.
      return parse(new ByteArrayInputStream(pXml.getBytes("UTF-8")));
    } catch (UnsupportedEncodingException e) {
      return parse(new ByteArrayInputStream(pXml.getBytes()));
    }
  }

  public void write(OutputStream pOs) throws IOException {
    // This writes whatever info was set last, by setInfo or by parse.
    new XMLOutputter(Format.getPrettyFormat()).output(new Document(toElement(info)), pOs);
  }

  public void write(Writer pWriter) throws IOException {
    new XMLOutputter(Format.getPrettyFormat()).output(new Document(toElement(info)), pWriter);
  }
}
