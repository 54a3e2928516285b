package com.nexus.andromeda.serviceAbstractLayer.validate.hvtep;

import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.serviceAbstractLayer.validate.AbstractValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the names of the Physical_Locator columns that are set in the row or named by the
 * mutation. tunnel_key is a column of this table only with Nuage.
 */
public class PhysicalLocatorValidator extends AbstractValidator {
    List<String> updatedColumn = new ArrayList<String>();

    @Override
    public List<String> getUpdatedColumns(Row rowObj, String[] mutationArr) {
        updatedColumn = new ArrayList<String>();
        if (rowObj != null) {
            if (rowObj.getDstIp() != null) {
                updatedColumn.add(VtepTableConstants.DST_IP);
            }
            if (rowObj.getEncapsulationType() != null) {
                updatedColumn.add(VtepTableConstants.ENCAPSULATION_TYPE);
            }
            if (rowObj.getTunnelKey() != null) {
                updatedColumn.add(VtepTableConstants.TUNNEL_KEY);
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
