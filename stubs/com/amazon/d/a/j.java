package com.amazon.d.a;

/** Stand-in for an internal data type of the Amazon Appstore SDK, named by a_2.java. */
public class j {
}
