/*
 * Lists the Logical_Binding_ACL columns an update touches. Each non-null row field adds its column
 * constant in a fixed order, and a mutation then adds the column name it starts with. The list is
 * rebuilt on every call, and no column gets an extra value check.
 */
package com.nexus.andromeda.serviceAbstractLayer.validate.hvtep;

import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.serviceAbstractLayer.validate.AbstractValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the names of the Logical_Binding_ACL columns that are set in the row or named by the
 * mutation.
 */
public class LogicalBindingACLValidator extends AbstractValidator {
    List<String> updatedColumn = new ArrayList<String>();

    @Override
    public List<String> getUpdatedColumns(Row rowObj, String[] mutationArr) {
        // A fresh list per call, so a list returned by an earlier call keeps its contents.
        updatedColumn = new ArrayList<String>();
        // Only null counts as unset, so a field holding an empty string is still reported as
        // updated.
        if (rowObj != null) {
            if (rowObj.getDescription() != null) {
                updatedColumn.add(VtepTableConstants.DESCRIPTION);
            }
            if (rowObj.getDlType() != null) {
                updatedColumn.add(VtepTableConstants.DL_TYPE);
            }
            if (rowObj.getNwSrc() != null) {
                updatedColumn.add(VtepTableConstants.NW_SRC);
            }
            if (rowObj.getNwDst() != null) {
                updatedColumn.add(VtepTableConstants.NW_DST);
            }
            if (rowObj.getNwDscp() != null) {
                updatedColumn.add(VtepTableConstants.NW_DSCP);
            }
            if (rowObj.getNwProto() != null) {
                updatedColumn.add(VtepTableConstants.NW_PROTO);
            }
            if (rowObj.getTpSrc() != null) {
                updatedColumn.add(VtepTableConstants.TP_SRC);
            }
            if (rowObj.getTpDst() != null) {
                updatedColumn.add(VtepTableConstants.TP_DST);
            }
            if (rowObj.getAction() != null) {
                updatedColumn.add(VtepTableConstants.ACTION);
            }
        }
        // The flattened mutation array starts with the name of the mutated column.
        if (mutationArr != null && mutationArr.length > 0) {
            // The name is added as given, not mapped to a constant: an array beginning
            // ["description", "insert", ...] adds "description" after any row columns. Nothing
            // removes duplicates, so a column set in both the row and the mutation appears twice.
            updatedColumn.add(mutationArr[0]);
        }
        return updatedColumn;
    }

    @Override
    public String customColumnChecker(String columnName, Object columnValue) {
        // Null for any column and value, so nothing beyond the common checks applies to this
        // table.
        return null;
    }
}
