/*
 * Decodes one serialized block record into typed fields. The superclass parses the bytes, then
 * each field is read by its key and given a default when the key is absent. Numeric keys become
 * longs or an int, and the payload stays as raw bytes. The message-related text fields are never
 * left null.
 */
package com.ixdaria.obs;

public class BlockRecord extends ObsMessage
{
  private String fileName;
  private String backupJob;
  private String deltaJob;
  private String lastModified;
  private long checksum;
  private long seq;
  private long originalSize;
  private long compressedSize;
  private String crypto;
  private String clientVersion;
  private byte[] data;
  private String fromFile;
  private String toFile;
  private String fromBackupJob;
  private String toBackupJob;
  private String type;
  private int dbSize;
  private String parentBackupJob;
  private String messageId;
  private String mFrom;
  private String mTo;
  private String mSub;
  private String mrDate;
  private String msDate;
  private String fpmit;
  private String eType;
  private String aoSize;
  private String encryptKey;

  /**
   * parse must run first, because every getString and getBytes call below reads the keys it
   * loaded. A malformed numeric value makes Long.parseLong or Integer.parseInt throw
   * NumberFormatException out of the constructor.
   */
  public BlockRecord(byte[] paramArrayOfByte)
    throws ObsException
  {
    parse(paramArrayOfByte);
    this.fileName     = getString("FILE_NAME");
    this.backupJob    = getString("BACKUP_JOB");
    this.deltaJob     = getString("DELTA_JOB");
    this.lastModified = getString("LAST_MODIFIED");
    String str = getString("CHECKSUM");
    // Only a missing key maps to 0. An empty CHECKSUM or SEQ value still goes to parseLong and
    // throws.
    this.checksum = (str == null ? 0L : Long.parseLong(str));
    str = getString("SEQ");
    this.seq = (str == null ? 0L : Long.parseLong(str));
    str = getString("OSIZE");
    // Sizes default to -1 rather than 0, so a missing size stays distinct from a real zero-length
    // value.
    this.originalSize = (str == null ? -1L : Long.parseLong(str));
    str = getString("CSIZE");
    this.compressedSize = (str == null ? -1L : Long.parseLong(str));
    this.crypto   = getString("CRYPTO");
    this.clientVersion = getString("CLIENT_VERSION");
    this.data     = getBytes("DATA");
    this.fromFile = getString("FROM_FILE");
    this.toFile   = getString("TO_FILE");
    this.fromBackupJob = getString("FROM_BJOB");

    this.toBackupJob = getString("TO_BJOB");

    this.type = getString("TYPE");
    if ((this.type == null) || ("".equals(this.type)))
    {
        this.type = "F";
    }
    str = getString("DBSIZE");
    // Unlike CHECKSUM and the sizes, DBSIZE treats an empty string like a missing key and yields
    // -1.
    this.dbSize = ((str == null) || ("".equals(str)) ? -1 : Integer.parseInt(str));
    this.parentBackupJob = getString("P_BJOB");

    this.messageId = getString("MID");

    // From here on each missing text key becomes an empty string, so these fields are never null
    // after construction. FILE_NAME and the other earlier strings can still be null.
    if (this.messageId == null)
    {
      this.messageId = "";
    }

    this.mFrom = getString("MFROM");

    if (this.mFrom == null)
    {
      this.mFrom = "";
    }

    this.mTo = getString("MTO");

    if (this.mTo == null)
    {
      this.mTo = "";
    }

    this.mSub = getString("MSUB");

    if (this.mSub == null)
    {
      this.mSub = "";
    }

    this.fpmit = getString("FPMIT");
    
    if (this.fpmit == null)
    {
      this.fpmit = "";
    }

    this.mrDate = getString("MRDATE");

    if (this.mrDate == null)
    {
      this.mrDate = "";
    }

    this.msDate = getString("MSDATE");

    if (this.msDate == null)
    {
      this.msDate = "";
    }
    
    this.eType = getString("ETYPE");
    
    if(this.eType == null)
    {
    	this.eType = "";
    }
    
    this.aoSize = getString("AOSIZE");
    
    if(this.aoSize == null)
    {
    	this.aoSize = "";
    }
    
    this.encryptKey = getString("ENCRYPT_KEY");
    if(this.encryptKey == null)
    {
    	this.encryptKey = "";
    }
  }
}
