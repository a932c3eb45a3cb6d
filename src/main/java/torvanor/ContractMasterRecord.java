/*
 * Declares the layout of one record as fixed-width UTF8String fields on BinaryStruct, each built
 * with its width; the fields are final, so an instance keeps the same 34 field objects for its
 * whole life.
 */
package torvanor;

import app.torvanor.BinaryStruct;

/**
 * Contract master reply: 34 texts, in ContractItem's order, with the widths of RecordJ0's
 * textField2 to textField35.
 */
public class ContractMasterRecord extends BinaryStruct
{
    /**
     * The leading field is 12 wide and the next 2 wide; with the two groups below, the widths add
     * up to 12 + 2 + 143 + 143 = 300.
     */
    public final UTF8String textField1 = new UTF8String(12);
    public final UTF8String textField2 = new UTF8String(2);
    /**
     * Fields 3 to 18 form a group of 16 widths (3, 2, 10, 10, 3, 2, 2, 20, 20, 20, 4, 20, 3, 10,
     * 9, 5) that sum to 143.
     */
    public final UTF8String textField3 = new UTF8String(3);
    public final UTF8String textField4 = new UTF8String(2);
    public final UTF8String textField5 = new UTF8String(10);
    public final UTF8String textField6 = new UTF8String(10);
    public final UTF8String textField7 = new UTF8String(3);
    public final UTF8String textField8 = new UTF8String(2);
    public final UTF8String textField9 = new UTF8String(2);
    public final UTF8String textField10 = new UTF8String(20);
    public final UTF8String textField11 = new UTF8String(20);
    public final UTF8String textField12 = new UTF8String(20);
    public final UTF8String textField13 = new UTF8String(4);
    public final UTF8String textField14 = new UTF8String(20);
    public final UTF8String textField15 = new UTF8String(3);
    public final UTF8String textField16 = new UTF8String(10);
    public final UTF8String textField17 = new UTF8String(9);
    public final UTF8String textField18 = new UTF8String(5);
    /**
     * Fields 19 to 34 repeat the widths of fields 3 to 18 in the same order, so a width change
     * that must keep the two groups alike has to be made in both.
     */
    public final UTF8String textField19 = new UTF8String(3);
    public final UTF8String textField20 = new UTF8String(2);
    public final UTF8String textField21 = new UTF8String(10);
    public final UTF8String textField22 = new UTF8String(10);
    public final UTF8String textField23 = new UTF8String(3);
    public final UTF8String textField24 = new UTF8String(2);
    public final UTF8String textField25 = new UTF8String(2);
    public final UTF8String textField26 = new UTF8String(20);
    public final UTF8String textField27 = new UTF8String(20);
    public final UTF8String textField28 = new UTF8String(20);
    public final UTF8String textField29 = new UTF8String(4);
    public final UTF8String textField30 = new UTF8String(20);
    public final UTF8String textField31 = new UTF8String(3);
    public final UTF8String textField32 = new UTF8String(10);
    public final UTF8String textField33 = new UTF8String(9);
    public final UTF8String textField34 = new UTF8String(5);
}
