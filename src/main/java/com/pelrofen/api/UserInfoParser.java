/*
 * SAX handler that reads a user-info XML reply straight into the static ApiClient.session.
 * startElement records the current element name and creates the object that element describes;
 * characters fills that object or, for the address elements, adds the text to the session's URL
 * lists; endElement hands finished objects to the session and clears the name. Objects therefore
 * exist only from their start tag on, so a field element such as FirstName must follow an opened
 * Profile, or profile is still null when its text arrives.
 */
package com.pelrofen.api;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class UserInfoParser extends DefaultHandler {
	UserStatus userStatus;
	GeoLocation location;
	ClientDevice client;
	UserProfile profile;
	Feature feature;
	SyncFlag syncFlag;
	SyncFlag notifyUpdate;
	/**
	 * Name of the element whose text is being read; each start tag sets it and each end tag clears
	 * it, so text after a child's end tag is ignored even inside the parent.
	 */
	String elementName;
	Attributes attributes;

	/**
	 * Created at each VCF start tag and read at its end, so each VCF element collects its own
	 * text.
	 */
	StringBuffer vcfBuffer = null;

	public void characters(char[] ch, int start, int length)
			throws SAXException {

		super.characters(ch, start, length);

		String value = new String(ch, start, length).trim();
		// Every chunk is logged, blank ones included, before the emptiness check.
		ApiClient.logInfo(">>>>>>>>" + elementName + ": " + value);
		// Whitespace-only chunks, such as indentation between tags, stop here.
		if (value.length() < 1)
			return;
		// The value is a single SAX chunk, and a parser may split one element's text across calls;
		// each piece is then handled on its own, for example added as a separate URL.
		if ("UAPI".equals(elementName)) {
			ApiClient.session.addUserUrl(value);
		} else if ("SAPI".equals(elementName)) {
			ApiClient.session.addSyncUrl(value);
		} else if ("AAPI".equals(elementName)) {
			ApiClient.session.addDownloadUrl(value);
		} else if ("BAPI".equals(elementName)) {
			ApiClient.session.addBcrUrl(value);
		} else if ("MAPI".equals(elementName)) {
			ApiClient.session.addMsgUrl(value);
		} else if ("UID".equals(elementName)) {
			ApiClient.session.setUserId(value);
		} else if ("FirstName".equals(elementName)) {
			profile.setFirstName(value);
		} else if ("LastName".equals(elementName)) {
			profile.setLastName(value);
		} else if ("DisplayName".equals(elementName)) {
			profile.setDisplayName(value);
		} else if ("Email".equals(elementName)) {
			profile.setEmail(value);
		} else if ("Mobile".equals(elementName)) {
			profile.setMobile(value);
		} else if ("UserLang".equals(elementName)) {
			profile.setUserLang(value);
		} else if ("MyWord".equals(elementName)) {
			userStatus.setMyWord(value);
		} else if ("Status".equals(elementName)) {
			userStatus.setStatus(value);
		} else if ("Location".equals(elementName)) {
			// The text must hold three comma-separated numbers, latitude, longitude and altitude,
			// e.g. "1.5,2.5,10"; fewer parts throw ArrayIndexOutOfBoundsException and a non-number
			// throws NumberFormatException.
			String[] ll = value.split(",");
			location.setLatitude(Double.parseDouble(ll[0]));
			location.setLongitude(Double.parseDouble(ll[1]));
			location.setAltitude(Double.parseDouble(ll[2]));
		} else if ("Altitude".equals(elementName)) {
			location.setAltitude(Double.parseDouble(value));
		} else if ("Client".equals(elementName)) {
			client.setLabel(value);
		} else if ("VCF".equals(elementName)) {
			// Each trimmed chunk is followed by CRLF, so line breaks are rebuilt only at chunk
			// boundaries.
			vcfBuffer.append(value + "\r\n");
		} else if ("Feature".equals(elementName)) {
			feature.setValue(value);
		} else if ("CamCardSync".equals(elementName)) {
			// Both sync elements write into the one syncFlag field, which startElement creates
			// under the element's own name.
			int val = Integer.parseInt(value);
			syncFlag.setValue(val);
		} else if ("CamScannerSync".equals(elementName)) {
			int val = Integer.parseInt(value);
			syncFlag.setValue(val);
		} else if ("UniqueID".equals(elementName)) {
			ApiClient.session.setUniqueId(value);
		} else if ("PromoteEvent".equals(elementName)) {
			ApiClient.session.setPromoteEvent(value);
		} else if ("PromoteMsg".equals(elementName)) {
			ApiClient.session.setPromoteMsg(value);
		} else if ("Notify5dUpdate".equals(elementName)) {
			int val = Integer.parseInt(value);
			notifyUpdate.setValue(val);
		} else if ("COAPI".equals(elementName)) {
            ApiClient.session.addCoUrl(value);
        }
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// The later branches test elementName instead of tag; they match only when no child
		// element ended in between, because every end tag clears elementName.
		String tag = (localName == null) ? qName : localName;

		if ("Profile".equals(tag)) {
			ApiClient.session.setProfile(profile);
		} else if ("Client".equals(tag)) {
			// Clearing client after storing it means each Client element yields its own
			// ClientDevice.
			ApiClient.session.addClient(client);
			client = null;
		} else if ("Location".equals(tag)) {
			// userStatus is kept after its own end tag, so Location only needs to come after some
			// UserStatus start tag.
			userStatus.setLocation(location);
		} else if ("UserStatus".equals(tag)) {
			ApiClient.session.setUserStatus(userStatus);
		} else if ("VCF".equals(tag)) {
			// The collected VCF text becomes the session's apiHost.
			ApiClient.session.setApiHost(vcfBuffer.toString());
		} else if ("Feature".equals(elementName)) {
			ApiClient.session.addFeature(feature);
			feature = null;
		} else if ("CamCardSync".equals(elementName)) {
			ApiClient.session.addSyncFlag(syncFlag);
			syncFlag = null;
		} else if ("CamScannerSync".equals(elementName)) {
			ApiClient.session.addSyncFlag(syncFlag);
			syncFlag = null;
		} else if ("Notify5dUpdate".equals(elementName)) {
			ApiClient.session.addSyncFlag(notifyUpdate);
			notifyUpdate = null;
		}
		elementName = null;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName != null)
			elementName = localName;
		else {
			elementName = qName;
		}
		this.attributes = attributes;

		if ("Profile".equals(elementName)) {
			profile = new UserProfile();
		} else if ("UserStatus".equals(elementName)) {
			userStatus = new UserStatus();
			String version = attributes.getValue("version");
			userStatus.setVersion(version);
		} else if ("Location".equals(elementName)) {
			location = new GeoLocation();
			String auth = attributes.getValue("auth");
			location.setAuthType(auth);
			// The time and accuracy attributes are required whole numbers: accuracy goes through
			// Long.parseLong before widening to double, so a value such as 12.5 throws
			// NumberFormatException.
			long time = Long.parseLong(attributes.getValue("time"));
			location.setTime(time);

			double accuracy = Long.parseLong(attributes.getValue("accuracy"));
			location.setAccuracy(accuracy);
		} else if ("LL".equals(elementName)) {
			// An LL element may set a decimal accuracy, and it writes to the location created by
			// an earlier Location start tag.
			String accuracy = attributes.getValue("accuracy");
			if (accuracy != null) {
				location.setAccuracy(Double.parseDouble(accuracy));
			}
		} else if ("Client".equals(elementName)) {
			// Absent IP or ID attributes leave nulls in the device.
			client = new ClientDevice(attributes.getValue("IP"),
					attributes.getValue("ID"));
			String def = attributes.getValue("default");
			if ("1".equals(def)) {
				client.setIsDefault(true);
			}
			String current = attributes.getValue("current");
			if ("1".equals(current)) {
				client.setIsCurrent(true);
			}
		} else if ("VCF".equals(elementName)) {
			vcfBuffer = new StringBuffer();
		} else if ("Feature".equals(elementName)) {
			// The feature's value stays null until its text arrives.
			feature = new Feature(attributes.getValue("id"), null);
		} else if ("CamCardSync".equals(elementName)) {
			// Each flag is named after its element and holds 0 until its text is parsed.
			syncFlag = new SyncFlag(elementName, 0);
		} else if ("CamScannerSync".equals(elementName)) {
			syncFlag = new SyncFlag(elementName, 0);
		} else if ("Notify5dUpdate".equals(elementName)) {
			notifyUpdate = new SyncFlag(elementName, 0);
		}

	}

}
