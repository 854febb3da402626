package com.evvenix.model;

/**
 * An answer that carries only its code and message, such as a follow or a save.
 */
public class DataModel extends BaseModel {

}
