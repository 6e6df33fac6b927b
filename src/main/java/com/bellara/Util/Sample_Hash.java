/*
 * Declares an empty public class with no fields or methods.
 */
package com.bellara.Util;

public class Sample_Hash 
{
}
