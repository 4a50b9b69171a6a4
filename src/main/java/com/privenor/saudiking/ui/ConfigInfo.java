package com.privenor.saudiking.ui;

/**
 * Plain holder of public string fields; each stays null until assigned.
 */
public class ConfigInfo {

	/**
	 * System's login credential
	 */
	public String Server, UserName, secret, Transport, USERID, Port;

	/**
	 * System's network information.
	 */
	public String STATUS, ERROR, Plan, Balance, ExpiresOn, Currency;

	/**
	 * System's telephone number sent by system after user has been logged in.
	 */
	public String Telephone;

}
