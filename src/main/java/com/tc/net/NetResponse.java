/*
 * Holds one call's outcome: body text and a result code, where 0 means success and anything else
 * is an HTTP status or failure code.
 */
package com.tc.net;

public class NetResponse
{
	private String respData;
	private int HTTPstatusCode;
	

	public int getRespCode()
	{
		return HTTPstatusCode;
	}
	
	public String getRespData() 
	{
		return respData;
	}
	
	public void setRespCode(int respCode)
	{
		this.HTTPstatusCode = respCode;
	}
	
	public void setRespData(String respData)
	{
		this.respData = respData;
	}	
}
