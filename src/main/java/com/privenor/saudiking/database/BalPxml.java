package com.privenor.saudiking.database;

import android.content.Context;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the balance reply: the text of the balance element is stored as zemSettings'
 * balance.
 */
public class BalPxml extends DefaultHandler {

	StringBuilder sb = new StringBuilder();
	zemSettings zem;

	public BalPxml(Context c) {
		super();
		zem = new zemSettings(c);
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		sb = new StringBuilder();
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// a parser that is not namespace aware gives the name in qName only
		String name = localName.length() > 0 ? localName : qName;
		if (name.equals("balance")) {
			zem.setBalance(sb.toString());
			zem.save();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		sb.append(new String(ch, start, length));
	}
}
