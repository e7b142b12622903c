package com.ixdaria.rdr.core.util;

import lombok.Getter;
import lombok.Setter;

/**
 * The platform block of a licence request, and the usage counts that licences billed by usage
 * report (left empty for the others).
 */
@Getter
@Setter
public class Info55 {
  private String os = "";
  private String javaVersion = "";
  private String numOfInstances = "";
  private String numOfUsers = "";
  /**
   * This stays 0 until a count time is set.
   */
  private long logTime = 0;
}
