package com.galdaza.jlpharmacyps.bean;

/**
 * The server's status and message for this request.
 */
public class TaskGet extends DefaultBean {
}
