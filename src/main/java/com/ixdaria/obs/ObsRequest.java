/*
 * Builds and reads keyed request messages for backup operations. The constructors store login,
 * password, sequence and operation-specific fields under fixed keys, and addFiles appends block
 * records as numbered keys. readRequest and readUserInfo load a message from a stream and turn its
 * keys into an ObsBackupRequest or CreateUserRequest. toRequest builds the same ObsBackupRequest
 * from HTTP parameters instead.
 */
package com.ixdaria.obs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import lombok.SneakyThrows;

public class ObsRequest extends ObsMessage
{
  public ObsRequest()
  {
  }

  public ObsRequest(String paramString)
  {
    putString("LOGIN_NAME", paramString);
  }

  /**
   * SEQ is stored as an int; readRequest reads it back as a string and parses it.
   */
  public ObsRequest(String paramString1, String paramString2, int paramInt)
  {
    putString("LOGIN_NAME", paramString1);
    putString("PASSWORD", paramString2);
    putInt("SEQ", paramInt);
  }

  public ObsRequest(String paramString1, String paramString2, int paramInt, String paramString3, String paramString4)
  {
    putString("LOGIN_NAME", paramString1);
    putString("PASSWORD", paramString2);
    putInt("SEQ", paramInt);
    putString("BACKUP_SET", paramString3);
    putString("BACKUP_JOB", paramString4);
  }

  public ObsRequest(String paramString1, String paramString2, int paramInt, String paramString3, String paramString4, String paramString5)
  {
    putString("LOGIN_NAME", paramString1);
    putString("PASSWORD", paramString2);
    putInt("SEQ", paramInt);
    putString("BACKUP_SET", paramString3);
    putString("BACKUP_JOB", paramString4);
    putString("OTHERS", paramString5);
  }

  public ObsRequest(String paramString1, String paramString2, int paramInt, String paramString3, String paramString4, String paramString5, String paramString6)
  {
    putString("LOGIN_NAME", paramString1);
    putString("PASSWORD", paramString2);
    putInt("SEQ", paramInt);
    putString("BACKUP_SET", paramString3);
    putString("BACKUP_JOB", paramString4);
    putString("OTHERS", paramString5);
    putString("CHECKSUM", paramString6);
  }

  /**
   * Account-creation form with no SEQ. readUserInfo reads these fields back by key, so the order
   * they are written here does not matter.
   */
  public ObsRequest(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7)
  {
    putString("LOGIN_NAME", paramString1);
    putString("PASSWORD", paramString2);
    putString("TIMEZONE", paramString3);
    putString("ALIAS", paramString4);
    putString("EMAIL", paramString5);
    putString("LANGUAGE", paramString6);
    putString("ReferralKey", paramString7);
  }

  public ObsRequest(String paramString1, String paramString2, int paramInt, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8)
  {
    putString("LOGIN_NAME", paramString1);
    putString("PASSWORD", paramString2);
    putInt("SEQ", paramInt);
    putString("BACKUP_SET", paramString3);
    putString("BACKUP_JOB", paramString4);
    putString("VIEW", paramString5);
    putString("PATTERN", paramString6);
    putString("TYPE", paramString7);
    putString("TARGET", paramString8);
  }
  
  public ObsRequest(String paramString1, String paramString2, int paramInt, String paramString3)
  {
    putString("LOGIN_NAME", paramString1);
    putString("PASSWORD", paramString2);
    putInt("SEQ", paramInt);
    putString("ACTION_TYPE", paramString3);
  }

  /**
   * Numbers records from 1 with no gaps, matching readRequest's loop, which stops at the first
   * missing index; three records become FILE1, FILE2 and FILE3. Each record is stored as its own
   * serialized bytes.
   */
  public void addFiles(Vector paramVector)
  {
    int i = 1;

    for (BlockRecord localBlockRecord : (Vector<BlockRecord>) paramVector)
    {
      putBytes("FILE" + Integer.toString(i++), localBlockRecord.toBytes());
    }
  }

