/*
 * Reports which of a row's fields hold a value, as the column names "mac", "MAC", "ipaddr" and
 * "locator", through the getUpdatedColumns hook of AbstractValidator; its customColumnChecker
 * returns null for every column.
 */
package com.nexus.andromeda.serviceAbstractLayer.validate.hvtep;

import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.serviceAbstractLayer.validate.AbstractValidator;

import java.util.ArrayList;
import java.util.List;

public class UcastMacsLocalValidator extends AbstractValidator {
    List<String> updatedColumn = new ArrayList<String> ();

    @Override
    public List<String> getUpdatedColumns(Row rowObj, String[] mutaionArr) {
        // A new list is made on each call, so a list returned earlier is not changed by a later
        // call.
        updatedColumn = new ArrayList<String> ();

        // A null row gives an empty list, never null; mac and MAC are checked separately, so a row
        // with both set reports both names.
        if(rowObj != null) {

            if (rowObj.getMac()!= null ) {
                updatedColumn.add ("mac");
            }
            if (rowObj.getMAC()!= null ) {
                updatedColumn.add ("MAC");
            }
            if (rowObj.getIpAddr()!= null ) {
                updatedColumn.add ("ipaddr");
            }
            if (rowObj.getLocatorNameValue()!= null) {
                updatedColumn.add ("locator");
            }
        }
        return updatedColumn;
    }

    @Override
    public String customColumnChecker(String columnName, Object columnValue) {
        return null;
    }
}
