package com.amazon.device.iap.internal.a.g;

import com.amazon.a.a.n.a.h_2;
import com.amazon.d.a.j;
import com.amazon.device.iap.internal.a.c_2;

abstract class a_2 extends h_2
{
	protected static final String b = "response_received";
	
	a_2(c_2 request, String requestId)
	{
		super(request, "response_received", requestId, request.d().toString(), "2.10.0.0");
		b(false);
	}
	
	@Override
	protected boolean b(j data)
			throws Exception
	{
		return true;
	}
}
