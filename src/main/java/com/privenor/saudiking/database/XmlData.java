/*
 * Holds one set of connection and call settings as plain strings, plus an integer row id, with a
 * getter and setter pair for each field. xmlParser builds one through the id-less constructor once
 * it has collected values from an XML document. The other constructor takes the id as well.
 */
package com.privenor.saudiking.database;

public class XmlData {

	//private variables
	int _id;
	/**
	 * Fields are package-private, so classes in this package can read them directly without going
	 * through the getters.
	 */
	String _name;
	String _header;
	String _footer;
	String _sipip;
	String _proxy;
	String _balancelink;
	String _encryptionkey;
	String _ptime;
	String _dialerpadding;
	String _proxypadding;
	String _cdr;
	String _ivr;
	String _keepalive;
	String _transport;
	

	// Empty constructor
	public XmlData(){

	}

	// constructor
	public XmlData(int id, String name, String header, String footer, String sipip, String proxy,String balancelink,String encryptionkey,String ptime,String dialerpadding,String proxypadding,String cdr,String ivr,String keepalive,String transport) {

		// Parameter order puts keepalive before transport. Every argument after id is a String, so
		// swapped arguments still compile and silently land in the wrong fields.
		this._id=id;
		this._name = name;
		this._header = header;
		this._footer = footer;
		this._sipip = sipip;
		this._proxy = proxy;
		this._balancelink = balancelink;
		this._encryptionkey = encryptionkey;

		this._ptime = ptime;
		this._dialerpadding = dialerpadding;
		this._proxypadding = proxypadding;
		this._cdr = cdr;
		this._ivr = ivr;
		this._keepalive = keepalive;
		this._transport = transport;
		
	}

	/**
	 * Leaves _id at 0 until setID is called; xmlParser passes the name first, then the settings in
	 * this same order.
	 */
	public XmlData(String name, String header, String footer, String sipip, String proxy,String balancelink,String encryptionkey,String ptime,String dialerpadding,String proxypadding,String cdr,String ivr,String keepalive,String transport) {

		this._name = name;
		this._header = header;
		this._footer = footer;
		this._sipip = sipip;
		this._proxy = proxy;
		this._balancelink = balancelink;
		this._encryptionkey = encryptionkey;

		this._ptime = ptime;
		this._dialerpadding = dialerpadding;
		this._proxypadding = proxypadding;
		this._cdr = cdr;
		this._ivr = ivr;
		this._keepalive = keepalive;
		this._transport = transport;
		
	}

	/**
	 * Returns 0 for objects built with the id-less constructor unless setID has run.
	 */
	public int getID(){
		return this._id;
	}

	// setting id
	public void setID(int id){
		this._id = id;
	}

	public String getName()
	{
		return this._name;
	}

	public void setName(String name)
	{
		this._name=name;
	}

	public String getHeader()
	{
		return this._header;
	}

	public void setHeader(String header)
	{
		this._header=header;
	}

	public String getFooter()
	{
		return this._footer;
	}

	public void setFooter(String footer)
	{
		this._footer=footer;
	}

	public String getSipIp()
	{
		return this._sipip;
	}

	public void setSipIp(String sipip)
	{
		this._sipip=sipip;
	}

	public String getProxy()
	{
		return this._proxy;
	}

	public void setProxy(String proxy)
	{
		this._proxy=proxy;
	}


	public String getBalanceLink()
	{
		return this._balancelink;
	}

	public void setBalanceLink(String balancelink)
	{
		this._balancelink=balancelink;
	}


	/**
	 * The getter and setter are spelled "Encription" while the field is _encryptionkey; callers
	 * must use the method names as written.
	 */
	public String getEncriptionKey()
	{
		return this._encryptionkey;
	}

	public void setEncriptionKey(String encryptionkey)
	{
		this._encryptionkey=encryptionkey;
	}


	public String getPtime()
	{
		return this._ptime;
	}

	public void setPtime(String ptime)
	{
		this._ptime=ptime;
	}

	public String getDialerPadding()
	{
		return this._dialerpadding;
	}

	public void setDialerPadding(String dialerpadding)
	{
		this._dialerpadding=dialerpadding;
	}

	public String getProxyPadding()
	{
		return this._proxypadding;
	}

	public void setProxyPadding(String proxypadding)
	{
		this._proxypadding=proxypadding;
	}

	public String getCDR()
	{
		return this._cdr;
	}

	public void setCDR(String cdr)
	{
		this._cdr=cdr;
	}

	public String getIVR()
	{
		return this._ivr;
	}

	public void setIVR(String ivr)
	{
		this._ivr=ivr;
	}
	
	public String getKeepAlive()
	{
		return this._keepalive;
	}

	public void setKeepAlive(String keepalive)
	{
		this._keepalive=keepalive;
	}

	public String getTransport()
	{
		return this._transport;
	}

	public void setTransport(String transport)
	{
		this._transport=transport;
	}

}
