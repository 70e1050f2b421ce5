/*
 * Value for one currency entry. All fields are private and set only by the constructor, and
 * getters expose just the native symbol, name and code; compareTo lets Collections.sort order a
 * list of them.
 */
package org.lanvobex.kasirpintar.model;

/**
 * One currency of the store's currency list; lists sort by name.
 */
public class DataCurrency implements Comparable<DataCurrency> {
    private int id;
    private String symbol;
    private String name;
    private String symbol_native;
    private String decimal_digits;
    private String rounding;
    private String code;
    private String name_plural;

    /**
     * decimal_digits and rounding are stored as the text passed in, with no parsing.
     */
    public DataCurrency(int id, String symbol, String name, String symbol_native, String decimal_digits, String rounding, String code, String name_plural) {
        this.id = id;
        this.symbol = symbol;
        this.name = name;
        this.symbol_native = symbol_native;
        this.decimal_digits = decimal_digits;
        this.rounding = rounding;
        this.code = code;
        this.name_plural = name_plural;
    }

    public String getSymbol_native() {
        return symbol_native;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public int compareTo(DataCurrency other) {
        // This comparison ignores case, so "euro" and "Euro" compare equal and keep their input
        // order under a stable sort. A null name on either side throws NullPointerException.
        return name.compareToIgnoreCase(other.name);
    }
}
