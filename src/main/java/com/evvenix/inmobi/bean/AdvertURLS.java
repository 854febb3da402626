package com.evvenix.inmobi.bean;

/**
 * The tracking addresses of one ad event, as AdDetailBean keeps them per event.
 */
public class AdvertURLS {
}
