/*
 * Carries one parsed backup-client request as plain fields. Each field is set once by the
 * constructor and never changed by any method shown, so the object is a fixed snapshot of the
 * request. Not every field has a getter; only the ones relays read are exposed.
 */
package com.ixdaria.obs;

import java.util.Vector;

/**
 * The fields of a backup-client request as {@link ObsRequest#readRequest} and
 * {@link ObsRequest#toRequest} read them; one getter per field that the relays read.
 */
public class ObsBackupRequest
{
  /** LOGIN_NAME */
  private String loginName;
  /** PASSWORD */
  private String password;
  /** BACKUP_JOB */
  private String backupJobId;
  /** BACKUP_SET */
  private String backupSetId;
  /** the client version */
  private String version;
  /** SEQ */
  private int sequence;
  /** OTHERS */
  private String others;
  /** CHECKSUM */
  private String checksum;
  /** FILE1..n, as BlockRecords */
  private Vector files;
  /** SEND_REPORT (false only for "N") */
  private boolean sendReport;
  /** PATH */
  private String path;
  /** FILE_TYPE */
  private String fileType;
  /** VIEW */
  private String view;
  /** PARENT_FULL_PATH */
  private String parentFullPath;
  /** PATTERN */
  private String pattern;
  /** TYPE */
  private String type;
  /** TARGET */
  private String target;
  /** ACTION_TYPE */
  private String actionType;

  /**
   * Each argument maps onto the field of the same name in the same order. None is checked, trimmed
   * or copied, so nulls and empty strings are kept exactly as the caller passed them.
   */
  public ObsBackupRequest(String loginName, String password, String backupJobId, String backupSetId, String version, int sequence, String others, String checksum, Vector files, boolean sendReport, String path, String fileType, String view, String parentFullPath, String pattern, String type, String target, String actionType)
  {
    this.loginName = loginName;
    this.password = password;
    this.backupJobId = backupJobId;
    this.backupSetId = backupSetId;
    this.version = version;
    this.sequence = sequence;
    this.others = others;
    this.checksum = checksum;
    this.files = files;
    this.sendReport = sendReport;
    this.path = path;
    this.fileType = fileType;
    this.view = view;
    this.parentFullPath = parentFullPath;
    this.pattern = pattern;
    this.type = type;
    this.target = target;
    this.actionType = actionType;
  }

  public String getLoginName()
  {
    return loginName;
  }

  /**
   * Returns the password as the request carried it; this class does no hashing, masking or
   * checking of it.
   */
  public String getPassword()
  {
    return password;
  }

  public String getBackupJobId()
  {
    return backupJobId;
  }

  public String getBackupSetId()
  {
    return backupSetId;
  }

  public int getSequence()
  {
    return sequence;
  }

  public String getOthers()
  {
    return others;
  }

  public String getChecksum()
  {
    return checksum;
  }

  /**
   * Returns the stored Vector itself, not a copy, so a caller that adds or removes records changes
   * this request for every later reader.
   */
  public Vector getFiles()
  {
    return files;
  }

  public boolean isSendReport()
  {
    return sendReport;
  }


  public String getView()
  {
    return view;
  }

  public String getPattern()
  {
    return pattern;
  }

  public String getType()
  {
    return type;
  }

  public String getTarget()
  {
    return target;
  }

  public String getActionType()
  {
    return actionType;
  }
}
