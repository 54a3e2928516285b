package com.nexus.andromeda.serviceAbstractLayer.validate.hvtep;

import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.serviceAbstractLayer.validate.AbstractValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the names of the Mcast_Macs_Local columns that are set in the row or named by the
 * mutation.
 */
public class McastMacsLocalValidator extends AbstractValidator {
    List<String> updatedColumn = new ArrayList<String>();

    @Override
    public List<String> getUpdatedColumns(Row rowObj, String[] mutationArr) {
        updatedColumn = new ArrayList<String>();
        if (rowObj != null) {
            // "mac" and "MAC" are checked separately, as in UcastMacsLocalValidator.
            if (rowObj.getMac() != null) {
                updatedColumn.add(VtepTableConstants.SMALL_MAC);
            }
            if (rowObj.getMAC() != null) {
                updatedColumn.add(VtepTableConstants.MAC);
            }
            if (rowObj.getIpAddr() != null) {
                updatedColumn.add(VtepTableConstants.IPADDR);
            }
            if (rowObj.getLogicalSwitchNameValue() != null) {
                updatedColumn.add(VtepTableConstants.LOGICAL_SWITCH);
            }
            if (rowObj.getLocatorSetNameValue() != null) {
                updatedColumn.add(VtepTableConstants.LOCATOR_SET);
            }
        }
        // The flattened mutation array starts with the name of the mutated column.
        if (mutationArr != null && mutationArr.length > 0) {
            updatedColumn.add(mutationArr[0]);
        }
        return updatedColumn;
    }

    @Override
    public String customColumnChecker(String columnName, Object columnValue) {
        return null;
    }
}
