/*
 * Reports which Arp_Sources_Local columns a row sets, adding the SRC_MAC and LOCATOR constants in
 * that order. It adds no per-column value check, and ArpSourcesRemoteValidator inherits all of it.
 */
package com.nexus.andromeda.serviceAbstractLayer.validate.hvtep;

import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.serviceAbstractLayer.validate.AbstractValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the names of the Arp_Sources_Local columns that are set in the row.
 */
public class ArpSourcesLocalValidator extends AbstractValidator {
    List<String> updatedColumn = new ArrayList<String>();

    @Override
    public List<String> getUpdatedColumns(Row rowObj, String[] mutationArr) {
        // The list is replaced, not cleared, on each call, so a list returned earlier keeps its
        // contents.
        updatedColumn = new ArrayList<String>();
        // A null row gives an empty list. The mutation array is never read here.
        if (rowObj != null) {
            if (rowObj.getSrcMac() != null) {
                updatedColumn.add(VtepTableConstants.SRC_MAC);
            }
            if (rowObj.getLocatorNameValue() != null) {
                updatedColumn.add(VtepTableConstants.LOCATOR);
            }
        }
        return updatedColumn;
    }

    @Override
    public String customColumnChecker(String columnName, Object columnValue) {
        // Returns null for every column and value.
        return null;
    }
}
