package com.ixdaria.rdr.obs.obc50;

/**
 * This servlet handles the client's get file list request.
 *
 */
public class GetFileListRqt extends com.ixdaria.rdr.obs.obc.GetFileListRqt {}
