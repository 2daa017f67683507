/*
 * Declares a class with no fields or methods.
 */
package com.elrator.animehead.domain.home;

public class InfoListItemInfo {

}
