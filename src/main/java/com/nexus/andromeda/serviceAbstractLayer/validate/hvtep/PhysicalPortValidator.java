package com.nexus.andromeda.serviceAbstractLayer.validate.hvtep;

import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.serviceAbstractLayer.validate.AbstractValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the names of the Physical_Port columns that are set in the row or named by the
 * mutation. vlan_ingress_acls, vlan_egress_acls, vlan_qos and other_config come only with Nuage.
 */
public class PhysicalPortValidator extends AbstractValidator {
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
            if (rowObj.getVlanBindings() != null) {
                updatedColumn.add(VtepTableConstants.VLAN_BINDINGS);
            }
            if (rowObj.getVlanStats() != null) {
                updatedColumn.add(VtepTableConstants.VLAN_STATS);
            }
            if (rowObj.getVlanIngressAcls() != null) {
                updatedColumn.add(VtepTableConstants.VLAN_INGRESS_ACLS);
            }
            if (rowObj.getVlanEgressAcls() != null) {
                updatedColumn.add(VtepTableConstants.VLAN_EGRESS_ACLS);
            }
            if (rowObj.getVlanqos() != null) {
                updatedColumn.add(VtepTableConstants.VLAN_QOS);
            }
            if (rowObj.getOtherConfig() != null) {
                updatedColumn.add(VtepTableConstants.OTHER_CONFIG);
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
