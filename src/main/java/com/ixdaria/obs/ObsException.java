package com.ixdaria.obs;

import java.io.IOException;

/**
 * A request body that cannot be read as an {@link ObsMessage} or lacks a required field.
 * An IOException, since {@link ObsRequest#readRequest} reports it as one.
 */
public class ObsException extends IOException
{
  /**
   * Being an IOException, it is caught by any handler for IOException.
   */
  public ObsException(String message)
  {
    super(message);
  }
}
