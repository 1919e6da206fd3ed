/*
 * Pairs an offer's amount with its description, both kept as strings that are set and read without
 * conversion.
 */
package com.norvalia.BeansLib;

// One R-offer (RS, DESC).
public class RofferGeSe {
    private String amount;
    private String description;

    public String getAmount() { return amount; }
    public void setAmount(String value) { this.amount = value; }
    public String getDescription() { return description; }
    public void setDescription(String value) { this.description = value; }
}
