package com.ixdaria.obx.cxp;

import com.ixdaria.afc.cxp.Setting;

import java.io.IOException;
import java.io.InputStream;

/**
 * CXP setting for the function area, optionally loaded from a stream.
 */
public class FunctionAreaSettingObc extends Setting
{

    /**
     * Creates an empty setting with no keys loaded.
     */
    public FunctionAreaSettingObc()
    {
        super();
    }

    /**
     * Fills the setting from the given stream. Read failures surface as IOException.
     */
    public FunctionAreaSettingObc(InputStream is) throws IOException
    {
        super.read(is);
    }
}
