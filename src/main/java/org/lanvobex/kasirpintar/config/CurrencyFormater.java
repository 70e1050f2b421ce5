/*
 * Turns a Double price into display text with at most two fraction digits, grouped by the default
 * locale's NumberFormat. cur puts in front of the number the symbol stored under
 * pengaturan_currency in the myloginapp SharedPreferences, and on first use it fills that key and
 * the country and code keys from the device locale. curNumber returns the number alone, and curRP
 * always puts "Rp " in front. Utils supplies the seeded symbol by finding a locale that uses the
 * device's currency.
 */
package org.lanvobex.kasirpintar.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.NumberFormat;
import java.util.Comparator;
import java.util.Currency;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class CurrencyFormater {
    public  static String cur(Context context, Double price){
        double PRODUCT_ITEM_PRICE = 0.0;
        Locale locale = context.getResources().getConfiguration().locale;
        SharedPreferences SP = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String pengaturan_currency = SP.getString("pengaturan_currency","");

        // An empty stored symbol, including a missing key, starts the seeding. Once a symbol is
        // saved the device locale is no longer read here, so a later locale change does not alter
        // the prefix.
        if (pengaturan_currency.equals("")){
            SharedPreferences.Editor editor = SP.edit();
            editor.putString("pengaturan_currency", Utils.getCurrencySymbol(Currency.getInstance(locale).getCurrencyCode()));
            editor.putString("pengaturan_currency_country", context.getResources().getConfiguration().locale.getDisplayCountry());
            editor.putString("pengaturan_currency_code", Currency.getInstance(locale).getCurrencyCode());
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the getString at the end of this method already sees the seeded symbol.
            editor.apply();
        }


        try {
            PRODUCT_ITEM_PRICE = price;
        } catch (NumberFormatException ne) {
            PRODUCT_ITEM_PRICE = 0.0;
        }
        NumberFormat nf = NumberFormat.getInstance();
        // At most two decimals are kept. Under an English default locale 1234.567 formats as
        // 1,234.57 and 5.0 as 5. setParseIntegerOnly affects only parsing, not the format call
        // below.
        nf.setMaximumFractionDigits(2);
        nf.setParseIntegerOnly(true);
        String finalPrice = nf.format(PRODUCT_ITEM_PRICE);
        return SP.getString("pengaturan_currency","")+" "+finalPrice;

    }

    public  static String curNumber(Context context, Double price){
        double PRODUCT_ITEM_PRICE = 0.0;
        try {
            PRODUCT_ITEM_PRICE = price;
        } catch (NumberFormatException ne) {
            PRODUCT_ITEM_PRICE = 0.0;
        }
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setParseIntegerOnly(true);
        String finalPrice = nf.format(PRODUCT_ITEM_PRICE);
        return finalPrice;

    }
    public  static String curRP(Context context, Double price){
        double PRODUCT_ITEM_PRICE = 0.0;

        Locale locale = context.getResources().getConfiguration().locale;

        try {
            PRODUCT_ITEM_PRICE = price;
        } catch (NumberFormatException ne) {
            PRODUCT_ITEM_PRICE = 0.0;
        }
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setParseIntegerOnly(true);
        String finalPrice = nf.format(PRODUCT_ITEM_PRICE);
        return "Rp "+finalPrice;
    }
    /**
     * Maps each currency to one locale that uses it, so a symbol can be rendered the way that
     * locale writes it rather than the way the current locale would.
     */
    public static class Utils {
        // A map of all the available currencies, sorted by currency code
        public static SortedMap<Currency, Locale> currencyLocaleMap;

        static {
            currencyLocaleMap = new TreeMap<Currency, Locale>(new Comparator<Currency>() {
                @Override
                public int compare(Currency c1, Currency c2) {
                    return c1.getCurrencyCode().compareTo(c2.getCurrencyCode());
                }
            });
            // When several locales share a currency, put replaces the stored value, so the last
            // matching locale in the list is kept. Locales for which getInstance throws, such as
            // those with no country, are skipped.
            for (Locale locale : Locale.getAvailableLocales()) {
                try {
                    Currency currency = Currency.getInstance(locale);
                    currencyLocaleMap.put(currency, locale);
                } catch (Exception exc) {
                }
            }
        }

        // Get currency symbol using its three lettered code
        public static String getCurrencySymbol(String currencyCode) {
            Currency cur = Currency.getInstance(currencyCode);
            System.out.println(currencyCode + ":-" + cur.getSymbol(currencyLocaleMap.get(cur)));
            return cur.getSymbol(currencyLocaleMap.get(cur));
        }
    }
}
