/*
 * Describes one form field: its id, label and type as strings, plus int length and role values and
 * a boolean marker for whether the field is mandatory.
 */
package com.norvalia.BeansLib;

// One field of a utility bill-pay form (UB_GetFieldList row).
public class UBSerFieldGeSe {
    private String fieldId;
    private String fieldName;
    private String fieldType;
    /**
     * maxlength is 0 when it has not been set, and nothing here treats 0 or a negative value
     * specially.
     */
    private int maxlength;
    /**
     * primaryField and amountField are ints rather than booleans and are stored without a range
     * check, so any int is kept, not just 0 or 1.
     */
    private int primaryField;
    private int amountField;
    private boolean mandatory;

    public String getFieldId() { return fieldId; }
    public void setFieldId(String value) { this.fieldId = value; }
    public String getFieldName() { return fieldName; }
    public void setFieldName(String value) { this.fieldName = value; }
    public String getFieldType() { return fieldType; }
    public void setFieldType(String value) { this.fieldType = value; }
    public int getMaxlength() { return maxlength; }
    public void setMaxlength(int value) { this.maxlength = value; }
    public int getPrimaryField() { return primaryField; }
    public void setPrimaryField(int value) { this.primaryField = value; }
    public int getAmountField() { return amountField; }
    public void setAmountField(int value) { this.amountField = value; }
    public boolean isMandatory() { return mandatory; }
    public void setMandatory(boolean value) { this.mandatory = value; }
}
