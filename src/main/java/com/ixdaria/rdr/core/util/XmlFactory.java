package com.ixdaria.rdr.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Binds an InfoFactory to XML: parse builds one from a stream or a string and write serializes
 * the current one.
 */
public interface XmlFactory {
  void setInfo(InfoFactory pInfo);
  InfoFactory getInfo();
  InfoFactory parse(InputStream pIs);
  InfoFactory parse(String pXml);
  void write(OutputStream pOs)throws IOException;
  void write(Writer pWriter)throws IOException;
}
