/*
 * Round-trip tests for the Setting XML store. The first builds a key holding one value of each
 * kind, a sub-key and permission attributes, writes it to a temporary file and reads it back. It
 * then compares the copy value by value and finally as whole XML text. The second pins down how
 * getLongValue treats a missing name and a value of the wrong type.
 */
package com.ixdaria.afc.cxp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A key class the parser can instantiate from the name written in the file.
	 */
	public static class TestKey extends Key
	{
		public TestKey()
		{
			// The key's name is this class's name, which is both what the file records and the
			// name later used to find the sub-key.
			super(TestKey.class.getName());
		}
	}

	@Test
	public void keyWithEveryValueTypeReadsBackEqual() throws Exception
	{
		Key key = new TestKey();
		key.addValue(new StringValue(key, "rsv-string", "text"));
		key.addValue(new ExpandStringValue(key, "rsv-expand", "%SystemRoot%\\temp"));
		key.addValue(new LongValue(key, "rsv-long", 1234567890123L));
		key.addValue(new BooleanValue(key, "rsv-boolean", true));
		// The bytes include 0, 127, -128 and -1, so signed values at both ends of the byte range
		// must come back unchanged.
		key.addValue(new BinaryValue(key, "rsv-binary", new byte[] { 0, 1, 127, -128, -1 }));
		key.addValue(new MultiStringValues(key, "rsv-multi", new ArrayList(Arrays.asList("a", "b", "c"))));
		Key sub = new TestKey();
		sub.addValue(new StringValue(sub, "rsv-id", "sub-1"));
		sub.addAttribute(new PermissionAttribute("read", 2, 1, true, (byte) 3, true));
		key.addSubKey(sub);
		key.addAttribute(new PermissionAttribute("write", 1, 2, false, (byte) 1, false));
		Setting setting = new Setting();
		setting.addRootKey(key);

		File file = tmp.newFile("setting.xml");
		setting.write(file);
		Setting back = new Setting(file);

		assertEquals(1, back.getKeys().size());
		Key k = (Key) back.getKeys().iterator().next();
		assertTrue(k instanceof TestKey);
		assertEquals("text", k.getStringValue("rsv-string"));
		// The percent signs and backslash come back as written, so reading does not expand the
		// string.
		assertEquals("%SystemRoot%\\temp", k.getExpandStringValue("rsv-expand"));
		assertEquals(1234567890123L, k.getLongValue("rsv-long"));
		assertTrue(k.getBooleanValue("rsv-boolean"));
		assertArrayEquals(new byte[] { 0, 1, 127, -128, -1 }, k.getBinaryValue("rsv-binary"));
		assertEquals(Arrays.asList("a", "b", "c"), k.getMultiStringValue("rsv-multi"));
		// Both keys were built with TestKey, so the sub-key is found under the same class name as
		// its parent.
		Key kSub = k.getSubKey(TestKey.class.getName());
		assertEquals("sub-1", kSub.getStringValue("rsv-id"));
		// These checks rely on PermissionAttribute equality, comparing the first attribute of each
		// original key with its read-back copy.
		assertEquals(sub.getAttributeIterator().next(), kSub.getAttributeIterator().next());
		assertEquals(key.getAttributeIterator().next(), k.getAttributeIterator().next());
		// Writing both Settings to text catches anything the field checks above miss, such as a
		// dropped or reordered element.
		assertEquals(toXml(setting), toXml(back));
	}

	@Test
	public void longValueMissingGivesDefaultButWrongTypeThrows() throws Exception
	{
		Key key = new TestKey();
		key.addValue(new StringValue(key, "rsv-port", "80"));
		// A name that is absent returns the given default, here 7.
		assertEquals(7L, key.getLongValue("rsv-missing", 7L));
		try
		{
			// "80" is stored as a string value, so the long getter throws InvalidValueTypeExpt
			// instead of parsing it or returning the default.
			key.getLongValue("rsv-port", 7L);
			fail();
		}
		catch (SettingException.InvalidValueTypeExpt e)
		{
		}
	}

	/**
	 * Writes to memory and decodes the bytes as UTF-8.
	 */
	private static String toXml(Setting setting) throws Exception
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		setting.write(os);
		return os.toString("UTF-8");
	}
}
