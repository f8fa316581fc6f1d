/*
 * Declares an empty public class with no members of its own.
 */
package com.brabevan.repair.vendors.umeng;

public class UMengUtil {

}
