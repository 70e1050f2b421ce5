/*
 * Holds one product row as parsed from the prepaid inquiry. The constructor copies all thirteen
 * values, and getters expose only code, name, description, both sell prices, active and problem.
 * Prices are ints, so no fractional amounts can be held.
 */
package org.lanvobex.kasirpintar.payment.model;

/**
 * One PPOB product from the prepaid inquiry. A product can be bought only while active is 1 and
 * problem is 0.
 */
public class DataProduct {

    public int id;
    public String code;
    public String name;
    public String description;
    public String type;
    public String operatorCode;
    public int adminPrice;
    /**
     * There are two separate sell prices, and this class holds both without choosing between them;
     * the caller picks the one that applies.
     */
    public int sellPrice;
    public int sellPricePro;
    /**
     * These are ints, not booleans. A purchase needs exactly active == 1 and problem == 0, so any
     * other value of either field, not only 0 or 1, blocks it.
     */
    public int active;
    public int problem;
    public String created_at;
    public String updated_at;

    /**
     * There are thirteen positional arguments, and adminPrice, sellPrice and sellPricePro are
     * adjacent ints, so swapping them compiles unnoticed.
     */
    public DataProduct(int id, String code, String name, String description, String type, String operatorCode, int adminPrice, int sellPrice, int sellPricePro, int active, int problem, String created_at, String updated_at) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.description = description;
        this.type = type;
        this.operatorCode = operatorCode;
        this.adminPrice = adminPrice;
        this.sellPrice = sellPrice;
        this.sellPricePro = sellPricePro;
        this.active = active;
        this.problem = problem;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getSellPrice() {
        return sellPrice;
    }

    public int getSellPricePro() {
        return sellPricePro;
    }

    public int getActive() {
        return active;
    }

    public int getProblem() {
        return problem;
    }
}
