package com.fr.fs.base.entity;

/** A management module that a plate adds to the platform. */
public class PlatformManageModule {
}
