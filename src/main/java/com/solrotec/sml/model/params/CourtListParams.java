/*
 * A paged court list with conditions; it adds nothing to its base class.
 */
package com.solrotec.sml.model.params;

public class CourtListParams extends BaseParamsUserNoStartLimitConds {
}
