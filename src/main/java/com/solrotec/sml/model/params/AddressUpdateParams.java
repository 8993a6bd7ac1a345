package com.solrotec.sml.model.params;

/**
 * {"lawyer": AddressLawyer}, the same shape as UserUpdateParams.
 */
public class AddressUpdateParams extends UserUpdateParams {
}
