/*
 * Lists the Logical_Binding_QoS columns an update touches. Each non-null row field adds its column
 * constant, in the order of the checks below, and a mutation then adds the column name it starts
 * with. The list is rebuilt on each call, and customColumnChecker adds no per-column check.
 */
package com.nexus.andromeda.serviceAbstractLayer.validate.hvtep;

import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.serviceAbstractLayer.validate.AbstractValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the names of the Logical_Binding_QoS columns that are set in the row or named by the
 * mutation.
 */
public class LogicalBindingQoSValidator extends AbstractValidator {
    List<String> updatedColumn = new ArrayList<String>();

    @Override
    public List<String> getUpdatedColumns(Row rowObj, String[] mutationArr) {
        // Replaced rather than cleared, so lists handed out by earlier calls are not changed by
        // this one.
        updatedColumn = new ArrayList<String>();
        // A null row skips every field check; a mutation alone then gives a one-element list, and
        // no row and no mutation gives an empty list.
        if (rowObj != null) {
            if (rowObj.getDescription() != null) {
                updatedColumn.add(VtepTableConstants.DESCRIPTION);
            }
            // Each check tests only for null, so a zero or empty value still marks its column as
            // updated. A row with only getPir and getCbs set gives [PIR, CBS].
            if (rowObj.getPir() != null) {
                updatedColumn.add(VtepTableConstants.PIR);
            }
            if (rowObj.getPbs() != null) {
                updatedColumn.add(VtepTableConstants.PBS);
            }
            if (rowObj.getCir() != null) {
                updatedColumn.add(VtepTableConstants.CIR);
            }
            if (rowObj.getCbs() != null) {
                updatedColumn.add(VtepTableConstants.CBS);
            }
            if (rowObj.getBumPir() != null) {
                updatedColumn.add(VtepTableConstants.BUM_PIR);
            }
            if (rowObj.getBumPbs() != null) {
                updatedColumn.add(VtepTableConstants.BUM_PBS);
            }
            if (rowObj.getBumCir() != null) {
                updatedColumn.add(VtepTableConstants.BUM_CIR);
            }
            if (rowObj.getBumCbs() != null) {
                updatedColumn.add(VtepTableConstants.BUM_CBS);
            }
            if (rowObj.getTrustedFc() != null) {
                updatedColumn.add(VtepTableConstants.TRUSTED_FC);
            }
            if (rowObj.getDefaultFc() != null) {
                updatedColumn.add(VtepTableConstants.DEFAULT_FC);
            }
            if (rowObj.getDscpToFc() != null) {
                updatedColumn.add(VtepTableConstants.DSCP_TO_FC);
            }
        }
        // The flattened mutation array starts with the name of the mutated column.
        if (mutationArr != null && mutationArr.length > 0) {
            // Taken verbatim from the first array element. It is not checked against the row
            // columns, so the same column can be listed twice.
            updatedColumn.add(mutationArr[0]);
        }
        return updatedColumn;
    }

    @Override
    public String customColumnChecker(String columnName, Object columnValue) {
        // Returns null for every column and value.
        return null;
    }
}
