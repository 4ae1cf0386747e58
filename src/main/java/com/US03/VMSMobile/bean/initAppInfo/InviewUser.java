package com.US03.VMSMobile.bean.initAppInfo;

/**
 * The saved platform user inside the app settings. The settings file keeps it as the page sent it;
 * the app reads none of its fields.
 */
public class InviewUser {

}
