/*
 * Phone-number and country helpers built on libphonenumber and Android's telephony service.
 * Numeric calling-code strings are turned into region codes by getRegionCode before parsing. The
 * device's own region comes from getLocaleRegion, which prefers the SIM country and falls back to
 * the default locale; getLocalCountryCode and getLocalCountryName both build on it. getCountryList
 * pairs two string-array resources index by index into TextItem entries. Parse and number-format
 * failures are caught and become false or null rather than propagating.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.pelrofen.camscanner.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.Assert;

public class PhoneUtil {

    /**
     * Parses the number in the region mapped from the calling code and asks libphonenumber whether
     * it is valid; any exception thrown while parsing leaves the result false.
     */
    public static boolean isValidPhone(String phoneNumber, String countryCode) {
        boolean result = false;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            PhoneNumber number = phoneUtil.parse(phoneNumber, getRegionCode(countryCode));
            result = phoneUtil.isValidNumber(number);
        } catch (Exception e) {

        }
        // Logged on every path, including after a caught exception.
        Logger.info(TAG, "isPhoneFormated phoneNumber=" + phoneNumber
                + " regionCode=" + countryCode + " isValide=" + result);
        return result;
    }

    /**
     * matches() needs the whole string to be digits, so "12a" and "" both give false.
     */
    public static boolean isDigitsOnly(String s) {
        final Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
        final Matcher m = p.matcher(s);
        return m.matches();
    }

    /**
     * 电话解析，获取国内电话号码
     * <p/>
     * 失败的时候返回null；
     * 成功时，parseNationalNumber = String.valueOf(phoneNumber.getNationalNumber());
     * 国家代码为空时，返回传入的phoneNumber；
     */
    public static String parseNationalNumber(Context context, String phoneNumber,
                                             String countryCode) {

        // Starting at null makes an empty phone number return null.
        String parseNationalNumber = null;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        if (TextUtils.isEmpty(phoneNumber)) {
            return parseNationalNumber;
        }
        try {
            if (countryCode == null || countryCode.length() == 0) {
                // With no country code the input is returned as given, without parsing or
                // validation.
                parseNationalNumber = phoneNumber;
            } else {
                com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phoneNumberProto = phoneUtil
                        .parse(phoneNumber, getRegionCode(countryCode));
                // The national number is a long, so any spaces, dashes or prefix in the input are
                // absent from the result.
                parseNationalNumber = String.valueOf(phoneNumberProto
                        .getNationalNumber());
            }
            Logger.info(TAG, parseNationalNumber);
        } catch (NumberParseException e) {
            // A parse failure leaves the result null.
            Logger.warning(TAG, e);
        }
        return parseNationalNumber;
    }

    public static String getLocalCountryCode(Context context) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // libphonenumber returns 0 for a region it does not know, so the result can be "0".
        String code = String.valueOf(phoneUtil.getCountryCodeForRegion(getLocaleRegion(context)));
        Logger.info(TAG, "local region code：" + code);
        return code;
    }

    /**
     * Looks for an installed locale with the same country and shows its name in the default
     * locale's language, falling back to a country-only Locale.
     */
    static public String getLocalCountryName(Context context) {
        String countryName;
        Locale[] locales = Locale.getAvailableLocales();
        String localeRegion2 = getLocaleRegion(context);
        for (Locale loc : locales) {
            if (loc.getCountry().equalsIgnoreCase(localeRegion2)) {
                countryName = loc.getDisplayCountry(Locale.getDefault());
                return countryName;
            }
        }

        // Reached when no available locale has this country; the display name then comes from the
        // region code alone.
        Locale loc = new Locale("", localeRegion2);
        Logger.info(TAG, "Display Self-create region code: " + loc.getDisplayCountry(Locale.getDefault()));
        countryName = loc.getDisplayCountry(Locale.getDefault());
        return countryName;
    }

    /**
     * 获得国家名称-国家代码列表
     */
    public static List<TextItem> getCountryList(Context context) {
        List<TextItem> list = new ArrayList<TextItem>();

        String[] countryNames = context.getResources().getStringArray(
                R.array.array_country_name);
        String[] countryCodes = context.getResources().getStringArray(
                R.array.array_country_code);
        // Throws if the arrays differ in length, since entries are paired purely by index.
        Assert.assertEquals("Country name & code different",
                countryNames.length,
                countryCodes.length);

        for (int i = 0; i < countryNames.length; i++) {
            TextItem item = new TextItem();
            // The name field carries the calling code and the text field the display name.
            item.setName(countryCodes[i]);
            item.setText(countryNames[i]);
            list.add(item);
        }
        return list;
    }

    private static String getLocaleRegion(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);

        // 先用sim卡的，没有才用本地的
        String language = tm.getSimCountryIso();
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getCountry();
        }
        // Upper-cased because SIM ISO codes come back in lower case, while libphonenumber regions
        // look like "CN".
        String iso = language.toUpperCase();
        // getISO3Country can throw for some locales; the try keeps a logging failure from
        // affecting the returned region.
        try {
            Logger.info(TAG,
                    "getLocaleRegion iso=" + iso + " getSimCountryIso="
                            + tm.getSimCountryIso() + " getISO3Country="
                            + Locale.getDefault().getISO3Country()
                            + " getCountry="
                            + Locale.getDefault().getCountry());
        } catch (Exception e) {
            Logger.warning(TAG, "getLocaleRegion()", e);
        }
        return iso;
    }

    private static String getRegionCode(String countryCode) {
        String regionCode = null;
        try {
            // Integer.valueOf throws NumberFormatException for null or non-numeric input, which
            // leaves regionCode null.
            int intCode = Integer.valueOf(countryCode);
            regionCode = PhoneNumberUtil.getInstance()
                    .getRegionCodeForCountryCode(intCode);
            Logger.info(TAG, "regionCode string: "
                    + regionCode + " with code " + countryCode);
        } catch (NumberFormatException e) {
            Logger.warning(TAG, e);
        }
        return regionCode;
    }

    public static boolean isChinaLocale(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Same SIM-then-locale fallback as getLocaleRegion, with a case-insensitive comparison
        // instead of upper-casing.
        String language = tm.getSimCountryIso();
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getCountry();
        }

        // Case-insensitive, so "cn" from the SIM and "CN" from the locale both match.
        if ("cn".equalsIgnoreCase(language)) {
            return true;
        } else {
            return false;
        }
    }

    private static final String TAG = "PhoneUtil";
}
