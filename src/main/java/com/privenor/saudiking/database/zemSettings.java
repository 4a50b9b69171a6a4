/*
 * Stores app settings and login data in the private SharedPreferences file named PREFS_PRIVATE.
 * Getters read their key from _prefs on each call and copy the value into a same-named field
 * before returning it, so those fields are only last-read copies. Setters stage values on one
 * shared editor, and nothing is written until save commits it; getters do not see staged values
 * before then. Each getter and setter pair shares a key string, for example "sbb" for the balance,
 * so renaming a key on one side alone breaks the pair.
 */
package com.privenor.saudiking.database;

import android.content.Context;
import android.content.SharedPreferences;

public class zemSettings {

    /**
     * Assigned once in the constructor; the null checks in getters and setters fall back to
     * defaults or skip the write when it is null.
     */
    private SharedPreferences _prefs = null;
    private SharedPreferences.Editor _editor = null;

    private String _zemIp = "";
    private int _zemPort = 0;
    private String _zemHttpLink = "";
    private String _zemBalanceLink = "";
    private String _zemEncryptionKey = "";

    private String _operatorCode = "";
    private String _sipUser = "";
    private String _pwd = "";
    private String _callerid = "";
    private String _balance = "";
    private String _sss = "";
    private String _xmlip = "";
    private String _xmlport = "";

    private String _outputVol = "";

    private String _countryCode = "";


    private int _isRegistered = 0;

    private String _login_phone ="";
    private String _login_pass ="";
    private String _expiresOn = "";

    public zemSettings(Context context)
    {
        // MODE_PRIVATE limits the file to this app, and instances opened under the same name share
        // its contents, so a value committed by one is readable by another.
        _prefs = context.getSharedPreferences("PREFS_PRIVATE" , Context.MODE_PRIVATE);
        // One editor lives for the whole object's lifetime, so edits from several setters
        // accumulate until save is called.
        _editor = _prefs.edit();
    }


    /**
     * Generic string lookup for any key; returns "1" instead of defaultvalue when _prefs is null.
     */
    public String getValue(String key, String defaultvalue) {
    	String result;
    	if(_prefs == null)
    		result = "1";
    	else
    		result = _prefs.getString(key, defaultvalue);
    	
    	return result;
    }
    
    /**
     * Only stages the value; call save to persist it.
     */
    public void setValue(String key, String value) {
    	if(_editor != null)
			_editor.putString(key, value);
	}

    /**
     * The operator code, SIP user and password use the keys "ooo", "uuu" and "pwd", which must
     * match their setters.
     */
    public String getOperatorCode() {
    	if(_prefs == null)
    		_operatorCode = "";
    	else
    		_operatorCode = _prefs.getString("ooo", "");
        return _operatorCode;
    }

    public String getSipUser() {
    	if(_prefs == null)
    		_sipUser = "";
    	else
    		_sipUser = _prefs.getString("uuu", "");
        return _sipUser;
    }

    public String getPWD() {
    	if(_prefs == null)
    		_pwd = "";
    	else
    		_pwd = _prefs.getString("pwd", "");
        return _pwd;
    }

    public String getCallerId() {
    	if(_prefs == null)
    		_callerid = "";
    	else
    		_callerid = _prefs.getString("callerid", "");
        return _callerid;
    }

    public String getZemIp() {
    	if(_prefs == null)
    		_zemIp = "";
    	else
    		_zemIp = _prefs.getString("zemIp", "");
        return _zemIp;
    }

    /**
     * The port is stored as an int, so it must be written with setZemPort; reading the same key as
     * a string through getValue would throw ClassCastException.
     */
    public int getZemPort() {
    	if(_prefs == null)
    		_zemPort = 0;
    	else
    		_zemPort = _prefs.getInt("zemPort", 0);
        return _zemPort;
    }

    public String getZemHttpLink() {
    	if(_prefs == null)
    		_zemHttpLink = "";
    	else
    		_zemHttpLink = _prefs.getString("ZemHttpLink", "");
        return _zemHttpLink;
    }

    public String getZemBalanceLink() {
    	if(_prefs == null)
    		_zemBalanceLink = "";
    	else
    		_zemBalanceLink = _prefs.getString("ZemBalanceLink", "");
        return _zemBalanceLink;
    }

    public String getEncryptionKey() {
    	if(_prefs == null)
    		_zemEncryptionKey = "";
    	else
    		_zemEncryptionKey = _prefs.getString("ZemEncryptionKey", "");
        return _zemEncryptionKey;
    }

    /**
     * Returns 0 when the flag has never been committed.
     */
    public int getIsRegistered() {
    	if(_prefs == null)
    		_isRegistered = 0;
    	else
    		_isRegistered = _prefs.getInt("isRegistered", 0);
        return _isRegistered;
    }

