package com.ixdaria.obs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * A keyed message of strings, ints and byte arrays, the body of every backup-client request.
 * <p>
 * Byte format (big-endian, as {@link DataOutputStream} writes it):
 * <pre>
 *   int   number of entries
 *   then for each entry, in the order the entries were put:
 *     byte  type tag: 'S' string, 'I' int, 'B' byte array
 *     UTF   key (DataOutputStream.writeUTF: 2-byte length, modified UTF-8)
 *     value 'S': int length, then that many bytes of UTF-8
 *           'I': int
 *           'B': int length, then that many bytes
 * </pre>
 * An empty stream reads as a message with no entries. A null value is not stored, so it reads
 * back as absent. Putting a key again replaces its value.
 */
public class ObsMessage
{
  private static final byte STRING = 'S';
  private static final byte INT = 'I';
  private static final byte BYTES = 'B';

  /**
   * Insertion order is the write order. Putting an existing key again keeps its place; a key that
   * was removed and then put again moves to the end.
   */
  private final Map<String, Object> entries = new LinkedHashMap<String, Object>();

  public void putString(String key, String value)
  {
    put(key, value);
  }

  public void putInt(String key, int value)
  {
    put(key, Integer.valueOf(value));
  }

  public void putBytes(String key, byte[] value)
  {
    put(key, value);
  }

  private void put(String key, Object value)
  {
    // A null removes the key, so write never meets a null value.
    if (value == null)
      entries.remove(key);
    else
      entries.put(key, value);
  }

  /** The string value of the key (an int as its decimal text); null if absent or a byte array. */
  public String getString(String key)
  {
    Object value = entries.get(key);
    return (value == null || value instanceof byte[]) ? null : value.toString();
  }

  /** The byte array value of the key; null if absent or not a byte array. */
  public byte[] getBytes(String key)
  {
    Object value = entries.get(key);
    return value instanceof byte[] ? (byte[]) value : null;
  }

  /** Reads one message from the stream and adds its entries to this one. */
  public void read(InputStream in) throws IOException
  {
    // Reading the first byte alone tells an empty stream, which adds nothing, from a truncated
    // one, which throws EOFException further on.
    int first = in.read();
    if (first == -1)
      return;
    DataInputStream din = new DataInputStream(in);
    // Rebuilds the big-endian count from the byte already read, e.g. bytes 00 00 01 02 give 258.
    int count = (first << 24) | (din.readUnsignedByte() << 16) | din.readUnsignedShort();
    for (int i = 0; i < count; i++)
    {
      byte type = din.readByte();
      String key = din.readUTF();
      if (type == INT)
      {
        putInt(key, din.readInt());
        continue;
      }
      // Any tag but 'S', 'I' or 'B' fails. The key is read first so the message can name it.
      if (type != STRING && type != BYTES)
        throw new ObsException("Block Corruption. Unknown entry type " + type + " for key " + key);
      int length = din.readInt();
      // The length comes from the stream; a negative one would otherwise fail as an array size.
      if (length < 0)
        throw new ObsException("Block Corruption. Negative length " + length + " for key " + key);
      byte[] value = readValue(din, length);
      if (type == STRING)
        putString(key, new String(value, "UTF-8"));
      else
        putBytes(key, value);
    }
  }

  /** Reads exactly length bytes, growing the result only as the bytes arrive. */
  private static byte[] readValue(DataInputStream din, int length) throws IOException
  {
    // A corrupt length such as 2000000000 allocates at most 8192 bytes before the stream runs out,
    // not the whole length up front.
    byte[] buffer = new byte[Math.min(length, 8192)];
    ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
    while (length > 0)
    {
      int n = din.read(buffer, 0, Math.min(length, buffer.length));
      if (n == -1)
        throw new EOFException();
      out.write(buffer, 0, n);
      length -= n;
    }
    return out.toByteArray();
  }

  public void parse(byte[] bytes) throws ObsException
  {
    try
    {
      read(new ByteArrayInputStream(bytes));
    }
    catch (ObsException e)
    {
      // Rethrown as it is, so its own message is not wrapped a second time.
      throw e;
    }
    catch (IOException e)
    {
      // EOFException and bad UTF data become ObsException, so callers deal with one type.
      throw new ObsException("Block Corruption. " + e);
    }
  }

  /** Writes this message in the byte format above; the stream is flushed, not closed. */
  public void write(OutputStream out) throws IOException
  {
    DataOutputStream dout = new DataOutputStream(out);
    dout.writeInt(entries.size());
    for (Map.Entry<String, Object> entry : entries.entrySet())
    {
      Object value = entry.getValue();
      // A string is encoded once, and the length written is its UTF-8 byte count, not its char
      // count.
      byte[] bytes = value instanceof String ? ((String) value).getBytes("UTF-8") : null;
      dout.writeByte(value instanceof Integer ? INT : bytes != null ? STRING : BYTES);
      // writeUTF throws UTFDataFormatException for a key longer than 65535 encoded bytes.
      dout.writeUTF(entry.getKey());
      if (value instanceof Integer)
      {
        dout.writeInt(((Integer) value).intValue());
        continue;
      }
      if (bytes == null)
        bytes = (byte[]) value;
      dout.writeInt(bytes.length);
      dout.write(bytes);
    }
    dout.flush();
  }

  /**
   * Lets the checked exceptions of write through undeclared; ByteArrayOutputStream itself does not
   * throw IOException.
   */
  @SneakyThrows
  public byte[] toBytes()
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    write(out);
    return out.toByteArray();
  }
}
