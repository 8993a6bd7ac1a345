package com.solrotec.sml.model.params;

public class AddressLawyer extends Lawyer {
}
