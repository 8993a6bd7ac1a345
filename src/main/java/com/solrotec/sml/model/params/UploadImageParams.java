/*
 * Declares no fields or methods of its own, only giving BaseParamsUserNo a type under this name.
 */
package com.solrotec.sml.model.params;

public class UploadImageParams extends BaseParamsUserNo {
}
