package com.galdaza.jlpharmacyps.bean;

/**
 * A courier signed in by a phone code, as Login gives it.
 */
public class MobileLogin extends Login {
}
