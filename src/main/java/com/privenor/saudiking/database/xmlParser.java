/*
 * Parses an XML document with SAX and saves the values into the database as one XmlData record.
 * startElement empties the buffer sb, characters appends each text chunk to it, and endElement
 * assigns the buffer to the field named by the closing tag. When an element with any other name
 * ends, the fields gathered so far are stored through DatabaseHandler.addXmlData; fields for tags
 * not yet seen are null. The handler is then closed.
 */
package com.privenor.saudiking.database;

import android.content.Context;
import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class xmlParser extends DefaultHandler
{

	
	String name,header,footer,sipip,proxy,balancelink,encryptionkey,ptime,dialerpadding,proxypadding,cdr,ivr,transport,keepalive;
	/**
	 * Created anew in startElement; characters relies on it already existing, so text arriving
	 * before the first start tag would meet a null buffer.
	 */
	StringBuilder sb=null;
	boolean buffering = false;
	Context _context;
	DatabaseHandler db;

	public xmlParser(Context c)
	{
		super();
		_context=c;
		db = new DatabaseHandler(c);

	}

	@Override
	public void startDocument() throws SAXException {
		// nothing to do
	}

	@Override
	public void endDocument() throws SAXException {
		// nothing to do
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
	throws SAXException {
		try
		{
			
			// Resetting here means the buffer holds only text after the latest start tag; for
			// example, <ppp>x</ppp> leaves "x" for endElement to store as proxy.
			sb = new StringBuilder("");


		}catch(Exception e)
		{
			Log.d("Testplus data error", e.getStackTrace().toString());
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
	throws SAXException {



		// Known elements store their text; any other element saves the collected settings
		if (localName.equals("hhh")) 
		{
			header=sb.toString();
		}
		else if (localName.equals("fff"))
		{
			footer=sb.toString();

		}
		else if (localName.equals("rrr"))
		{
			sipip=sb.toString();
			
		}
		else if (localName.equals("ppp"))
		{
			proxy=sb.toString();

		}
		else if (localName.equals("bbb"))
		{
			balancelink=sb.toString();

		}
		else if (localName.equals("eee"))
		{
			encryptionkey=sb.toString();

		}
		else if (localName.equals("ttt"))
		{
			ptime=sb.toString();

		}
		else if (localName.equals("ddp"))
		{
			dialerpadding=sb.toString();

		}
		else if (localName.equals("ppd"))
		{
			proxypadding=sb.toString();

		}

		else if (localName.equals("ivv"))
		{
			ivr=sb.toString();
			
		}
		else if (localName.equals("tst"))
		{
			transport=sb.toString();
			
		}
		else if (localName.equals("ccc"))
		{
			cdr=sb.toString();
			
		}else if (localName.equals("kat"))
		{
			keepalive=sb.toString();
			
		}else
		{
			
            boolean res = db.addXmlData(new XmlData("ZEMPLUS",header,footer,sipip,proxy,balancelink,encryptionkey,ptime,dialerpadding,proxypadding,cdr,ivr,keepalive,transport));


            db.close();
            
            if(res)
            {
            	System.out.println("its ok");
            }
            else
            	System.out.println("its ok");

       
		}
		
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		String theString = new String(ch, start, length);
		Log.d("Testplus", "characters[" + length + "]");

		// SAX may split one element's text across several calls, so chunks are appended rather
		// than assigned.
		sb.append(theString);
	}

	
}
