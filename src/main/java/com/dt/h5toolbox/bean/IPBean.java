/*
 * cip has no setter, so only reflective parsing or this class can fill it.
 */
package com.dt.h5toolbox.bean;

/** The public address answered by the IP lookup. */
public class IPBean {
    private String cip;

    public String getCip() {
        return cip;
    }
}
