/*
 * Command type that adds nothing to QZoneBaseCMD and only inherits its handler plumbing.
 */
package com.tencent.qzone.command;

public class QZoneDialogCMD extends QZoneBaseCMD {

}
