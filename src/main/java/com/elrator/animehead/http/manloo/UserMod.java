/*
 * Declares a public class with no fields, constructors or methods beyond the implicit ones.
 */
package com.elrator.animehead.http.manloo;

public class UserMod {
}