    public String getSSS() {
    	if(_prefs == null)
    		_sss = "";
    	else
    		_sss = _prefs.getString("sss", "");
        return _sss;
    }

    public String getOutputVol() {
    	if(_prefs == null)
    		_outputVol = "";
    	else
    		_outputVol = _prefs.getString("outputVol", "");
        return _outputVol;
    }

    public String getBalance() {
    	if(_prefs == null)
    		_balance = "";
    	else
    		_balance = _prefs.getString("sbb", "");
        return _balance;
    }

    public String getXmlip() {
    	if(_prefs == null)
    		_xmlip = "";
    	else
    		_xmlip = _prefs.getString("xmlip", "");
        return _xmlip;
    }

    public String getXmlport() {
    	if(_prefs == null)
    		_xmlport = "";
    	else
    		_xmlport = _prefs.getString("xmlport", "");
        return _xmlport;
    }

    /**
     * This getter and the two login getters check the cached field for null instead of _prefs
     * before reading their key.
     */
    public String getCountryCode(){
        if(_countryCode == null)
            _countryCode = "";
        else
            _countryCode = _prefs.getString("countryCode", "");
        return _countryCode;
    }


    public String getLoginPhone(){
        if(_login_phone == null)
            _login_phone = "";
        else
            _login_phone = _prefs.getString("login_phone", "");
        return _login_phone;
    }

    public String getLoginPass(){
        if(_login_pass == null)
            _login_pass = "";
        else
            _login_pass = _prefs.getString("login_pass", "");
        return _login_pass;
    }

    public void setOutputVol(String outputvol) {
    	if(_editor != null)
			_editor.putString("outputVol", outputvol);
	}

    public void setOperatorCode(String value) {
    	if(_editor != null)
			_editor.putString("ooo", value);
	}

    /**
     * Stores a boolean under "rme"; reading it through getValue would throw ClassCastException,
     * since getValue uses getString.
     */
    public void setRME(Boolean value) {
    	if(_editor != null)
			_editor.putBoolean("rme", value);
	}
    
    public void setSipUser(String value) {
    	if(_editor != null)
			_editor.putString("uuu", value);
	}
    
    public void setPWD(String pwd) {
    	if(_editor != null)
			_editor.putString("pwd", pwd);
	}
    
    public void setBalance(String value) {
    	if(_editor != null)
			_editor.putString("sbb", value);
	}

    public void setXmlip(String xmlip) {
    	if(_editor != null)
			_editor.putString("xmlip", xmlip);
	}

    public void setXmlPort(String xmlport) {
    	if(_editor != null)
			_editor.putString("xmlport", xmlport);
	}
    
    public void setSSS(String value) {
    	if(_editor != null)
			_editor.putString("sss", value);
	}

    public void setCountryCode(String code) {
    	if(_editor != null)
			_editor.putString("countryCode", code);
	}
    
    public void setCallerId(String callerId) {
    	if(_editor != null)
			_editor.putString("callerid", callerId);
	}

    public void setZemIP(String ip) {
    	if(_editor != null)
			_editor.putString("zemIp", ip);
	}

    public void setZemPort(int port) {
    	if(_editor != null)
			_editor.putInt("zemPort", port);
	}

    public void setZemHttpLink(String link) {
    	if(_editor != null)
			_editor.putString("ZemHttpLink", link);
	}

    public void setZemBalanceLink(String balanceLink) {
    	if(_editor != null)
			_editor.putString("ZemBalanceLink", balanceLink);
	}

    public void setZemEncryptionKey(String key) {
    	if(_editor != null)
			_editor.putString("ZemEncryptionKey", key);
	}

    public void setIsRegistered(int isRegistered) {
    	if(_editor != null)
			_editor.putInt("isRegistered", isRegistered);
	}
    
    public void setLoginPhone(String phone) {
    	if(_editor != null)
			_editor.putString("login_phone", phone);
	}
    
    public void setLoginPass(String pass) {
    	if(_editor != null)
			_editor.putString("login_pass", pass);
	}

    /**
     * The key keeps its leading underscore, matching set_expiresOn.
     */
    public String get_expiresOn() {
        if(_expiresOn == null)
            _expiresOn = "";
        else
            _expiresOn = _prefs.getString("_expiresOn", "");
        return _expiresOn;
    }
    public void set_expiresOn(String _expiresOn) {
        if(_editor != null)
            _editor.putString("_expiresOn", _expiresOn);
    }

    /**
     * commit writes all staged values synchronously on the calling thread, and its boolean success
     * result is not passed back to the caller.
     */
    public void save()
    {
    	if(_editor != null)
			_editor.commit();
    }

}
