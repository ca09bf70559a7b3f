/*
 * A request base that hands its parent class a fixed event name, the request's d() value as text
 * and a version string, calls b(false), and returns true from b(j) for any data.
 */
package com.amazon.device.iap.internal.a.g;

import com.amazon.a.a.n.a.h;
import com.amazon.d.a.j;
import com.amazon.device.iap.internal.a.c;

abstract class a extends h
{
	protected static final String b = "response_received";
	
	a(c request, String requestId)
	{
		super(request, b, requestId, request.d().toString(), "2.10.0.0");
		b(false);
	}
	
	@Override
	protected boolean b(j data)
			throws Exception
	{
		return true;
	}
}
