package com.nexus.andromeda.serviceAbstractLayer.validate.hvtep;

import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.serviceAbstractLayer.validate.AbstractValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the names of the Logical_Switch columns that are set in the row. The Nuage settings
 * (export_rt, rd, vlan, ...) are keys of other_config, so they are reported as other_config.
 */
public class LogicalSwitchValidator extends AbstractValidator {
    List<String> updatedColumn = new ArrayList<String>();

    @Override
    public List<String> getUpdatedColumns(Row rowObj, String[] mutationArr) {
        updatedColumn = new ArrayList<String>();
        if (rowObj != null) {
            if (rowObj.getName() != null) {
                updatedColumn.add(VtepTableConstants.NAME);
            }
            if (rowObj.getDescription() != null) {
                updatedColumn.add(VtepTableConstants.DESCRIPTION);
            }
            if (rowObj.getTunnelKey() != null) {
                updatedColumn.add(VtepTableConstants.TUNNEL_KEY);
            }
            if (rowObj.getOtherConfig() != null) {
                updatedColumn.add(VtepTableConstants.OTHER_CONFIG);
            }
        }
        return updatedColumn;
    }

    @Override
    public String customColumnChecker(String columnName, Object columnValue) {
        return null;
    }
}
