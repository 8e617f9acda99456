package com.fr.fs.base.entity;

/**
 * A management module that a plate adds to the platform; the plates register them with
 * ExtraPlatformClassManager under "PlatformManageModule".
 */
public class PlatformManageModule {
}
