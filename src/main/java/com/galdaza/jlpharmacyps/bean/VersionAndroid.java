package com.galdaza.jlpharmacyps.bean;

/**
 * The server's reply to the version check: its status and message.
 */
public class VersionAndroid extends DefaultBean {
}
