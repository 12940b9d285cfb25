// Stand-in for the Getui statistics SDK (com.getui.gs, not served): the store of the exchanged
// key, kept in memory.
package com.getui.gs.ias.b.a.a;

public class d {
    private static final d instance = new d();
    public long expiry;
    public String key;
    public String sid;
    public String etype;

    public static d d() {
        return instance;
    }

    public void a(long expiry) {
        this.expiry = expiry;
    }

    public void a(String key) {
        this.key = key;
    }

    public void b(String sid) {
        this.sid = sid;
    }

    public void c(String etype) {
        this.etype = etype;
    }
}
