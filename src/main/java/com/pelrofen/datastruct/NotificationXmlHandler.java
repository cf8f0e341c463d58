/*
 * A SAX handler that copies the text of <title>, <body> and <button> into the Notification2 it was
 * given, plus the button's id, jump and jump2 attributes. startElement resets the buffered text
 * and endElement assigns it by local name.
 */
package com.pelrofen.datastruct;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class NotificationXmlHandler extends DefaultHandler {
	final Notification2 notification;
	String text;

	NotificationXmlHandler(Notification2 notification) {
		super();
		this.notification = notification;
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if ("title".equals(localName))
			notification.title = this.text;
		else if ("body".equals(localName))
			notification.body = this.text;
		else if ("button".equals(localName))
			notification.buttonText = this.text;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String chunk = new String(ch, start, length);
		// Appends instead of replacing, because a SAX parser may deliver one element's text in
		// several calls; e.g. "Hel" then "lo" yields "Hello".
		this.text = this.text == null ? chunk : this.text + chunk;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		this.text = "";
		if ("button".equals(localName)) {
			notification.buttonId = attributes.getValue("id");
			notification.jumpUrl = attributes.getValue("jump");
			notification.jumpUrl2 = attributes.getValue("jump2");
		}
	}
}