  /**
   * Reads the HTTP request's parameters, not this message. Login name and password are both
   * required, otherwise an ObsException is thrown unchecked via SneakyThrows. The result always
   * carries an empty block list.
   */
  @SneakyThrows
  public ObsBackupRequest toRequest(HttpServletRequest paramHttpServletRequest)
  {
    ObsBackupRequest localObsBackupRequest = null;
    String str1 = paramHttpServletRequest.getParameter("LOGIN_NAME");
    String str2 = paramHttpServletRequest.getParameter("PASSWORD");

    String str3 = paramHttpServletRequest.getParameter("SEQ");
    // A missing SEQ gives 0; a non-numeric one throws NumberFormatException.
    int i = str3 == null ? 0 : Integer.parseInt(str3);
    String str4 = paramHttpServletRequest.getParameter("BACKUP_JOB");
    String str5 = paramHttpServletRequest.getParameter("BACKUP_SET");
    String str6 = paramHttpServletRequest.getParameter("OTHERS");
    String str7 = paramHttpServletRequest.getParameter("CHECKSUM");
    if ((str1 != null) && (str2 != null))
    {
      String str8 = paramHttpServletRequest.getParameter("SEND_REPORT");
      boolean bool = true;
      // Reports stay on by default and are turned off only by "N" in any case. A missing value or
      // any other text leaves them on.
      if ("N".equalsIgnoreCase(str8)) {
        bool = false;
      }

      Vector localVector = new Vector(10, 10);
      String str9 = paramHttpServletRequest.getParameter("PATH");
      String str10 = paramHttpServletRequest.getParameter("FILE_TYPE");
      String str11 = paramHttpServletRequest.getParameter("VIEW");
      String str12 = paramHttpServletRequest.getParameter("PARENT_FULL_PATH");
      String str13 = paramHttpServletRequest.getParameter("PATTERN");
      String str14 = paramHttpServletRequest.getParameter("TYPE");
      String str15 = paramHttpServletRequest.getParameter("TARGET");
      String str16 = paramHttpServletRequest.getParameter("ACTION_TYPE");
      // The fixed "4.5" goes in the same argument position here as in readRequest.
      localObsBackupRequest = new ObsBackupRequest(str1, str2, str4, str5, "4.5", i, str6, str7, localVector, bool, str9, str10, str11, str12, str13, str14, str15, str16);
    }
    else
    {
      throw new ObsException("Block Corruption. Missing login name or password"); }
    return localObsBackupRequest;
  }

  /**
   * read loads the stream into this message's keys before any lookup. Unlike toRequest, a missing
   * login or password is not rejected here.
   */
  public ObsBackupRequest readRequest(InputStream paramInputStream) throws IOException
  {
    Vector localVector = new Vector(10, 10);
    read(paramInputStream);
    String str1 = getString("LOGIN_NAME");
    String str2 = getString("PASSWORD");

    String str3 = getString("SEQ");
    int i = str3 == null ? 0 : Integer.parseInt(str3);

    String str4 = getString("BACKUP_JOB");
    String str5 = getString("BACKUP_SET");
    String str6 = getString("OTHERS");
    String str7 = getString("CHECKSUM");

    String str8 = getString("SEND_REPORT");
    boolean bool = true;
    if ("N".equalsIgnoreCase(str8)) {
      bool = false;
    }

    int j = 1;
    byte[] arrayOfByte;
    // Collects block records until the first missing FILEn key, so FILE1, FILE2 and FILE4 yield
    // only two records. Each record is decoded by BlockRecord and can throw while parsing.
    while ((arrayOfByte = getBytes("FILE" + Integer.toString(j++))) != null)
    {
      localVector.addElement(new BlockRecord(arrayOfByte));
    }

    String str9 = getString("PATH");
    String str10 = getString("FILE_TYPE");
	String str11 = getString("VIEW");
	String str12 = getString("PARENT_FULL_PATH");
	String str13 = getString("PATTERN");
	String str14 = getString("TYPE");
	String str15 = getString("TARGET");
	String str16 = getString("ACTION_TYPE");

    ObsBackupRequest localObsBackupRequest = new ObsBackupRequest(str1, str2, str4, str5, "4.5", i, str6, str7, localVector, bool, str9, str10, str11, str12, str13, str14, str15, str16);

    return localObsBackupRequest;
  }

  /**
   * Loads the stream and passes the account-creation keys by name into a CreateUserRequest. A
   * missing key passes through as whatever getString returns for it.
   */
  public CreateUserRequest readUserInfo(InputStream paramInputStream) throws IOException
  {
    read(paramInputStream);

    CreateUserRequest localCreateUserRequest = new CreateUserRequest(getString("LOGIN_NAME"), getString("PASSWORD"), getString("ALIAS"), getString("EMAIL"), getString("TIMEZONE"), getString("LANGUAGE"), getString("ReferralKey"));

    return localCreateUserRequest;
  }
}
