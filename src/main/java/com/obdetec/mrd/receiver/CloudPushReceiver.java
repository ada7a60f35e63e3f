/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.obdetec.mrd.receiver;

public class CloudPushReceiver
{
}
