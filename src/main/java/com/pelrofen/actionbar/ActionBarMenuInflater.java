/*
 * Inflates a menu through the platform MenuInflater, then walks the same menu XML again with a
 * pull parser. For each item tag that has an android:id, it applies that item's showAsAction value
 * and any actionLayout to the inflated item through MenuItemCompat. The activity supplies the
 * Resources used for the second read.
 */
package com.pelrofen.actionbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import org.xmlpull.v1.XmlPullParser;

class ActionBarMenuInflater extends MenuInflater {

    final ActionBarActivity activity;

    public ActionBarMenuInflater(ActionBarActivity activity, Context context,
                                 MenuInflater inflater) {
        super(context);

        this.activity = activity;
    }

    @Override
    public void inflate(int menuRes, Menu menu) {
        // Normal inflation must come first so that findItem below can locate each item by id.
        super.inflate(menuRes, menu);

        XmlResourceParser xml = null;
        try {
            Resources r = activity.getResources();

            xml = r.getXml(menuRes);

            int event = xml.getEventType();
            boolean finish = false;

            while (!finish) {
                // getName is null for non-tag events; it is only read inside the START_TAG case.
                String name = xml.getName();

                switch (event) {
                    case XmlPullParser.END_DOCUMENT:
                        finish = true;
                        break;

                    case XmlPullParser.START_TAG: {
                        if (name.equals("item")) {
                            int id = xml.getAttributeResourceValue(
                                    "http://schemas.android.com/apk/res/android",
                                    "id", 0);

                            // Items without an android:id cannot be matched to a menu item and are
                            // skipped.
                            if (id == 0) {
                                break;
                            }

                            // -1 when the attribute is absent; a failure setting it on one item is
                            // swallowed so the other items are still processed.
                            int showAsAction = xml.getAttributeIntValue(
                                    "http://schemas.android.com/apk/res/android",
                                    "showAsAction", -1);
                            MenuItem mi = menu.findItem(id);
                            if (mi != null) {
                                try {
                                    MenuItemCompat.setShowAsAction(mi, showAsAction);
                                } catch (Exception e) {
                                }
                            }


                            int actionLayoutId = xml.getAttributeResourceValue(
                                    "http://schemas.android.com/apk/res/android",
                                    "actionLayout", -1);
                            if (actionLayoutId != -1) {
                                MenuItemCompat.setActionView(mi, actionLayoutId);
                            }
                        }
                        break;
                    }
                }


                // Each pass reads the current event, handles it, then advances; END_DOCUMENT ends
                // the loop.
                event = xml.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (xml != null) {
                xml.close();
            }
        }
    }
}
