// Stand-in for the Getui push SDK: the receipt of a command (no commands exist in the stand-in).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
