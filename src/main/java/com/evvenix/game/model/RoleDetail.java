/*
 * An empty class with no fields or methods.
 */
package com.evvenix.game.model;

public class RoleDetail {
}
