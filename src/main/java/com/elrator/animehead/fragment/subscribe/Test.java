/*
 * Declares an empty public class Test with no fields or methods.
 */
package com.elrator.animehead.fragment.subscribe;

public class Test {
}
