/*
 * A SAX handler that copies the sure_ratio and unsure_ratio attributes of a <reward> element into
 * its RewardInfo; a later <reward> overwrites an earlier one. It matches the qualified name
 * because the parser is not namespace-aware.
 */
package com.pelrofen.datastruct;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class RewardXmlHandler extends DefaultHandler {
	final RewardInfo owner;

	RewardXmlHandler(RewardInfo owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if ("reward".equals(name)) {
			owner.sureRatio = attributes.getValue("sure_ratio");
			owner.unsureRatio = attributes.getValue("unsure_ratio");
		}
	}
}
