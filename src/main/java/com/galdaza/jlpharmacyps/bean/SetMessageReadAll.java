package com.galdaza.jlpharmacyps.bean;

/**
 * The server's status and message for this request.
 */
public class SetMessageReadAll extends DefaultBean {
}
