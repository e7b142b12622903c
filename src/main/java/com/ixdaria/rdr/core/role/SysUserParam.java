package com.ixdaria.rdr.core.role;

import com.ixdaria.afc.cxp.Setting;

import java.io.File;
import java.io.IOException;

/**
 * The system users file, sysUser.xml. A new one holds no keys.
 */
public class SysUserParam extends Setting
{
	/**
	 * This makes an empty setting, not read from any file.
	 */
	public SysUserParam()
	{
		super();
	}

	public SysUserParam(File file)
	throws IOException
	{
		// The file is read here; an IOException from reading it reaches the caller.
		super(file);
	}
}
