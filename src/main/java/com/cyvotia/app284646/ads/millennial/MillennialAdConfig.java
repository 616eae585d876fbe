/*
 * Holds the values that MillennialAdProvider passes to the MMAdView constructor, filled by setters
 * and read back through getters.
 */
package com.cyvotia.app284646.ads.millennial;

import java.util.Hashtable;

public final class MillennialAdConfig
{
	private String apid;
	private String adType;
	/**
	 * There is no setter for this, so it stays -1 on every instance.
	 */
	private int refreshRate = -1;
	private Hashtable params;
	/**
	 * False until markReady is called, and nothing sets it back to false.
	 */
	private boolean ready = false;

	public MillennialAdConfig()
	{

	}

	public String getApid()
	{
		return apid;
	}

	public void setApid(String apid)
	{
		this.apid = apid;
	}

	public String getAdType()
	{
		return adType;
	}

	public void setAdType(String adType)
	{
		this.adType = adType;
	}

	public int getRefreshRate()
	{
		return refreshRate;
	}

	public Hashtable getParams()
	{
		return params;
	}

	public void setParams(Hashtable params)
	{
		this.params = params;
	}

	public boolean isReady()
	{
		return ready;
	}

	public void markReady()
	{
		this.ready = true;
	}
}
