/*
 * Declares an empty class with no fields or methods.
 */
package com.melvilor.talktome.Util;

public class AsyncRepl
{
}
