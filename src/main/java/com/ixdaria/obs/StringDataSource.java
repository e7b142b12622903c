/*
 * Serves an in-memory string as an activation data source that can only be read. Each
 * getInputStream call encodes the content afresh in the given charset, and the reported content
 * type is always text/html.
 */
package com.ixdaria.obs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.activation.DataSource;

class StringDataSource implements DataSource {
    private String charset = null;
    private String content = null;
    private String name = null;

    public StringDataSource(final String content, final String name, final String charset) {
        this.content = content;
        this.name = name;
        this.charset = charset;
    }

    public String getContentType() {
        return "text/html";
    }

    /**
     * Falls back to the platform default charset when the named charset is unsupported, so an
     * unknown charset name does not fail the read.
     */
    public InputStream getInputStream() {
        try {
            byte[] bits = content.getBytes(charset);
            return new ByteArrayInputStream(bits, 0, bits.length);
        } catch (final UnsupportedEncodingException ex) {
            byte[] bits = content.getBytes();
            return new ByteArrayInputStream(bits, 0, bits.length);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Writing is not supported, so every call throws.
     */
    public OutputStream getOutputStream() throws IOException {
        throw new IOException("");
    }
}
