package com.calnovo.epg.model.target;

/**
 * A group of apps; opening one does nothing yet (TargetLauncher.openApkGroup).
 */
public class TargetApkGroup {
}
