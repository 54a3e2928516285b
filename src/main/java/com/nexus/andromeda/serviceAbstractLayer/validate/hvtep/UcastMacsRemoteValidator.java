package com.nexus.andromeda.serviceAbstractLayer.validate.hvtep;

/**
 * Uses the parent's column collection and its null checker unchanged.
 */
public class UcastMacsRemoteValidator extends UcastMacsLocalValidator {
    //No Validation will be done for UcastremoteValidator. Hence No override
    //methods required
}
