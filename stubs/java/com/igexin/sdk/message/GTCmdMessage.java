// Stand-in for the Getui push SDK (com.igexin, not served): the result of a command (the SDK
// fills the fields; the stand-in sends none).
package com.igexin.sdk.message;

public class GTCmdMessage {
    protected int action;

    public int getAction() {
        return action;
    }
}
