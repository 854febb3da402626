package com.evvenix.bean;

/**
 * The parameters a screen was opened with.
 */
public class Params {
}
