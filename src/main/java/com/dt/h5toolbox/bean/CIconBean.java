/*
 * Holds the shortcut's fields as parsed; open is an int rather than a boolean.
 */
package com.dt.h5toolbox.bean;

/** A page's request (KWebvJSInterface.isCreate) to offer a desktop shortcut to it. */
public class CIconBean {
    public String icon;
    public String id;
    public String name;
    public int open;
    public String url;
}
