package com.amazon.d.a;

/** Stand-in for an internal data type of the Amazon Appstore SDK, named by a.java. */
public class j {
}
