package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.Setting;

import java.io.File;
import java.io.IOException;

/**
 * Setting backed by an XML file at the given path. Any IOException from the superclass constructor
 * is passed on to the caller.
 */
public class SettingXml
    extends Setting {

    /**
     * Instantiates a new setting xml.
     *
     * @param xmlPath the xml path
     *
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public SettingXml(File xmlPath) throws IOException {
        super(xmlPath);
    }
}
