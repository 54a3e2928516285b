/*
 * Reports which Logical_Router columns a row sets, as a list of column-name constants, and returns
 * null from customColumnChecker for every column. getUpdatedColumns tests each getter for non-null
 * in a fixed order and appends its constant. Unlike the Mcast, Physical_Locator and Physical_Port
 * validators, it ignores mutationArr.
 */
package com.nexus.andromeda.serviceAbstractLayer.validate.hvtep;

import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.serviceAbstractLayer.validate.AbstractValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the names of the Logical_Router columns that are set in the row. generate_extra_rt
 * and the template name are keys of other_config, so they are reported as other_config.
 */
public class LogicalRouterValidator extends AbstractValidator {
    List<String> updatedColumn = new ArrayList<String>();

    @Override
    public List<String> getUpdatedColumns(Row rowObj, String[] mutationArr) {
        // The list is replaced on each call rather than cleared, so a list returned earlier keeps
        // its contents. A null row gives an empty list.
        updatedColumn = new ArrayList<String>();
        if (rowObj != null) {
            if (rowObj.getName() != null) {
                updatedColumn.add(VtepTableConstants.NAME);
            }
            if (rowObj.getDescription() != null) {
                updatedColumn.add(VtepTableConstants.DESCRIPTION);
            }
            if (rowObj.getStaticRoutes() != null) {
                updatedColumn.add(VtepTableConstants.STATIC_ROUTES);
            }
            if (rowObj.getSwitchBinding() != null) {
                updatedColumn.add(VtepTableConstants.SWITCH_BINDING);
            }
            if (rowObj.getAclBinding() != null) {
                updatedColumn.add(VtepTableConstants.ACL_BINDING);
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
